/*
 * Binds road sections into search-result rows: each row shows the section name, a free-berth count
 * and a distance in km. formatNumbers pads single-digit counts to two characters, and a count that
 * stays one character long gets a fixed highlight colour.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * 搜索区域适配器
 */
public class AddrssAdapter extends CommonBaseAdapter<RoadInfo> {


    public AddrssAdapter(Context mContext, List<RoadInfo> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_benthsearch;
    }

    @Override
    public void conver(ViewHolderBee holder, RoadInfo entity) {
        holder.setText(R.id.benth_text, entity.SectionName);
        TextView tvCount = (TextView) holder.getView(R.id.benth_counts);
        // Only a one-character result gets the fixed colour: "0" from a null, empty or zero count.
        // The counts 1 to 9 become two characters, for example "05".
        if (formatNumbers(entity.BerthVacant).length() == 1) {
            tvCount.setTextColor(Color.parseColor("#ef7c46"));
        } else {
            tvCount.setTextColor(mContext.getResources().getColor(R.color.top_color));
        }
        // The distance is divided by 1000 before formatting, so 1500 becomes "1.5" and is then
        // suffixed with km.
        holder.setText(R.id.benth_counts, formatNumbers(entity.BerthVacant)).
                setText(R.id.tx_distance, MathsUtil.formatDistanceData(entity.distance / 1000.0 + "") + "km");
    }

    /**
     * Null or empty gives "0", values 1 to 9 get a leading zero (7 becomes "07"), and anything
     * else is returned unchanged as given.
     */
    public static String formatNumbers(String s) {
        String str = "0";
        if (s == null || s.equals(""))
            return str;
        int st = MathsUtil.parseInt(s);
        if (10 > st && st > 0)
            str = "0" + st;
        else
            str = "" + s;
        return str;
    }

}
