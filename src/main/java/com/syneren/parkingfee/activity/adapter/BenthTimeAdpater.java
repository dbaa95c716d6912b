/*
 * Renders parking rules in one of two modes fixed at construction. Time mode uses the
 * item_benth_time layout and fills in fixed text. Money mode uses item_benth_money and shows each
 * RulesInfo's time and price. The mode field drives both the layout choice and the row binding, so
 * the two have to stay in step.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.RulesInfo;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class BenthTimeAdpater extends CommonBaseAdapter<RulesInfo> {

    public BenthTimeAdpater(Context mContext, List<RulesInfo> mDatas) {
        super(mContext, mDatas);
    }

    /**
     * Defaults to time mode, which the two-argument constructor keeps because it never assigns
     * this field.
     */
    private int isForTime = ADPATER_FOR_TIME;
    public static final int ADPATER_FOR_TIME = 1;
    public static final int ADPATER_FOR_MONEY = 2;

    public BenthTimeAdpater(Context mContext, List<RulesInfo> mDatas,
                            int isForTime) {
        super(mContext, mDatas);
        this.isForTime = isForTime;
    }

    /**
     * Any mode value other than the two constants falls back to the time layout.
     */
    @Override
    public int getLayoutId() {
        int layoutId ;
        if( isForTime == ADPATER_FOR_TIME ){
            layoutId = R.layout.item_benth_time ;
        }else if(isForTime == ADPATER_FOR_MONEY){
            layoutId = R.layout.item_benth_money ;
        }
        else
        {
            layoutId = R.layout.item_benth_time ;
        }
        return layoutId;
    }

    @Override
    public void conver(ViewHolderBee holder, RulesInfo entity) {
        if (isForTime == ADPATER_FOR_TIME) {
            // Time mode ignores the entity and writes the same time range and label into every
            // row.
            holder.setText(R.id.item_benth_time, "07:00-10:00")
                    .setText(R.id.item_benth_content, "禁停");
        } else if( isForTime == ADPATER_FOR_MONEY ){
            holder.setText(R.id.item_benth_money, entity.time)
                    .setText(R.id.item_benth_money_content, entity.price);

            if(holder.mPositon == 0){
                holder.setText(R.id.item_benth_money, entity.time)
                        .setText(R.id.item_benth_money_content, entity.price);
            }else{
                int position =holder.mPositon ;
            }
        }
    }
}
