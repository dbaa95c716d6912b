/*
 * Binds unpaid orders into rows. When built with group sizes, the list holds the post-pay items
 * first and then the pre-pay items, and headers mark where each group starts. Row clicks go to a
 * listener that must be set before any click. Each row also shows the day, the section and the
 * start time parsed from AddTime.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.PayBackInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;

import java.util.List;

public class BackPayAdapter2 extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PayBackInfo> mData;
    /**
     * Used only to place headers; the two-argument constructor leaves both sizes at zero, so no
     * header is shown.
     */
    private int mPostDataSize = 0;
    private int mPreDataSize = 0;


    public BackPayAdapter2(Context context, int postDataSize, int preDataSize, List<PayBackInfo> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data;
        this.mPostDataSize = postDataSize;
        this.mPreDataSize = preDataSize;
    }

    public BackPayAdapter2(Context context, List<PayBackInfo> data) {
        mContext = context;
        mData = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;

    }


    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public PayBackInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PayBackInfo entity = getItem(position);
        ContentViewHolder holder;
        if (null != convertView) {
            holder = (ContentViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_backpay_new, null, false);
            holder = new ContentViewHolder();
            holder.backPayDay = (TextView) convertView.findViewById(R.id.backpay_day);
            holder.backPayPlace = (TextView) convertView.findViewById(R.id.backpay_place);
            holder.backPayTime = (TextView) convertView.findViewById(R.id.backpay_time);
            convertView.setTag(holder);
        }
        // Set on every bind because the position and entity captured here change when a row is
        // recycled.
        convertView.findViewById(R.id.relative_item_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position, entity);
            }
        });

        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        // Hidden first so a recycled row that was a header does not keep its header text at other
        // positions.
        tvDesc.setVisibility(View.GONE);

        // With both groups, for example 3 post-pay and 2 pre-pay items, headers go at positions 0
        // and 3. In each header the text from "(" to the end is scaled to 0.95.
        if (mPostDataSize != 0 && mPreDataSize != 0) {
            if (position == 0) {
                tvDesc.setText(R.string.post_pay_desc);
                String padedStr = mContext.getResources().getString(R.string.post_pay_desc);
                AppUiUtil.setLowTextSize(tvDesc, 0.95f, padedStr, padedStr.indexOf("("), padedStr.length());
                tvDesc.setVisibility(View.VISIBLE);
            } else if (position == mPostDataSize) {
                String padedStr = mContext.getResources().getString(R.string.pre_pay_desc);
                AppUiUtil.setLowTextSize(tvDesc, 0.95f, padedStr, padedStr.indexOf("("), padedStr.length());
                tvDesc.setVisibility(View.VISIBLE);
            }
        } else if (mPostDataSize != 0) {
            if (position == 0) {
                // With only post-pay items, the row at position 0 shows tv_desc with whatever text
                // the layout holds, since no text is set here.
                convertView.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
            }
        } else if (mPreDataSize != 0) {
            if (position == 0) {
                String str = mContext.getResources().getString(R.string.pre_pay_desc);
                AppUiUtil.setLowTextSize(tvDesc, 0.95f, str, str.indexOf("("), str.length());
                tvDesc.setVisibility(View.VISIBLE);
            }
        }


        // An empty or null type, or "1", gets the pre-pay icon and "2" gets the post-pay icon; any
        // other value sets no icon here.
        if (!TextUtils.isEmpty(entity.OrderType) && !entity.OrderType.equals("1")) {
            if (entity.OrderType.equals("2")) {
                AppUiUtil.setTvLeftPic(mContext, R.drawable.parking_to_pay_ic_hou, holder.backPayDay);
            }
        } else {
            AppUiUtil.setTvLeftPic(mContext, R.drawable.parking_to_pay_ic_yu, holder.backPayDay);
        }
        // Same AddTime parsing as BackPayAdapter: "2016/03/05 14:20:00" gives "05日" and
        // "2016-03-05" followed by the formatted start time.
        holder.backPayDay.setText(entity.AddTime.split("/")[2].substring(0, entity.AddTime.split("/")[2].indexOf(" ")) + "日");
        holder.backPayPlace.setText(entity.SectionName);
        holder.backPayTime.setText(entity.AddTime.substring(0, "2016/03/05".length()).replace('/', '-') + " " +
                MathsUtil.timeFormatMin(entity.StartParkingTime));
        return convertView;
    }

    /**
     * Assigned only through setOnItemClickListener; getView's click handler calls it without a
     * null check.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, PayBackInfo item);

    }


    static class ContentViewHolder {
        TextView backPayDay;
        TextView backPayPlace;
        TextView backPayTime;
    }

}
