/*
 * Lists areas in a popup and marks the one whose name equals the chosen name passed to the
 * constructor with an arrow icon. Rows are recycled through a ViewHolder stored as the view's tag.
 * The list and the chosen name are fixed at construction, so a new selection needs a new adapter.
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
import com.syneren.parkingfee.http.mode.ResAreaList;

import java.util.List;

/**
 * 搜索区域适配器
 */
public class AreaAdapter extends BaseAdapter {

    private Context context;
    private List<ResAreaList.AreaInfo> areaList;
    /**
     * Compared by exact string equality with each AreaName; a null here marks no row.
     */
    private String chooseItem;

    public AreaAdapter(Context context, List<ResAreaList.AreaInfo> areaList, String chooseItem) {
        this.context = context;
        this.areaList = areaList;
        this.chooseItem = chooseItem;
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

        // A new row is inflated and tagged only when no recycled view is offered; otherwise the
        // holder is read back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_item2, null);

            holder.popuTx = (TextView) convertView.findViewById(R.id.popup_tx);
            holder.imageView = (ImageView) convertView.findViewById(R.id.arrow_right_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.popuTx.setText(areaList.get(position).AreaName);
        // Visibility is set in both branches because recycled rows may carry the arrow from an
        // earlier position. INVISIBLE keeps the icon's space, so the text stays aligned.
        if (areaList.get(position).AreaName.equals(chooseItem)) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {

        TextView popuTx;
        ImageView imageView;
    }
}
