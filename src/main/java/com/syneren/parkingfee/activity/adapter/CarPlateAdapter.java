/*
 * Feeds the bound plates to a list: CommonBaseAdapter inflates or reuses an item_text_row row
 * through ViewHolderBee, and conver writes one ResCarPlate's PlateNumber into that row's text
 * view.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * The bound plates; a row shows the plate number.
 */
public class CarPlateAdapter extends CommonBaseAdapter<ResCarPlate> {

    public CarPlateAdapter(Context context, List<ResCarPlate> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        // Uses the same one-text row layout as CreditBankAdpater, so plate rows and card-kind rows
        // look alike.
        return R.layout.item_text_row;
    }

    @Override
    public void conver(ViewHolderBee holder, ResCarPlate entity) {
        holder.setText(R.id.item_text_row_tv, entity.PlateNumber);
    }
}
