package com.syneren.parkingfee.activity.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

/**
 * 通用适配器: a subclass names its row layout (getLayoutId) and binds one item to the row through a
 * ViewHolderBee (conver); rows are reused through the holder kept in the row's tag.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	/**
	 * Position of the row being bound.
	 */
	protected int position;
	/**
	 * Selected row, set by the screen.
	 */
	public int index;

	public CommonBaseAdapter(Context context, List<T> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	public void setmDatas(List<T> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBee holder = ViewHolderBee.get(mContext, convertView, parent, getLayoutId(), position);
		this.position = position;
		conver(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract int getLayoutId();

	public abstract void conver(ViewHolderBee holder, T entity);
}
