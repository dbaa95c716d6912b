/*
 * Drives a two-level list of account records: each group is a month summary and each child is a
 * single transaction in that month. Group rows read a list of strings whose first three entries
 * are the month, income and expense. Child rows read a list of objects in which entry 2 is a type
 * code from "1" to "8" that picks the label, icon and sign of the amount. Both row kinds cache
 * their views in a holder stored as the row's tag. The current holder sits in a shared field that
 * each bind call overwrites.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.MathsUtil;

import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Holds the holder of the row most recently bound, so it only means anything inside the
     * current getChildView call.
     */
    private ChildViewHolder childHolder;
    private GroupViewHolder groupHolder;
    List<String> gdata;
    List<Object> cdata;

    /**
     * One list of strings per group, read by index: 0 is the month, 1 the income amount and 2 the
     * expense amount.
     */
    public List<List<String>> groupDatas;
    /**
     * Indexed first by group and then by child. Each child is a positional record: 0 time, 1
     * place, 2 type code, 3 amount, an optional 4 direction flag, and 6 a value shown in
     * parentheses after the place.
     */
    public List<List<List<Object>>> childDatas;
    public View.OnClickListener onclickListener;

    public ExpandListAdapter(Context ct, List<List<String>> gdatas, List<List<List<Object>>> cDatas, View.OnClickListener onclick, View.OnLongClickListener onlongclick) {
        mInflater = LayoutInflater.from(ct);
        groupDatas = gdatas;
        childDatas = cDatas;
        onclickListener = onclick;
    }

    public void addGroup(List<String> gdata) {
    }

    public void delGroup(int groupIndex) {
    }

    public void delChild(int groupIndex, int childIndex) {
        if (childDatas != null) {
            childDatas.get(groupIndex).size();
        }

    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero groups rather than an error.
        return groupDatas != null ? groupDatas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero for a missing or too-short child list or a null inner list, so a group can
        // be shown without children.
        return (childDatas != null && childDatas.size() > groupPosition && childDatas.get(groupPosition) != null) ?
                childDatas.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupDatas != null ? groupDatas.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object obj = null;
        return obj;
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
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_explist_group, parent, false);
        }
        // Reading the tag instead of testing convertView covers both cases. A freshly inflated row
        // has no tag yet and gets a new holder, while a recycled row returns its own.
        groupHolder = (GroupViewHolder) convertView.getTag();
        if (groupHolder == null) {
            groupHolder = new GroupViewHolder();
            groupHolder.nameTextView = (TextView) convertView.findViewById(R.id.group_nametime);
            groupHolder.recodeTextView = (TextView) convertView.findViewById(R.id.group_recode);
            groupHolder.expendTextView = (TextView) convertView.findViewById(R.id.group_expend);
            convertView.setTag(groupHolder);
        }
        gdata = groupDatas.get(groupPosition);
        // Every "/" in the month text becomes 年 and 月 is appended. Income and expense are shown
        // after a yuan sign with no further formatting.
        groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/", "年") + "月");
        groupHolder.recodeTextView.setText("入账：￥" + gdata.get(1));
        groupHolder.expendTextView.setText("支出：￥" + gdata.get(2));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_explist_child_mybag, parent, false);

        }

        childHolder = (ChildViewHolder) convertView.getTag();
        if (childHolder == null) {
            childHolder = new ChildViewHolder();
            childHolder.child_img = (ImageView) convertView.findViewById(R.id.child_img);
            childHolder.child_place = (TextView) convertView.findViewById(R.id.child_place);
            childHolder.child_time = (TextView) convertView.findViewById(R.id.child_time);
            childHolder.child_money = (TextView) convertView.findViewById(R.id.child_money);
            childHolder.child_line = convertView.findViewById(R.id.mybag_item_line);
            childHolder.child_right_img = (ImageView) convertView.findViewById(R.id.add_or_sub);

            convertView.setTag(childHolder);

        }
        // Unlike getChildrenCount, this reads the child list directly, so it relies on the list
        // being present for every group it is asked to draw.
        cdata = childDatas.get(groupPosition).get(childPosition);

        // The divider under a row is hidden only for the last child of its group.
        if (childPosition == childDatas.get(groupPosition).size() - 1) {
            childHolder.child_line.setVisibility(View.GONE);
        } else {
            childHolder.child_line.setVisibility(View.VISIBLE);
        }
        // Only types 2, 4 and 6 have an icon, so a recycled row drops the previous one first.
        childHolder.child_img.setBackgroundResource(0);
        // Type 1 always shows its label alone. Types 2 to 8 append the place and entry 6 in
        // parentheses when entry 1 is non-null and non-empty. For example, a type 4 record with
        // place A and entry 6 B reads 缴费-A(B).
        if (cdata.get(2).toString().equals("1")) {
            childHolder.child_place.setText("充值");
        } else if (cdata.get(2).toString().equals("2")) {
            childHolder.child_img.setBackgroundResource(R.drawable.refund);
            if (cdata.get(1) != null && !cdata.get(1).toString().equals("")) {
                childHolder.child_place.setText("退费-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
            } else {
                childHolder.child_place.setText("退费");
            }


        } else if (cdata.get(2).toString().equals("3")) {
            if (cdata.get(1) != null && !TextUtils.isEmpty(cdata.get(1).toString())) {
                childHolder.child_place.setText("补缴-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
            } else {
                childHolder.child_place.setText("补缴");
            }

        } else if (cdata.get(2).toString().equals("4")) {
            childHolder.child_img.setBackgroundResource(R.drawable.normalpark);
            if (cdata.get(1) != null && !cdata.get(1).toString().equals("")) {
                childHolder.child_place.setText("缴费-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
            } else {
                childHolder.child_place.setText("缴费");
            }

        } else if (cdata.get(2).toString().equals("5")) {
            if (cdata.get(1) != null && !cdata.get(1).toString().equals("")) {
                childHolder.child_place.setText("续费-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
            } else {
                childHolder.child_place.setText("续费");
            }


        } else if (cdata.get(2).toString().equals("6")) {
            childHolder.child_img.setBackgroundResource(R.drawable.destroy_usericon);
            if (cdata.get(1) != null && !cdata.get(1).toString().equals("")) {
                childHolder.child_place.setText("注销-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
            } else {
                childHolder.child_place.setText("注销");
            }

        } else if (cdata.get(2).toString().equals("7")) {
            if (cdata.get(1) != null && !cdata.get(1).toString().equals("")) {
                childHolder.child_place.setText("转账-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
            } else {
                childHolder.child_place.setText("转账");
            }


        } else if (cdata.get(2).toString().equals("8")) {
            if (cdata.get(1) != null && !cdata.get(1).toString().equals("")) {
                childHolder.child_place.setText("异常退款-" + cdata.get(1).toString() + "(" + cdata.get(6).toString() + ")");
            } else {
                childHolder.child_place.setText("异常退款");
            }


        }
        // The time keeps its text except that each "/" becomes "-".
        childHolder.child_time.setText(cdata.get(0).toString().replace("/", "-"));
        // Types 1, 2, 7 and 8 default to "+" and switch to "-" only when the record has more than
        // four entries and entry 4 is "2". Every other type is always shown with "-". The amount
        // itself is formatted by MathsUtil.formatMoneyData.
        if (cdata.get(2).toString().equals("1") || cdata.get(2).toString().equals("2")
                || cdata.get(2).toString().equals("7") || cdata.get(2).toString().equals("8")) {
            String flag1 = "+";
            if (cdata.size() > 4 && !TextUtils.isEmpty(cdata.get(4).toString()) &&
                    "2".equals(cdata.get(4).toString())) {
                flag1 = "-";
            }
            childHolder.child_money.setText(flag1 + MathsUtil.formatMoneyData(cdata.get(3).toString()));
        } else {
            childHolder.child_money.setText("-" + MathsUtil.formatMoneyData(cdata.get(3).toString()));
        }
        return convertView;
    }

    public static class ChildViewHolder {
        private ImageView child_img;
        private TextView child_place;
        private TextView child_time;
        private TextView child_money;
        private View child_line;
        private ImageView child_right_img;
    }

    public class GroupViewHolder {
        private TextView nameTextView;
        private TextView recodeTextView;
        private TextView expendTextView;
    }
}
