/*
 * Shows the charging rules in two swipeable tabs, one for working days and one for non-working
 * days. Each tab is an AllRuleFragment that receives its rule address through a "url" argument.
 * Both fragments go into mFragments, which the inner pager adapter reads by position together with
 * mTitles. The tab layout is bound to the pager, so tab taps and swipes stay in step. Leaving by
 * the back key returns -1 (RESULT_OK) to the caller, while the on-screen back button just
 * finishes.
 */
package com.syneren.parkingfee.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.parking.fragment.AllRuleFragment;
import com.syneren.parkingfee.http.HttpUrl;

import java.util.ArrayList;

public class ParkAllRuleActivity extends BaseActivity implements
		OnTabSelectListener, View.OnClickListener {
	/**
	 * Pager pages in tab order: index 0 is the working-day tab and lines up with mTitles[0], index
	 * 1 with mTitles[1].
	 */
	private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	private final String[] mTitles = {
			"工作日" ,
			"非工作日"
	};

	private AllRuleFragment workRuleFragment;
	private AllRuleFragment unworkRuleFragment;
	private CardPagerAdapter mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_rule);
		initView();
	}

	private void initView() {

		// Two separate instances are created because each one holds its own arguments and occupies
		// its own pager slot.
		workRuleFragment = new AllRuleFragment();
		unworkRuleFragment = new AllRuleFragment();

		setAllRuleBundle(workRuleFragment, "url",
				HttpUrl.ChargingStrategyWorking_Rule_Url);
		setAllRuleBundle(unworkRuleFragment, "url",
				HttpUrl.ChargingStrategyNotWorking_Rule_Url);

		mFragments.add(workRuleFragment);
		mFragments.add(unworkRuleFragment);
		SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.all_rule_tablayout_card);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_card);
		mAdapter = new CardPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnTabSelectListener(this);
		View btnBack = findViewById(R.id.back_btn);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Puts one string value under the given key into a fresh Bundle and sets it as the fragment's
	 * arguments, replacing any it had before.
	 */
	public void setAllRuleBundle(Fragment f, String key, String value) {
		Bundle b = new Bundle();
		b.putCharSequence(key, value);
		f.setArguments(b);
	}

	private class CardPagerAdapter extends FragmentPagerAdapter {

		public CardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The page count comes from mFragments, so every fragment added needs a matching entry in
		 * mTitles, or getPageTitle indexes past the end of the array.
		 */
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}

	@Override
	public void onTabSelect(int position) {

	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// -1 is Activity.RESULT_OK. Returning true consumes the key-up, so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(-1, new Intent());
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
