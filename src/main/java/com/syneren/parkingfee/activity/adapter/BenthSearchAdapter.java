/*
 * Binds RoadInfo entries to list rows that show a section name and a vacant-berth count. Each row
 * keeps a ViewHolder in its view tag, so findViewById runs only when the row is first inflated.
 * The count text comes from formatNumbers, which pads parsed values from 1 to 9 with a leading
 * zero. The length of that padded text also chooses the count colour.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.util.MathsUtil;

import java.util.List;

public class BenthSearchAdapter extends BaseAdapter {

    Context context = null;
    List<RoadInfo> list = null;

    public BenthSearchAdapter(Context context, List<RoadInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_benthsearch, null);
            holder.benth_text = (TextView) convertView.findViewById(R.id.benth_text);
            holder.benth_counts = (TextView) convertView.findViewById(R.id.benth_counts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.benth_text.setText(list.get(position).SectionName);
        // A one-character result comes from null or empty input, which becomes "0", or from a
        // one-character input whose parsed value is outside 1 to 9. For example, an input that
        // parses to 3 becomes "03", which has length 2 and takes top_color.
        if (formatNumbers(list.get(position).BerthVacant).length() == 1) {
            holder.benth_counts.setTextColor(context.getResources().getColor(R.color.hight_night_color));
        } else {
            holder.benth_counts.setTextColor(context.getResources().getColor(R.color.top_color));

        }
        holder.benth_counts.setText(formatNumbers(list.get(position).BerthVacant));

        return convertView;
    }

    static class ViewHolder {
        TextView benth_text;
        TextView benth_counts;
    }


    /**
     * Null or empty input returns "0". Otherwise the value is parsed, and only results from 1 to 9
     * are rebuilt as "0" plus the number. Anything else, such as "12", is returned exactly as
     * given.
     */
    public static String formatNumbers(String str) {
        String string = "0";
        if (str != null && !str.equals("")) {
            int Xs = MathsUtil.parseInt(str);

            if (10 > Xs && Xs > 0) {
                string = "0" + Xs;
            } else {
                string = str;
            }

        }
        return string;
    }
}
