package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * The search history, one keyword a row.
 */
public class SearchKeyAdapter extends CommonBaseAdapter<String> {

    public SearchKeyAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text_row;
    }

    @Override
    public void conver(ViewHolderBee holder, String entity) {
        holder.setText(R.id.item_text_row_tv, entity);
    }
}
