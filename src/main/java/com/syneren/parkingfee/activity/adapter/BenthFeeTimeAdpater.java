/*
 * Binds charge periods into rows that show the time span and the charge type. A flag fixed at
 * construction chooses between a time layout and a money layout, and the type "收费" is coloured
 * differently from all other types.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.FreeTimeInfo;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * 收费时段适配器
 */
public class BenthFeeTimeAdpater extends CommonBaseAdapter<FreeTimeInfo> {

    public static final int ADPATER_FOR_TIME = 1;
    public static final int ADPATER_FOR_MONEY = 2;
    /**
     * Defaults to the time layout when the two-argument constructor is used.
     */
    private int isForTime = ADPATER_FOR_TIME;

    public BenthFeeTimeAdpater(Context mContext, List<FreeTimeInfo> mDatas) {
        super(mContext, mDatas);
    }

    public BenthFeeTimeAdpater(Context mContext, List<FreeTimeInfo> mDatas, int flag) {
        super(mContext, mDatas);
        isForTime = flag;
    }

    @Override
    public int getLayoutId() {
        // Any flag other than the two constants falls back to the time layout.
        if (isForTime == ADPATER_FOR_TIME)
            return R.layout.item_benth_time;
        else if (isForTime == ADPATER_FOR_MONEY)
            return R.layout.item_benth_money;
        else
            return R.layout.item_benth_time;
    }

    @Override
    public void conver(ViewHolderBee holder, FreeTimeInfo entity) {
        holder.setText(R.id.item_benth_time, entity.ChargeTime)
                .setText(R.id.item_benth_content, entity.ChargeType);
        // The constant comes first in the comparison, so a null ChargeType takes the else branch
        // instead of throwing.
        if ("收费".equals(entity.ChargeType)) {
            holder.setTextColor(R.id.item_benth_content, mContext.getResources().getColor(R.color.top_color));
        } else {
            holder.setTextColor(R.id.item_benth_content, mContext.getResources().getColor(R.color.title_color));
        }
    }
}
