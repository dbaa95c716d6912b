/*
 * Shows a full-screen swipeable intro of two inflated pages, with a row of gray dots and a
 * selected dot that slides along it as the user swipes. onCreate inflates the pages, finds views,
 * wires the button and fills mViews. It then builds one dot per page and attaches the adapter and
 * page listener. Once the window has focus, the spacing between the first two dots is measured
 * into mSpace, which onPageScrolled uses to place the selected dot. The button on the last page
 * opens LoginActivity, and permission results are handed to GuideActivityPermissionsDispatcher.
 */
package com.syneren.parkingfee.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.safe.AtyModule;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 使用ViewPager实现的引导页
 */
@RuntimePermissions
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	/**
	 * Pages in display order; the adapter, the dot row and mSpace all read from it, so it must be
	 * filled before initPoint and setAdapter run.
	 */
	private List<View> mViews = new ArrayList<View>();
	private ViewPager mPager;
	private LinearLayout mPointContainer;
	private View mPage1, mPage2, mPage3, mPage4, mPage5,mButton,btnView;
	private View mSelectedPoint;
	/**
	 * Pixel distance between the left edges of two adjacent dots; it stays zero until
	 * onWindowFocusChanged measures it.
	 */
	private int mSpace;
	private RelativeLayout rlPoints;
	/**
	 * Loaded on first use by setShakeAnimation and reused afterwards.
	 */
	private Animation shake;

	@Override
	protected void onResume() {
		AtyModule.getinstance().onResume();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// The full-screen flag hides the status bar for the whole guide.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Pages are inflated with a null parent because the adapter adds them to the ViewPager
		// itself; mPage5 must exist before findViewById, which looks up views inside it.
		mPage1 = LayoutInflater.from(this).inflate(R.layout.view_guide_page1, null);
		mPage5 = LayoutInflater.from(this).inflate(R.layout.view_guide_page5, null);

		findViewById();
		setListener();
		mViews.add(mPage1);
		mViews.add(mPage5);
		initPoint();
		mPager.setAdapter(new ViewPagerAdapter());
		mPager.setOnPageChangeListener(this);
		ActManager.getInstance().addActivity(this);
	}

	private void findViewById() {
		mPager = (ViewPager) findViewById(R.id.guide_viewpager);
		// The entry button and its wrapper live inside the last page, not the activity layout, so
		// they are looked up on mPage5.
		mButton = mPage5.findViewById(R.id.guide_activity_btn);
		btnView = mPage5.findViewById(R.id.guide_view_button);
		mPointContainer = (LinearLayout) findViewById(R.id.splash_point_container);
		mSelectedPoint = findViewById(R.id.splash_point_selected);
		rlPoints = (RelativeLayout) findViewById(R.id.view_points_parent);
	}

	private void initPoint() {
		for (int i = 0; i < mViews.size(); i++) {
			View point = new View(this);
			point.setBackgroundResource(R.drawable.shape_guide_gray_corner);
			// Every dot gets the same square size, and every dot after the first gets an extra
			// left margin, so with two pages the row is dot, gap, dot.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataFormatUtil.setDip2px(this,10f),DataFormatUtil.setDip2px(this,10f));
			if (i != 0)
				params.leftMargin = DataFormatUtil.setDip2px(this,8f);
			mPointContainer.addView(point,params);
		}
	}

	/**
	 * 注意此方法是用来获得宽高等值的方法
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mViews==null)return;
		// This is measured here rather than in onCreate because child positions are only known
		// after layout. It needs at least two dots, which the two pages provide. Example: if the
		// second dot's left edge is 36px right of the first, mSpace is 36.
		mSpace = mPointContainer.getChildAt(1).getLeft() - mPointContainer.getChildAt(0).getLeft();
	}

	private void setListener() {
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LoginActivity is started before finish, so the guide leaves the back stack and
				// Back does not return to it.
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				GuideActivity.this.finish();
			}
		});
	}

	// Viewpager适配器,内部类
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		/**
		 * 返回要滑动的VIew的个数
		 */
		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * 这个方法用来实例化页卡
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			// The page view itself serves as the key object, which is why isViewFromObject can
			// compare by identity.
			return mViews.get(position);
		}

		/**
		 * 判断页面视图是否与instantiateItem返回的对象相同
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, which matches the empty restoreState.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// PositionOffset表示实际滑动的距离和移动总距离的长度百分比,浮点型
		// PositionOffsetPixels当前偏移量
		// 原来的位置+便宜的位置+便宜的百分率
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectedPoint.getLayoutParams();
		// Adding 0.5 before the int cast rounds to the nearest pixel. Example: mSpace 36, position
		// 0 and offset 0.5 give 0 + 18 + 0.5 = 18.5, cast to 18, so the selected dot sits halfway
		// between the two gray dots.
		params.leftMargin = (int) (mSpace * position + mSpace * positionOffset + 0.5f);
		mSelectedPoint.setLayoutParams(params);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	public void setShakeAnimation(){

		    if(shake == null)
		    {
				shake= AnimationUtils.loadAnimation(this, R.anim.shape_two_circle_translatemore  );
				}
				// Calling this again restarts the same Animation instance on the button.
				mButton.startAnimation(shake);

	}


	/**
	 * Runs only once both coarse location and external storage read are granted; its body does
	 * nothing.
	 */
	@NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,})
	void getPermission() {
	}
	@OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,})
	void showRationaleForCallPhone(final PermissionRequest request) {
		// Confirming the dialog goes on to the system prompt; declining cancels the request, which
		// ends in showDeniedForCallPhone.
		AppFunctionUtil.showSelectMsgDialog(this, "需要您授权定位权限", new AppFunctionUtil.ParkCallBackListener() {
			@Override
			public void callBackOnly() {
				request.proceed();
			}
		},new AppFunctionUtil.ParkCallBackListener() {
			@Override
			public void callBackOnly() {
				request.cancel();
			}
		},false,"","");
	}

	/**
	 * 在用户拒绝了某次权限请求后调用此方法
	 */
	@OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,})
	void showDeniedForCallPhone() {
		TagUtil.showToast(this, "未授权");
	}

	/**
	 * 在用户不再提醒之后执行此方法
	 */
	@OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,})
	void showNeverAskForPhoneCall() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets the dispatcher choose between getPermission, showDeniedForCallPhone and
		// showNeverAskForPhoneCall.
		GuideActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
