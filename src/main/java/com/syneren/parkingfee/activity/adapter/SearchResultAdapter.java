package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.activity.near.SearchAcitivity;
import com.syneren.parkingfee.http.mode.SearchResultEntity;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * Binds search results: the place name with the current search query highlighted, a distance
 * formatted in kilometres or metres, and the address.
 */
public class SearchResultAdapter extends CommonBaseAdapter<SearchResultEntity> {

    public SearchResultAdapter(Context mContext, List<SearchResultEntity> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public void conver(ViewHolderBee holder, SearchResultEntity entity) {
        String distance;
        // Distances above 1000 are divided by 1000 and shown with a km suffix, while exactly 1000
        // or less stays in metres. Both paths pass the number through MathsUtil.formatDistanceData
        // as a string.
        if (entity.distance > 1000) {
            distance = entity.distance / 1000 + "";
            distance = MathsUtil.formatDistanceData(distance) + "km";
        } else {
            distance = MathsUtil.formatDistanceData(entity.distance + "") + "m";
        }

        // The highlight uses SearchAcitivity.lastSearch as it stands at bind time, so rows bound
        // after a new search use the newer query.
        holder
                .setTextQuery(R.id.tv_parkname, entity.ploname, SearchAcitivity.lastSearch, Color.parseColor("#fa6544"))
                .setText(R.id.tv_distance, distance)
                .setText(R.id.tv_parkaddress, entity.address)
        ;


        TagUtil.showLogDebug("lastSearch=====" + SearchAcitivity.lastSearch);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result;
    }
}
