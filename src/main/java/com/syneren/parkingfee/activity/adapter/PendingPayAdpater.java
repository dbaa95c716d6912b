/*
 * Renders payment-method rows: a checked or unchecked marker from each entry's isSelected flag, a
 * method icon picked by row position, and the method's name and description.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.PayWayInfo;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class PendingPayAdpater extends CommonBaseAdapter<PayWayInfo> {

    public PendingPayAdpater(Context mContext, List<PayWayInfo> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pending_pay_way;
    }

    @Override
    public void conver(ViewHolderBee holder, PayWayInfo entity) {
        if (entity.isSelected) {
            holder.setImageResource(R.id.pay_select_img, R.drawable.recharge_way_checked);
        } else {
            holder.setImageResource(R.id.pay_select_img, R.drawable.recharge_way_default);
        }

        // Icons are tied to positions 0 to 3, not to the entry itself, so the data list must come
        // in this order. For any later position the icon is not set, and a recycled row keeps its
        // previous icon.
        if (holder.mPositon == 0) {
            holder.setImageResource(R.id.pending_pay_img, R.drawable.pub_payment_ic_balance);
        } else if (holder.mPositon == 1) {
            holder.setImageResource(R.id.pending_pay_img, R.drawable.pub_payment_ic_zhifubao);
        } else if (holder.mPositon == 2) {
            holder.setImageResource(R.id.pending_pay_img, R.drawable.pub_payment_ic_weixin);
        } else if (holder.mPositon == 3) {
            holder.setImageResource(R.id.pending_pay_img, R.drawable.pub_payment_ic_card);
        }
        holder.setText(R.id.item_pay_name, entity.payWayName);
        holder.setText(R.id.item_pay_name_desc, entity.payWayDesc);


    }
}
