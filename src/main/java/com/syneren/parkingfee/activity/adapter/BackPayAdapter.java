/*
 * Binds unpaid parking orders into rows that show the day, the section and the start date and
 * time. The order type chooses the left icon: "1" gets one drawable, and every other value gets
 * the other.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.PayBackInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * 待支付订单适配器
 */
public class BackPayAdapter extends CommonBaseAdapter<PayBackInfo> {

    public BackPayAdapter(Context context, List<PayBackInfo> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_backpay_new;
    }

    @Override
    public void conver(ViewHolderBee holder, PayBackInfo entity) {
        TextView tvBackPayDay = (TextView) holder.getView(R.id.backpay_day);
        if (entity.OrderType.equals("1")) {
            AppUiUtil.setTvLeftPic(mContext, R.drawable.parking_to_pay_ic_yu, tvBackPayDay);
        } else {
            AppUiUtil.setTvLeftPic(mContext, R.drawable.parking_to_pay_ic_hou, tvBackPayDay);
        }
        // AddTime must look like "2016/03/05 14:20:00": the third slash part "05 14:20:00" is cut
        // at the space to give "05日". The literal date only supplies the length 10, so the first
        // ten characters become "2016-03-05".
        holder.setText(R.id.backpay_day, entity.AddTime.split("/")[2].substring(0, entity.AddTime.split("/")[2].indexOf(" ")) + "日").
                setText(R.id.backpay_place, entity.SectionName).
                setText(R.id.backpay_time, entity.AddTime.substring(0, "2016/03/05".length()).replace('/', '-') + " " +
                        MathsUtil.timeFormatMin(entity.StartParkingTime));
    }
}
