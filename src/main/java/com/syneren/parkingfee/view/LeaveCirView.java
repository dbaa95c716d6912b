/*
 * Draws a faint white ring, at alpha 60 with a 1dp stroke, of radius width/2 − 4, and inside it an
 * opaque white disc inset by a further gapSize converted to pixels. Both circles use width/2 for x
 * and y, so they are centred only when the view is as tall as it is wide. resetGap changes the
 * inset and redraws.
 */
package com.syneren.parkingfee.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class LeaveCirView extends View {

	private Paint mPaint;
	/**
	 * The gap in dp; drawCrir converts it to pixels, as it does for values passed to resetGap.
	 */
	private float gapSize = 2f;
	public LeaveCirView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public LeaveCirView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LeaveCirView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//画圆环
		drawRing(canvas);
		//画填充
		drawCrir(canvas);

	}

	private void drawText(Canvas canvas) {
			Rect targetRect = new Rect(getWidth()/2, getHeight(),getWidth()/2,200);

		canvas.drawColor(Color.parseColor("#00000000"));

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(10);
		mPaint.setTextSize(80);
		canvas.drawText("驶离",targetRect.left,targetRect.bottom,mPaint);

	}

	/**
	 * 绘制圆心
	 * @param canvas
	 */
	private void drawCrir(Canvas canvas) {
		mPaint.setAntiAlias(true);

		canvas.drawColor(Color.parseColor("#00000000"));

		int centre = getWidth()/2;
		// For example, at density 3 with gapSize 2 and width 300: centre is 150, the gap is 6 px,
		// and the disc radius is 140 inside the ring at 146.
		int radius = centre-4 - setDip2px(gapSize);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(255);
		canvas.drawCircle(centre,centre,radius,mPaint);

	}

	/**
	 * 绘制圆圈
	 * @param canvas
	 */
	private void drawRing(Canvas canvas) {
		mPaint.setAntiAlias(true);

		canvas.drawColor(Color.parseColor("#00000000"));

		int centre = getWidth()/2;
		int radius = centre-4;
		// The stroke is centred on the radius, so half of the 1dp width lies inside the ring's
		// path.
		mPaint.setStrokeWidth(setDip2px(1));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(60);
		canvas.drawCircle(centre,centre,radius,mPaint);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 2dp at density
	 * 2.75 gives 5.5 + 0.5 = 6. LeaveViewRoundManager also uses this for text size.
	 */
	public int setDip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Expects dp, not pixels.
	 */
	public void resetGap(float gapSize) {
		this.gapSize = gapSize;
		invalidate();
	}
}
