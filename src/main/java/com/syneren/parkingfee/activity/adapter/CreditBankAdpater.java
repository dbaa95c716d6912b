/*
 * Shows a list of strings, one per row: CommonBaseAdapter reuses each item_text_row through
 * ViewHolderBee, and conver writes the string into the row's text view; SearchKeyAdapter reuses it
 * unchanged.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * The kinds of card to bind, one name a row.
 */
public class CreditBankAdpater extends CommonBaseAdapter<String> {

    public CreditBankAdpater(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text_row;
    }

    @Override
    public void conver(ViewHolderBee holder, String entity) {
        // The entity is the text itself, so no field is looked up.
        holder.setText(R.id.item_text_row_tv, entity);
    }
}
