/*
 * Renders the lines of one stop's payment details, using BillDetailsType to choose which text
 * views each line shows. A line gets a split first-character layout, an arrears-coloured status
 * text or the plain detail text. The last row gets a rounded bottom background so the list closes
 * the surrounding card.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.http.mode.StopOnePayDetailsInfo;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class StopOneDetailsAdapter extends CommonBaseAdapter<StopOnePayDetailsInfo> {

    public StopOneDetailsAdapter(Context mContext, List<StopOnePayDetailsInfo> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_stoplist_new;
    }

    @Override
    public void conver(ViewHolderBee holder, StopOnePayDetailsInfo entity) {


        // Rows other than the last get an empty drawable, so a recycled row that was last before
        // loses its rounded corners.
        if (holder.mPositon == (getCount() - 1)) {
            holder.getView(R.id.item_stop_one_root).setBackgroundResource(R.drawable.shape_gray_bottom_lr_corners);
        } else {
            Drawable mDrawable = new BitmapDrawable();
            holder.getView(R.id.item_stop_one_root).setBackgroundDrawable(mDrawable);
        }


        holder.setText(R.id.stop_money, entity.ItemMoney);
        holder.setText(R.id.stop_time, entity.ItemTime);
        holder.setText(R.id.stop_place, entity.Itemdetail);
        //没支付文字状态.设置为隐藏
        holder.getView(R.id.not_pay_tx).setVisibility(View.GONE);
        // Both optional views are hidden before the type checks, so a recycled row starts from a
        // known state; only the branches below turn them back on.
        holder.getView(R.id.two_word_view).setVisibility(View.GONE);
        // BillDetailsType must be non-null. For types 1, 2 and 5, Itemdetail needs at least one
        // character or substring(0, 1) throws; for "AB", the first view shows "A" and the second
        // "B".
        if (entity.BillDetailsType.equals("1") || entity.BillDetailsType.equals("2") || entity.BillDetailsType.equals("5")) {
            holder.getView(R.id.two_word_view).setVisibility(View.VISIBLE);
            holder.getView(R.id.stop_place).setVisibility(View.GONE);
            //首字与其余内容分开显示
            holder.setText(R.id.stop_place_one_word, entity.Itemdetail.substring(0, 1));
            holder.setText(R.id.stop_place_two_content, entity.Itemdetail.substring(1));
        } else if (entity.BillDetailsType.equals("3")) {
            // Only ArrearsStatus "1" gets the highlight colour; null or any other value uses the
            // normal colour, with backStatus as the text in both cases.
            if ("1".equals(entity.ArrearsStatus)) {
                //欠费条目,高亮显示
                holder.setTextColor(R.id.not_pay_tx, entity.backStatus, mContext.getResources().getColor(R.color.hight_night_color));
            } else {
                //否则,正常显示
                holder.setTextColor(R.id.not_pay_tx, entity.backStatus, mContext.getResources().getColor(R.color.title_tip_color));
            }
            //没支付文字状态.设置为显示
            holder.getView(R.id.two_word_view).setVisibility(View.GONE);
            holder.getView(R.id.stop_place).setVisibility(View.VISIBLE);
            holder.getView(R.id.not_pay_tx).setVisibility(View.VISIBLE);
        } else if (entity.BillDetailsType.equals("4")) {
            holder.getView(R.id.stop_place).setVisibility(View.VISIBLE);
        }
    }
}
