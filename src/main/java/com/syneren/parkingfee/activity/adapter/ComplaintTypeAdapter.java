/*
 * Offers a fixed menu of six complaint types. Each type is a Data record that pairs a type code
 * and display name with flags for which form fields the complaint needs. The constructor builds
 * the list once using chained need calls, and getView shows only the name. getItem returns the
 * Data itself, so a caller can read the type code and flags for the chosen row.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.R;

import java.util.ArrayList;
import java.util.List;

public class ComplaintTypeAdapter extends BaseAdapter {
    private List<Data> mStringList = new ArrayList<Data>();

    /**
     * Insertion order is display order, so position 0 holds code "1" and position 5 holds code
     * "6". For instance, the fourth entry, code "4", requires phone, berth, plate and time.
     */
    public ComplaintTypeAdapter() {
        mStringList.clear();
        mStringList.add(new Data("1", "泊位异常")
                .needBerth());
        mStringList.add(new Data("2", "充值未到账")
                .needPhone()
                .needPlate());
        mStringList.add(new Data("3", "转账销户")
                .needPhone()
                .needPlate());
        mStringList.add(new Data("4", "违停异议")
                .needPhone()
                .needBerth()
                .needPlate()
                .needTime());
        mStringList.add(new Data("5", "咨询建议"));
        mStringList.add(new Data("6", "其他"));
    }

    @Override
    public int getCount() {
        return mStringList.size();
    }

    @Override
    public Data getItem(int position) {
        return mStringList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            // Inflating against the parent without attaching it keeps the row's layout parameters
            // from the parent list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_complaint_type, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Data data = getItem(position);
        viewHolder.text.setText(data.getName());
        return convertView;
    }

    private class ViewHolder {
        private View view;
        private TextView text;

        public ViewHolder(View view) {
            this.view = view;
            text = (TextView) this.view.findViewById(R.id.item_complaint_type_tv);
        }
    }

    /**
     * Declared as an inner, non-static class, so each instance belongs to an adapter. Every flag
     * starts false, only the need methods can set one, and nothing clears it.
     */
    public class Data {
        private String type; // 投诉类型
        private String name; // 投诉名
        private boolean needPlate; // 是否需要车牌号
        private boolean needBerth; // 是否需要泊位编号
        private boolean needPhone; // 是否需要联系电话
        private boolean needTime; // 是否需要时间

        public Data(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getType() {
            return this.type;
        }

        public String getName() {
            return this.name;
        }

        public boolean isNeedPlate() {
            return this.needPlate;
        }

        public boolean isNeedBerth() {
            return this.needBerth;
        }

        public boolean isNeedPhone() {
            return this.needPhone;
        }

        public boolean isNeedTime() {
            return this.needTime;
        }

        /**
         * Each need method sets its flag and returns this same object, which lets the constructor
         * chain several requirements onto one new entry.
         */
        public Data needPlate() {
            this.needPlate = true;
            return this;
        }

        public Data needBerth() {
            this.needBerth = true;
            return this;
        }

        public Data needPhone() {
            this.needPhone = true;
            return this;
        }

        public Data needTime() {
            this.needTime = true;
            return this;
        }
    }
}
