/*
 * Renders parking-record rows in which each record is a positional List<Object>. The element at
 * index 5 picks one of four states (completed, awaiting back payment, awaiting refund or in
 * progress) and decides which indexes fill the time, duration and amount views. The place line is
 * built the same way for every state.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class StopRefreshAdpater extends CommonBaseAdapter<List<Object>> {

    public StopRefreshAdpater(Context mContext, List<List<Object>> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_explist_stop_new_child;
    }

    @Override
    public void conver(ViewHolderBee holder, List<Object> cdata) {

        // Texts, status colour and visibilities are reset first because rows are recycled; each
        // branch then overrides only what it needs.
        holder.setText(R.id.stopchild_time_in, "");
        holder.setText(R.id.stopchild_time, "");
        holder.setText(R.id.child_time_length, "");
        holder.setText(R.id.item_stop_money, "");

        holder.setTextColor(R.id.stopchild_status, Color.parseColor("#909598"));
        holder.getView(R.id.stopchild_back_money).setVisibility(View.GONE);
        holder.getView(R.id.stopchild_time).setVisibility(View.VISIBLE);
        holder.getView(R.id.child_time_length_desc).setVisibility(View.VISIBLE);
        // Every element read must be non-null because toString is called on it; the completed
        // branch reads index 13, so such a record needs at least 14 elements.
        if (cdata.get(5).toString().equals("4")) {
            holder.setText(R.id.stopchild_status, "已完成");
            // Slashes become dashes, so "a/b/c" is shown as "a-b-c"; the duration text comes from
            // StringsUtil.calcuAcTimeLength applied to index 8.
            holder.setText(R.id.stopchild_time, cdata.get(13).toString().replace("/", "-"));
            holder.setText(R.id.child_time_length, StringsUtil.calcuAcTimeLength(cdata.get(8).toString()));
            holder.setText(R.id.stopchild_time_in, cdata.get(11).toString().replace("/", "-"));
            holder.setText(R.id.item_stop_money, cdata.get(12).toString());

        } else if (cdata.get(5).toString().equals("3")) {
            // 待补缴
            holder.setText(R.id.stopchild_status, "待补缴");
            holder.setTextColor(R.id.stopchild_status, Color.parseColor("#F96545"));
            holder.setText(R.id.stopchild_time, cdata.get(2).toString().replace("/", "-"));
            holder.setText(R.id.child_time_length, StringsUtil.calcuAcTimeLength(cdata.get(8).toString()));
            holder.setText(R.id.stopchild_time_in, cdata.get(11).toString().replace("/", "-"));
            holder.setText(R.id.item_stop_money, cdata.get(12).toString());
            // Only this state shows the extra amount from index 10 in brackets; the other states
            // leave that view hidden by the reset above.
            holder.getView(R.id.stopchild_back_money).setVisibility(View.VISIBLE);
            holder.setText(R.id.stopchild_back_money, "(" + cdata.get(10).toString() + "元)");
        } else if (cdata.get(5).toString().equals("2")) {//2代表待退费
            holder.setText(R.id.stopchild_status, "待退费");
            holder.setText(R.id.stopchild_time, cdata.get(2).toString().replace("/", "-"));
            holder.setText(R.id.child_time_length, StringsUtil.calcuAcTimeLength(cdata.get(8).toString()));
            holder.setText(R.id.stopchild_time_in, cdata.get(11).toString().replace("/", "-"));
            holder.setText(R.id.item_stop_money, cdata.get(12).toString());
        } else {
            // Any status other than 2, 3 or 4 counts as in progress: the amount comes from index 9
            // instead of 12, and the end time and duration label are hidden.
            holder.setText(R.id.stopchild_status, "进行中");
            holder.setText(R.id.stopchild_time_in, cdata.get(11).toString().replace("/", "-"));
            holder.setText(R.id.child_time_length, "");
            holder.setText(R.id.item_stop_money, cdata.get(9).toString());
            holder.getView(R.id.stopchild_time).setVisibility(View.GONE);
            //子条目显示正在计算中,停车时间长描述动态隐藏
            holder.getView(R.id.child_time_length_desc).setVisibility(View.GONE);
        }
        // Shown as index 4, a dash, index 3, then index 6 in brackets, for example "X-Y(Z)".
        holder.setText(R.id.stopchild_place, cdata.get(4).toString() + "-" + cdata.get(3).toString() + "(" + cdata.get(6).toString() + ")");


    }

}
