/*
 * A view that draws a ring in circleBgColor with a dot in pointColor on it, and spins as a whole
 * with the rotate_circle animation while attached. initParams reads the ring width and both colors
 * from the HalfCircleView styleable. Each onDraw first strokes the ring, then draws the dot and
 * moves it one step along the ring. As a result, the dot advances one of count positions per
 * redraw.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syneren.parkingfee.R;

public class ClockCircleView extends View
{

	private Paint mPaint;

	/**
	 * Number of dot positions around the ring; each step is 360 / 60 = 6 degrees.
	 */
	private int count=60;

	private int circleWidth, circleBgColor, pointColor;

	private Animation animCircle;

	private HalfCircleClickListener clicListener;

	/**
	 * Grows by one on every draw; only its remainder modulo count is used for the angle.
	 */
	private int moveIndex = 0;

	private int pointRadius;

	public ClockCircleView(Context context)
	{
		this(context, null);
	}

	public ClockCircleView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClockCircleView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initParams(context, attrs, defStyleAttr);
	}

	private void initParams(Context context, AttributeSet attrs, int defStyleAttr)
	{

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HalfCircleView, defStyleAttr, 0);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Attributes are read by index. The ring width defaults to 5 dp converted to pixels, for
		// example 10 px at density 2.
		circleWidth = ta.getDimensionPixelSize(3, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				dm));

		circleBgColor = ta.getColor(1, Color.BLACK);

		pointColor = ta.getColor(7, Color.BLACK);

		ta.recycle();

		mPaint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		int center = getWidth() / 2;

		// Pulling the radius in by half the stroke keeps the stroked ring inside the view. A width
		// of 200 with a 10 px stroke gives center 100 and radius 95, so the stroke spans 90 to 100
		// from the center.
		int radius = center - circleWidth / 2;

		drawCirclebg(canvas, center, radius);

		drawOnePoint(canvas, center);
	}

	private void drawOnePoint(Canvas canvas, int center)
	{
		mPaint.setStyle(Paint.Style.FILL);

		mPaint.setAntiAlias(true);

		mPaint.setColor(pointColor);

		int index = moveIndex % (count);

		pointRadius = center - circleWidth / 2;
		//y坐标
		float y = (float) (Math.sin(Math.PI * (180f + (index * 1f * 360f / count)) / 180) * pointRadius);

		//x坐标
		float x = (float) (Math.cos(Math.PI * (180f + (index * 1f * 360f / count)) / 180) * pointRadius);

		// The dot radius is one pixel less than half the ring width, so the dot sits within the
		// stroke.
		canvas.drawCircle(center - x, center - y, circleWidth / 2 - 1, mPaint);

		// Because the step happens inside drawing, the dot only moves when the view is redrawn.
		moveIndex++;
	}

	private void drawCirclebg(Canvas canvas, int center, int radius)
	{

		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setStrokeWidth(circleWidth);

		mPaint.setColor(circleBgColor);

		mPaint.setAntiAlias(true);

		canvas.drawCircle(center, center, radius, mPaint);

	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		doAnimation();

	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		if(animCircle!=null){

			clearAnimation();
		}

	}

	private void doAnimation()
	{
		animCircle = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_circle);

		this.setAnimation(animCircle);

	}

	public void setListener(HalfCircleClickListener listener)
	{
		this.clicListener = listener;
	}

	private void clickEvent()
	{
		if (clicListener != null)
			clicListener.clickEvent();
	}

	public interface HalfCircleClickListener
	{
		public void clickEvent();
	}
}
