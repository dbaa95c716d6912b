/*
 * Binds parking or transfer records to an ExpandableListView from two parallel nested lists:
 * groupDatas holds one string list per group, and childDatas holds, for each group, a list of rows
 * whose fields are read by fixed position. The list sizes itself through getGroupCount and
 * getChildrenCount, then calls getGroupView and getChildView for each visible row, and each bind
 * reuses a recycled view through a holder kept in its tag. recordFlag is fixed at construction and
 * switches both kinds of row between a transfer layout and a parking layout, and the transfer
 * layout takes its status colours from colorMap. The holders, tempView, gdata and cdata are fields
 * shared by every call, so each bind overwrites them.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandStopAdapter extends BaseExpandableListAdapter {

    /**
     * Inflates the group and child row layouts through the context given to the constructor.
     */
    private LayoutInflater mInflater = null;
    public static final int TRANSFER_RECORD = 1;// 累计转账的记录
    /**
     * Scratch holders and view reused across bind calls; each bind sets them again before reading
     * them, so they carry no meaning between calls.
     */
    private GroupViewHolder groupHolder;
    private ChildViewHolder childHolder;
    private View tempView;
    /**
     * For each group, index 0 is the title, and index 1 is the count that is shown only in parking
     * mode.
     */
    public List<List<String>> groupDatas; // 组数据源
    /**
     * Indexed by group first, then child, then field, in the same group order as groupDatas.
     */
    public List<List<List<Object>>> childDatas; // 孩子的数据源
    /**
     * Stays 0 with the first constructor, so rows use the parking layout unless TRANSFER_RECORD is
     * passed to the second one.
     */
    private int recordFlag;// 累计转账的记录标记
    /**
     * Keyed by the exact status text of a transfer row; only the second constructor fills it.
     */
    private Map<String, Integer> colorMap;

    /**
     * Leaves recordFlag at 0 and colorMap null; only the transfer branch of getChildView reads
     * colorMap, so this constructor suits parking rows.
     */
    public ExpandStopAdapter(Context c, List<List<String>> gdatas, List<List<List<Object>>> cDatas,
            View.OnClickListener listener, View.OnLongClickListener longListener) {
        mInflater = LayoutInflater.from(c);
        groupDatas = gdatas;
        childDatas = cDatas;
    }

    /**
     * Stores the mode and builds colorMap, so passing TRANSFER_RECORD here gives transfer rows
     * their status colours.
     */
    public ExpandStopAdapter(Context c, List<List<String>> gdatas, List<List<List<Object>>> cDatas,
            View.OnClickListener listener, View.OnLongClickListener longListener,
            int recordFlag) {
        mInflater = LayoutInflater.from(c);
        groupDatas = gdatas;
        childDatas = cDatas;
        this.recordFlag = recordFlag;
        initMap(c);
    }

    /**
     * Maps the four transfer status texts to colour resources, and the first two share one colour;
     * any other text gets null from the map.
     */
    private void initMap(Context c) {
        colorMap = new HashMap<>();
        colorMap.put("审核中", c.getResources().getColor(R.color.top_color));
        colorMap.put("银行处理中", c.getResources().getColor(R.color.top_color));
        colorMap.put("转账成功", c.getResources().getColor(R.color.title_tip_color));
        colorMap.put("转账失败", c.getResources().getColor(R.color.hight_night_color));
    }

    public void addGroup(List<String> childs) {

    }

    public void delGroup(int groupPosition) {

    }

    public void delChild(int groupPosition, int childPosition) {
        if (childDatas != null) {
            childDatas.get(groupPosition).size();
        }
    }

    @Override
    public int getGroupCount() {
        if (groupDatas != null)
            return groupDatas.size();
        else
            return 0;
    }

    /**
     * Returns 0 when childDatas is null, has no entry at this index, or holds null there. For
     * example, with 3 groups but only 2 child lists, group 2 shows no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (childDatas == null || childDatas.size() <= groupPosition
                || childDatas.get(groupPosition) == null) {
            return 0;
        }
        return childDatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the raw string list of the group, or null when there are no group data at all.
        if (groupDatas != null) {
            return groupDatas.get(groupPosition);
        } else
            return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are the positions themselves, so a group's id is its index in groupDatas.
     */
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        try {
            // Reuses a recycled row when the list offers one, and inflates a fresh one without
            // attaching it otherwise.
            if (convertView != null) {
                tempView = convertView;
            } else {
                tempView = mInflater.inflate(R.layout.item_explist_stop_group, parent, false);
            }
            // A null tag marks a freshly inflated view, so the findViewById lookups run only once
            // per view.
            groupHolder = (GroupViewHolder)tempView.getTag();
            if (groupHolder == null) {
                groupHolder = new GroupViewHolder();
                groupHolder.nameTextView = (TextView)tempView
                        .findViewById(R.id.group_namestop);
                groupHolder.expendTextView = (TextView)tempView
                        .findViewById(R.id.group_expendstop);
                tempView.setTag(groupHolder);
            }
            // Needs at least two entries in parking mode and one in transfer mode; a shorter list
            // throws, which the catch below absorbs.
            gdata = groupDatas.get(groupPosition);
            // Transfer groups show only their title and hide the count view.
            if (recordFlag == TRANSFER_RECORD) {
                groupHolder.nameTextView.setText(gdata.get(0));
                groupHolder.expendTextView.setVisibility(View.GONE);

            } else {

                // Parking titles have every '/' turned into '-', and the count is shown after a
                // fixed label.
                groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/", "-"));
                groupHolder.expendTextView.setText("停车次数："
                        + gdata.get(1));
            }
            return tempView;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;

    }

    /**
     * Current group row and current child row, overwritten on each bind.
     */
    List<String> gdata;
    List<Object> cdata;

    /**
     * Unlike getGroupView, this method has no catch, so a short child row or a non-string field
     * throws out of the method.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        if (convertView != null) {
            tempView = convertView;
        } else {
            tempView = mInflater.inflate(R.layout.item_explist_stop_child, parent, false);
        }
        // Reuses the cached view lookups when the tag is already set; fresh views get their holder
        // attached at the end of this method.
        childHolder = (ChildViewHolder)tempView.getTag();
        if (childHolder == null) {
            childHolder = new ChildViewHolder();
            childHolder.stopchild_day = (TextView)tempView.findViewById(R.id.stopchild_day);
            childHolder.stopchild_place = (TextView)tempView.findViewById(R.id.stopchild_place);
            childHolder.stopchild_time = (TextView)tempView.findViewById(R.id.stopchild_time);
            childHolder.stopchild_status = (TextView)tempView.findViewById(R.id.stopchild_status);
            childHolder.child_line = (ImageView)tempView.findViewById(R.id.child_line);
            childHolder.child_place = (TextView)tempView.findViewById(R.id.child_place);
        }
        cdata = childDatas.get(groupPosition).get(childPosition);
        // Transfer rows read field 1 for the destination, 3 for the card text, 6 for the amount, 8
        // for the time and 9 for the status text.
        if (recordFlag == TRANSFER_RECORD) {
            childHolder.stopchild_day.setVisibility(View.GONE);
            childHolder.child_place.setVisibility(View.VISIBLE);
            childHolder.stopchild_place.setMaxEms(12);
            // Object.equals is used here, so only the String "1" matches; an Integer 1 in that
            // field falls through to the parking-account text.
            if (cdata.get(1).equals("1")) {// 1：转到银行卡，其他：转到停车账户
                childHolder.stopchild_place.setText("转到银行卡-" + cdata.get(3));
            } else {
                childHolder.stopchild_place.setText("转到停车账户");
            }
            childHolder.stopchild_time.setText(cdata.get(8).toString());
            // The amount from field 6 is shown with the currency unit 元 appended.
            childHolder.child_place.setText(cdata.get(6).toString() + "元");
            childHolder.child_place.setGravity(Gravity.RIGHT);
            childHolder.stopchild_status.setGravity(Gravity.RIGHT);
            // Colours the whole status text, from 0 to its length, with the colorMap entry for
            // that exact text.
            AppUiUtil.setTextColor(childHolder.stopchild_status, cdata.get(9).toString(), 0,
                    cdata.get(9).toString().length(), colorMap.get(cdata.get(9).toString()));
        } else {

            // 4-已完成，3-待补缴，2-待退费，其他-进行中
            if (cdata.get(5).toString().equals("4")) {
                // Field 5 carries the status code. Codes 4, 3 and 2 show a start–end range from
                // fields 1 and 2, each formatted by MathsUtil.timeFormatMin.
                childHolder.stopchild_status.setText("已完成");
                childHolder.stopchild_status.setTextColor(Color.parseColor("#9ca0a8"));
                childHolder.stopchild_time.setText(MathsUtil.timeFormatMin(cdata.get(1).toString())
                        + "-"
                        + MathsUtil.timeFormatMin(cdata.get(2).toString()));
            } else if (cdata.get(5).toString().equals("3")) {
                childHolder.stopchild_status.setText("待补缴");
                childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
                childHolder.stopchild_time.setText(MathsUtil.timeFormatMin(cdata.get(1).toString())
                        + "-"
                        + MathsUtil.timeFormatMin(cdata.get(2).toString()));

            } else if (cdata.get(5).toString().equals("2")) {
                childHolder.stopchild_status.setText("待退费");
                childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
                childHolder.stopchild_time.setText(MathsUtil.timeFormatMin(cdata.get(1).toString())
                        + "-"
                        + MathsUtil.timeFormatMin(cdata.get(2).toString()));

            } else {
                // Any other code, unknown ones included, is shown as in progress with only the
                // start time from field 1.
                childHolder.stopchild_status.setText("进行中");
                childHolder.stopchild_status.setTextColor(Color.parseColor("#FFA500"));
                childHolder.stopchild_time
                        .setText(MathsUtil.timeFormatMin(cdata.get(1).toString()));

            }
            // 设置日 ，如 6日
            childHolder.stopchild_day.setText((cdata.get(0).toString().substring(cdata.get(0)
                    .toString().lastIndexOf("/") + 1, cdata.get(0).toString().lastIndexOf(" ")) + "日"));
            // The day set just above is taken from field 0 between its last '/' and its last
            // space, so "a/b/6 hh:mm" gives "6" plus 日; without a slash before a space, substring
            // throws. The place text joins field 4, a dash and field 3, then adds field 6 in
            // parentheses.
            childHolder.stopchild_place.setText(cdata.get(4).toString() + "-"
                    + cdata.get(3).toString() + "("
                    + cdata.get(6).toString() + ")");
        }
        // Attaching the holder here lets the next reuse of this view skip its lookups.
        tempView.setTag(childHolder);
        return tempView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }

    /**
     * Caches the two text views of a group row so that recycled views skip their lookups.
     */
    public static class GroupViewHolder {
        private TextView nameTextView;
        private TextView expendTextView;
    }

    /**
     * Caches the child row views; stopchild_day and child_place are shown or hidden according to
     * the mode.
     */
    public static class ChildViewHolder {
        private TextView stopchild_day, stopchild_place, stopchild_time, stopchild_status,
                child_place;
        private ImageView child_line;
    }

}
