/*
 * Lists transfer bank entries as rows that show each entry's BankName. Every row gets the same
 * logo and background drawable whatever the item, and the card-number text is hidden. The row's
 * arrow is hidden when the row is first inflated. Recycled rows reuse a ViewHolder stored in the
 * view tag.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.TransferBankInfo;

import java.util.List;

public class TransferBankAdapter extends BaseAdapter {

    private Context context;
    private List<TransferBankInfo> list;

    public TransferBankAdapter(Context context, List<TransferBankInfo> list) {
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        TextView bank_textlog,bank_card;
        LinearLayout bank_liner;
        ImageView bank_log;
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
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mybank, null);
            holder.bank_textlog = (TextView) convertView.findViewById(R.id.bank_textlog);
            holder.bank_card = (TextView) convertView.findViewById(R.id.bank_card);
            holder.bank_liner = (LinearLayout) convertView.findViewById(R.id.bank_liner);
            holder.bank_log = (ImageView) convertView.findViewById(R.id.bank_log);
            // The arrow is not kept in the holder. It is hidden once at inflation, and recycled
            // rows keep that state, so the bind step below never needs to reset it.
            View i = convertView.findViewById(R.id.transfer_arrow);
            i.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bound fields are set on every call, whether the row is new or recycled, so a reused
        // row never shows a previous item's values.
        holder.bank_textlog.setText(list.get(position).BankName);
        holder.bank_log.setImageResource(R.drawable.ccb_log);
        holder.bank_liner.setBackgroundResource(R.drawable.liner_ccb);
        holder.bank_card.setVisibility(View.GONE);
        return convertView;
    }
}
