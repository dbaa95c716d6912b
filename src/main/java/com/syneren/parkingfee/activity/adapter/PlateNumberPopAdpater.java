/*
 * Fills plate-number popup rows, giving each row the green item background and the entry's
 * PlateNumber text.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class PlateNumberPopAdpater extends CommonBaseAdapter<ResCarPlate> {

    /**
     * Public mode constants; the adapter starts in the time mode held by isForTime.
     */
    public static final int ADPATER_FOR_TIME = 1;
    public static final int ADPATER_FOR_MONEY = 2;

    public PlateNumberPopAdpater(Context mContext, List<ResCarPlate> mDatas) {
        super(mContext, mDatas);

    }


    private int isForTime = ADPATER_FOR_TIME;

    @Override
    public int getLayoutId() {
        return R.layout.item_plate_number_pop;
    }

    @Override
    public void conver(ViewHolderBee holder, ResCarPlate entity) {

        // The background is set on every bind, so a recycled row cannot keep a different one.
        holder.getConvertView().setBackgroundResource(R.drawable.benth_time_item_green);


        holder.setText(R.id.tv_plate_number, entity.PlateNumber);
    }

}
