/*
 * Binds parking records to an ExpandableListView from a list of group string lists and a parallel
 * per-group list of child rows, whose fields are read by fixed position. Group headers are still
 * inflated and bound, but their height is forced to zero, so only child rows take space on screen
 * while the group order still sets their order. getChildView first resets each text, colour and
 * visibility that its branches change, then fills the row according to the status code in field 5,
 * and then sets the place text and two icons. Holders kept in view tags avoid repeated lookups,
 * and the holder, gdata and cdata fields are overwritten on each bind.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.StringsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandStopNewAdapter extends BaseExpandableListAdapter {

	/**
	 * Inflates the group and child row layouts through the context given to the constructor.
	 */
	private LayoutInflater mInflater = null; 
	public static final int TRANSFER_RECORD = 1 ;//累计转账的记录
	/**
	 * Scratch holders and view shared across bind calls and set again at the start of each bind.
	 */
	private GroupViewHolder groupHolder ;
	private ChildViewHolder childHolder ;
	private View tempView ;
	public List<List<String>> groupDatas ; //组数据源
	public List<List<List<Object>>> childDatas ; //孩子的数据源
	/**
	 * Set only by the first constructor.
	 */
	private Context mContext ;
	/**
	 * Stays 0 unless the second constructor is used.
	 */
	private int recordFlag ;//累计转账的记录标记
	/**
	 * Keyed by the exact transfer status text; only the second constructor builds it.
	 */
	private Map<String, Integer> colorMap ;
	
	/**
	 * Keeps the context and leaves recordFlag at 0 and colorMap null.
	 */
	public ExpandStopNewAdapter(Context c,List<List<String>> gdatas,List<List<List<Object>>> cDatas,
			View.OnClickListener listener,View.OnLongClickListener longListener){
		mInflater = LayoutInflater.from(c);
		groupDatas = gdatas ;
		childDatas = cDatas ;
		mContext = c ;
	}
	
	/**
	 * Stores the flag and builds colorMap, but leaves mContext unset.
	 */
	public ExpandStopNewAdapter(Context c,List<List<String>> gdatas,List<List<List<Object>>> cDatas,
			View.OnClickListener listener,View.OnLongClickListener longListener, int recordFlag){
		mInflater = LayoutInflater.from(c);
		groupDatas = gdatas ;
		childDatas = cDatas ;
		this.recordFlag = recordFlag ;
		initMap(c) ;
	}
	
	/**
	 * Maps the four transfer status texts to colour resources, and the first two share one colour.
	 */
	private void initMap(Context c) {
		colorMap = new HashMap<>() ;
		colorMap.put("审核中", c.getResources().getColor(R.color.top_color)) ;
		colorMap.put("银行处理中", c.getResources().getColor(R.color.top_color)) ;
		colorMap.put("转账成功", c.getResources().getColor(R.color.title_tip_color)) ;
		colorMap.put("转账失败", c.getResources().getColor(R.color.hight_night_color)) ;
	}
	
	public void addGroup(List<String> childs) {
		
	}

	public void delGroup(int groupPosition) {
		
	}
	
	public void delChild(int groupPosition, int childPosition) {
		if(childDatas != null){
			childDatas.get(groupPosition).size() ;
		}
	}
	
	@Override
	public int getGroupCount() {
		if(groupDatas != null)
			return groupDatas.size() ;
		else 
			return 0 ;
	}
	
	/**
	 * Returns 0 when childDatas is null, too short for this group, or holds null at this index, so
	 * extra groups have no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		 if (childDatas == null 
		 	||childDatas.size()<=groupPosition
                 || childDatas.get(groupPosition) == null) 
             return 0;
         return childDatas.get(groupPosition).size() ;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		if(groupDatas != null){
			return groupDatas.get(groupPosition) ;
		}else return null ;
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	
	/**
	 * Ids are the positions themselves.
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		try {
			if(convertView != null ){
				tempView = convertView ;
			}else{
				// Inflating with the parent but without attaching gives the view layout params,
				// which the next lines read.
				tempView = mInflater.inflate(R.layout.item_explist_stop_group_new, parent,false);
			}
			ViewGroup.LayoutParams layoutParams = tempView.getLayoutParams();
			// A zero height hides every group header, and the rows keep the expandable list's
			// grouping without a visible header.
			layoutParams.height = 0;
			tempView.setLayoutParams(layoutParams);
			groupHolder = (GroupViewHolder)tempView.getTag();
			if(groupHolder == null){
				groupHolder = new GroupViewHolder() ;
				groupHolder.nameTextView = (TextView)tempView.findViewById(R.id.group_namestop);
				groupHolder.expendTextView= (TextView)tempView.findViewById(R.id.group_expendstop);
				tempView.setTag(groupHolder);
			}
			 // Needs at least two entries; a shorter list throws, and the catch below turns that
			 // into a null view.
			 gdata = groupDatas.get(groupPosition) ;

			// Every '/' in the title becomes '-', and the count from index 1 follows a fixed
			// label.
			groupHolder.nameTextView.setText(gdata.get(0).replaceAll("/", "-"));
			groupHolder.expendTextView.setText("停车次数："+gdata.get(1));
			return tempView;
		} catch (Exception e) {
			e.getMessage() ;
		}
		return null ;
		
	}
	List<String>gdata ;
	List<Object>cdata ;
	/**
	 * Child fields read: 2 or 13 for the end time, 3, 4 and 6 for the place, 5 for the status, 8
	 * for the duration, 9 or 12 for the money, 10 for the amount due, 11 for the entry time, 14
	 * for the pay mode and 15 for the energy flag.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView != null) {
            tempView = convertView;
        } else {
            tempView = mInflater.inflate(R.layout.item_explist_stop_new_child, parent, false);
        }

        // A null tag marks a fresh view, so the lookups run once per view, and the holder is
        // attached at the end of the method.
        childHolder = (ChildViewHolder) tempView.getTag();
        if (childHolder == null) {
            childHolder = new ChildViewHolder();
            childHolder.stopchild_time_in = (TextView) tempView.findViewById(R.id.stopchild_time_in);
            childHolder.stopchild_place = (TextView) tempView.findViewById(R.id.stopchild_place);
            childHolder.stopchild_time = (TextView) tempView.findViewById(R.id.stopchild_time);
            childHolder.stopchild_status = (TextView) tempView.findViewById(R.id.stopchild_status);
            childHolder.child_time_length = (TextView) tempView.findViewById(R.id.child_time_length);
            childHolder.item_stop_money = (TextView) tempView.findViewById(R.id.item_stop_money);
            childHolder.stopchild_back_money = (TextView) tempView.findViewById(R.id.stopchild_back_money);
            childHolder.child_time_length_desc = (TextView) tempView.findViewById(R.id.child_time_length_desc);
            childHolder.tvHavePaiy = (TextView) tempView.findViewById(R.id.tv_have_paid);
            childHolder.imgEnergy = (ImageView) tempView.findViewById(R.id.img_engergy);
            childHolder.imgPostPay = (ImageView) tempView.findViewById(R.id.img_post_pay);
        }
        cdata = childDatas.get(groupPosition).get(childPosition);
        // Clears what the branches below may change, because a recycled row may have shown a
        // record in another state; for example, an in-progress row hides stopchild_time, and
        // without the reset a finished row later bound to that view would stay hidden.
        childHolder.stopchild_time_in.setText("");
        childHolder.stopchild_time.setText("");
        childHolder.child_time_length.setText("");
        childHolder.item_stop_money.setText("");
        childHolder.stopchild_status.setTextColor(Color.parseColor("#909598"));
        childHolder.stopchild_back_money.setVisibility(View.GONE);
        childHolder.stopchild_time.setVisibility(View.VISIBLE);
        childHolder.child_time_length_desc.setVisibility(View.VISIBLE);


        // Finished records take the end time from field 13; the other two closed states take it
        // from field 2. StringsUtil.calcuAcTimeLength turns field 8 into the shown duration.
        if (cdata.get(5).toString().equals("4")) {//已完成
            childHolder.stopchild_status.setText("已完成");
            childHolder.stopchild_time.setText(cdata.get(13).toString().replace("/", "-"));
            childHolder.child_time_length.setText(StringsUtil.calcuAcTimeLength(cdata.get(8).toString()));
            childHolder.stopchild_time_in.setText(cdata.get(11).toString().replace("/", "-"));
            childHolder.item_stop_money.setText(cdata.get(12).toString());
        } else if (cdata.get(5).toString().equals("3")) {//待补缴
            // Records awaiting back payment get a different status colour and show field 10 as the
            // amount due, in parentheses with 元.
            childHolder.stopchild_status.setText("待补缴");
            childHolder.stopchild_status.setTextColor(Color.parseColor("#F96545"));
            childHolder.stopchild_time.setText(cdata.get(2).toString().replace("/", "-"));
            childHolder.child_time_length.setText(StringsUtil.calcuAcTimeLength(cdata.get(8).toString()));
            childHolder.stopchild_time_in.setText(cdata.get(11).toString().replace("/", "-"));
            childHolder.item_stop_money.setText(cdata.get(12).toString());
            childHolder.stopchild_back_money.setVisibility(View.VISIBLE);
            childHolder.stopchild_back_money.setText("(" + cdata.get(10).toString() + "元)");
        } else if (cdata.get(5).toString().equals("2")) {//待退费
            // Refund-pending rows match the back-payment layout, without its colour and its extra
            // amount.
            childHolder.stopchild_status.setText("待退费");
            childHolder.stopchild_time.setText(cdata.get(2).toString().replace("/", "-"));
            childHolder.child_time_length.setText(StringsUtil.calcuAcTimeLength(cdata.get(8).toString()));
            childHolder.stopchild_time_in.setText(cdata.get(11).toString().replace("/", "-"));
            childHolder.item_stop_money.setText(cdata.get(12).toString());
        } else {//进行中
            // Any other code is shown as in progress: the money comes from field 9 instead of 12,
            // and the end time and the duration label are hidden.
            childHolder.stopchild_status.setText("进行中");
            childHolder.stopchild_time_in.setText(cdata.get(11).toString().replace("/", "-"));
            childHolder.child_time_length.setText("");
            childHolder.item_stop_money.setText(cdata.get(9).toString());
            childHolder.stopchild_time.setVisibility(View.GONE);
            childHolder.child_time_length_desc.setVisibility(View.GONE);

        }
        // Builds "field4-field3(field6)"; each part is the toString of its field.
        childHolder.stopchild_place.setText(cdata.get(4).toString().concat("-").concat(cdata.get(3).toString()).concat("(").concat(cdata.get(6).toString()).concat(")"));

        // Only codes "1" and "2" in field 14 set the pay-mode icon image.
        if ("1".equals(cdata.get(14).toString())) {//预付
            childHolder.imgPostPay.setImageResource(R.drawable.parking_to_pay_ic_yu);
        } else if ("2".equals(cdata.get(14).toString())) {//后付
            childHolder.imgPostPay.setImageResource(R.drawable.parking_to_pay_ic_hou);
        }
        // Field 15 equal to "1" shows the energy icon, and any other value hides it, so recycled
        // rows never keep a stale icon.
        if ("1".equals(cdata.get(15).toString())) { //节能车
            childHolder.imgEnergy.setVisibility(View.VISIBLE);
        } else {
            childHolder.imgEnergy.setVisibility(View.GONE);
        }

		// Attaching the holder lets the next reuse of this view skip its lookups.
		tempView.setTag(childHolder);
		return tempView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on child rows reach the list's child click listener.
		return true;
	}
	
	/**
	 * Caches the header's two text views.
	 */
	public static class GroupViewHolder {
		private TextView nameTextView;
		private TextView expendTextView  ;
	}
	
	/**
	 * Caches the child row views; imgEnergy and imgPostPay are public, while the other fields are
	 * private.
	 */
	public static class ChildViewHolder {
		private TextView stopchild_time_in,stopchild_place,stopchild_time,stopchild_status,child_time_length,
				item_stop_money, stopchild_back_money, child_time_length_desc;
		private TextView tvHavePaiy ;
		public ImageView imgEnergy, imgPostPay ;
	}
	
}
