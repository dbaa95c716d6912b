/*
 * A compound view that inflates view_clock_img_circle into itself, measures itself as a square and
 * spins its clock image while attached. Each constructor calls initView, which binds the image and
 * three text views; callers update these through the setters or the public fields. Attaching to a
 * window loads rotate_circle and sets it on the image, and detaching clears it.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;

public class ClockCircleImgView extends RelativeLayout
{

	private View clockImage;



	public TextView timeTx;

	public TextView getTx;

	public TextView timeTag;

	private Animation animCircle;

	public ClockCircleImgView(Context context)
	{
		super(context);
		initView();
	}


	/**
	 * Ignores the parent's specs and forces an exact square 3/5 of the display width. For example,
	 * a 1080 px wide screen gives 648 x 648 px, whatever the layout params say.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 3 / 5;
		int widthMeasureSpec_ = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		// Reusing the width spec for the height is what makes the view square.
		super.onMeasure(widthMeasureSpec_, widthMeasureSpec_);
	}

	public ClockCircleImgView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();

	}

	public ClockCircleImgView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_clock_img_circle, this);

		clockImage = findViewById(R.id.clockcircling);
		timeTx = (TextView) findViewById(R.id.timer_tx);
		getTx = (TextView) findViewById(R.id.get_time);
		timeTag = (TextView) findViewById(R.id.times_tag);

	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// The animation is reloaded on every attach, so a view that is detached and re-attached
		// starts spinning again.
		doAnimation();


	}

	private void doAnimation()
	{
		animCircle = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_circle);

		clockImage.setAnimation(animCircle);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// animCircle is null only if the view was never attached.
		if(animCircle!=null){

			clockImage.clearAnimation();
		}

	}

	public void setTimeText(String str)
	{
		timeTx.setText(str);
	}

	public void setTimeTag(String str)
	{
		timeTag.setText(str);
	}

	/**
	 * Passes the state and flag to AppUiUtil.showClockTime together with the timer and get-time
	 * text views.
	 */
	public void setTimeState(int state, boolean isHome){
		AppUiUtil.showClockTime(state, timeTx, getTx, isHome);
	}

	public void setTimeTagColor(int color){
		timeTag.setTextColor(color);
	}
}
