/*
 * Lists strings for a bottom pop-up and styles the final entry differently from the rest. The
 * final entry shows the transparent spacer view and uses the login button background with white
 * text. Every other entry hides the spacer and uses the recharge background with title-coloured
 * text.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class BottomPopViewAdpater extends CommonBaseAdapter<String> {
    public BottomPopViewAdpater(Context mContext, List<String> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_pop_view;
    }

    @Override
    public void conver(ViewHolderBee holder, String entity) {
        holder.getConvertView() ;
        View txTran = holder.getView(R.id.item_transparent_tx);
        TextView txContent = (TextView) holder.getView(R.id.item_bottom_pop_tx);
        // The position value comes from the base class. Both branches set visibility, background
        // and text colour, so a recycled row never keeps the other style.
        if( mDatas.size() - 1 == position ){
            txTran.setVisibility(View.VISIBLE);
            txContent.setBackgroundResource(R.drawable.login_btn_selector);
            txContent.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            txTran.setVisibility(View.GONE);
            txContent.setBackgroundResource(R.drawable.recharge_selector);
            txContent.setTextColor(mContext.getResources().getColor(R.color.title_color));
        }
        holder.setText(R.id.item_bottom_pop_tx,entity);
    }
}
