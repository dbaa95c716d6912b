/*
 * Drives an expandable list of invoices from two parallel lists: groupList holds one invoice's
 * fields per group, and childList holds that invoice's lines at the same index. Every row, group
 * or child, is one item_text_row TextView; a group row joins its fields with four spaces and a
 * child row shows its string. Counts treat a null list or missing entry as empty, while getGroup
 * and getChild index the lists directly.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.R;

import java.util.List;

/**
 * Invoice history: a group is one invoice's fields (date range, count), its children the lines
 * of childList at the same index; either list may be null.
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private List<List<String>> childList;
    private List<List<String>> groupList;

    public StatusExpandAdapter(Context context, List<List<String>> childList, List<List<String>> groupList) {
        this.mInflater = LayoutInflater.from(context);
        this.childList = childList;
        this.groupList = groupList;
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in childList gets no children instead of an exception, whether
        // childList is shorter than groupList or the slot is null.
        if (childList == null || groupPosition >= childList.size() || childList.get(groupPosition) == null) {
            return 0;
        }
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        List<String> fields = groupList.get(groupPosition);
        // For example, fields ["A", "B"] give "A    B", and a null field list shows an empty row.
        return bind(convertView, parent, fields == null ? "" : TextUtils.join("    ", fields));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(convertView, parent, (String) getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private View bind(View convertView, ViewGroup parent, String text) {
        // Reuse assumes convertView is the bare TextView inflated here; group and child rows share
        // this layout, so either kind can be recycled for the other.
        TextView tv = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.item_text_row, parent, false));
        tv.setText(text);
        return tv;
    }
}
