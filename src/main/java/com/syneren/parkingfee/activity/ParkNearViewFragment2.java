/*
 * Inflates the fragment_near layout and writes a debug log line when the view is created. The
 * click and page-change callbacks have empty bodies, so scrolling or tapping changes nothing here.
 * The constants hold map zoom bounds, distances and timing values.
 */
package com.syneren.parkingfee.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.cardpager.CenterViewPager;

public class ParkNearViewFragment2 extends BaseFragment implements View.OnClickListener,CenterViewPager.OnPageChangeListener{

	public final static int BROADCART_MAP_FLAG = 1000;
	protected final static int REFRESH_MAP = 0x10000;
	public final static int VIEW_PAGER_COUNT = 1000;
	public final static int SEARCH_DISTANCE = 2000;
	private static final int SCAN_SPAN = 2000;

	/**
	 * The default zoom of 16 falls inside the MINZOOMLEVEL to MAXZOOMLEVEL range of 10 to 18.
	 */
	public final static int DEFAULT_ZOOMLEVEL = 16;
	public final static int MINZOOMLEVEL = 10;
	public final static int MAXZOOMLEVEL = 18;

	public boolean hasAdded = false;
	public static final long SCALE_PLAYTIME = 100;
	public final static int INTEVAL_DISTANCE = 1000;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		TagUtil.showLogDebug("nearfragment");

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_near, container, false);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {


	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
