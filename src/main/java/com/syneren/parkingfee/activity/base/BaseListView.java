/*
 * ListView that keeps its own reference to the adapter so callers can refresh it. It also attaches
 * adapters in a way that lets footers be added and removed later.
 */
package com.syneren.parkingfee.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syneren.parkingfee.R;

/**
 * 自定义ListView
 */
public class BaseListView extends ListView {


	public BaseListView(Context context) {
		super(context);
	}

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected BaseAdapter mAdapter;


	/**
	 * 刷新适配器
	 */
	public void adapterNotify() {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 添加Footer
	 */
	public void addFooter(View fView){
		// Removing first keeps the same footer from being added twice. It is then added as not
		// selectable, with no data object.
		if(getFooterViewsCount()>0){
			removeFooterView(fView);
		}
		addFooterView(fView,null,false);
	}
	/**
	 * 删除Footer
	 */
	public void deleteFooter(View fView){
		if(getFooterViewsCount()>0){
			removeFooterView(fView);
		}
	}
	/**
	 * 设置适配器
	 */
	public void setMyAdapter(BaseAdapter adapter) {
		this.mAdapter = adapter;
		// Adding a footer before setAdapter makes ListView wrap the adapter with header and footer
		// support, so footers can be added later. The temporary footer is removed right after.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.include_list_footer_over, null);
		addFooter(view);
		super.setAdapter(adapter);
		removeFooterView(view);
	}
	

}
