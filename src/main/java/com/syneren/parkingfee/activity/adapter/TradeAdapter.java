/*
 * Fills a pop-up list with trade entries, one row per item, showing each entry's BusinessAreaName.
 * A right arrow appears only on the row whose name equals the chosen value passed to the
 * constructor. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResTradeList;

import java.util.List;

public class TradeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only the reference is stored, and getCount and getView read it on every call, so changes to
     * the list appear after notifyDataSetChanged.
     */
    private List<ResTradeList.TradeInfo> areaList;
    private String chooseItem;

    public TradeAdapter(Context context, List<ResTradeList.TradeInfo> orders, String chooseItem) {
        this.context = context;
        this.areaList = orders;
        this.chooseItem = chooseItem;
    }

    static class ViewHolder {
        TextView popuTx;
        ImageView imgview;
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two child views are looked up once; recycled rows take the
        // holder back from their tag instead.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.popup_list_item2, null);
            holder.popuTx = (TextView) convertView.findViewById(R.id.popup_tx);
            holder.imgview = (ImageView) convertView.findViewById(R.id.arrow_right_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.popuTx.setText(areaList.get(position).BusinessAreaName);
        // The comparison calls equals on the item's name, so a null chooseItem marks no row.
        // INVISIBLE rather than GONE keeps the arrow's space, so the text lines up the same on
        // every row.
        if (areaList.get(position).BusinessAreaName.equals(chooseItem)) {
            holder.imgview.setVisibility(View.VISIBLE);
        } else {
            holder.imgview.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
