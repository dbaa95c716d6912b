/*
 * Fills an opaque white rounded rectangle that spans the view's full width and is centred
 * vertically. Its half-height is the value DataFormatUtil.setDip2px returns for 80, dropped to a
 * quarter of the view's height when that value exceeds half the height. Corners use the helper's
 * value for 30 as both radii.
 */
package com.syneren.parkingfee.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.syneren.parkingfee.util.DataFormatUtil;

public class LeaveRoundRectView extends View {
	private Paint mPaint;
	private float gapSize = setDip2px(2f);

	public LeaveRoundRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LeaveRoundRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LeaveRoundRectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawRoundRect(canvas);
	}

	@SuppressLint("NewApi")
	private void drawRoundRect(Canvas canvas) {
		mPaint.setAntiAlias(true);
		canvas.drawColor(Color.parseColor("#00000000"));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(255);

		// The canvas is in the view's own coordinates, so the rectangle is computed from the
		// view's width and height rather than its position in the parent.
		int centre = getHeight() / 2;
		int tb_offset = DataFormatUtil.setDip2px(getContext(),
				80);
		// Falling back to a quarter of the height, rather than a half, keeps the rectangle at half
		// the view's height. For example, height 400 with an offset of 240 gives 100, so the
		// rectangle spans from 100 to 300.
		if (tb_offset > getHeight() / 2) {
			tb_offset = getHeight() / 4;
		}
		RectF rectF = new RectF();
		rectF.top = centre - tb_offset;
		rectF.bottom = centre + tb_offset;
		// The full width is used with no horizontal inset, so the rounded corners touch both
		// edges.
		rectF.left = 0;
		rectF.right = getWidth();
		// The same value is used for both the x and y radius, so the corners are circular.
		canvas.drawRoundRect(rectF, DataFormatUtil.setDip2px(getContext(),
				30), DataFormatUtil.setDip2px(getContext(), 30), mPaint);
	}

	private void drawText(Canvas canvas) {
		Rect targetRect = new Rect(getWidth() / 2, getHeight(), getWidth() / 2, 200);
		canvas.drawColor(Color.parseColor("#00000000"));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(10);
		mPaint.setTextSize(80);
		canvas.drawText("驶离", targetRect.left, targetRect.bottom, mPaint);
	}

	/**
	 * 绘制圆心
	 *
	 * @param canvas
	 */
	private void drawCrir(Canvas canvas) {
		mPaint.setAntiAlias(true);

		canvas.drawColor(Color.parseColor("#00000000"));

		int centre = getWidth() / 2;
		int radius = centre - 4 - setDip2px(gapSize);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(255);
		canvas.drawCircle(centre, centre, radius, mPaint);

	}

	/**
	 * 绘制圆圈
	 *
	 * @param canvas
	 */
	private void drawRing(Canvas canvas) {
		mPaint.setAntiAlias(true);

		canvas.drawColor(Color.parseColor("#00000000"));

		int centre = getWidth() / 2;
		int radius = centre - 4;
		mPaint.setStrokeWidth(setDip2px(1));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(60);
		canvas.drawCircle(centre, centre, radius, mPaint);
	}

	/**
	 * Same rounding as LeaveCirView: the result is dp × density, plus 0.5, truncated.
	 */
	public int setDip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void resetGap(float gapSize) {
		this.gapSize = gapSize;
		invalidate();
	}
}
