/*
 * Draws a semicircular gauge on the upper half of a circle centred at (width/2, width/2). Each
 * redraw paints a base arc in firstColor with a secondColor arc over it whose sweep follows
 * persent. It also paints a row of dots on an inner half-circle, a needle from a white hub that
 * points at angle persent × PI, and, once progress has been set, one moving dot that steps along
 * the row on every draw. cirlceInvalidate feeds progress in: the first call animates persent from
 * 0, and later calls set it directly. Size comes from the display width, and a finger lift
 * notifies the registered listener.
 */
package com.syneren.parkingfee.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syneren.parkingfee.R;

/**
 * 半圆个绘制
 */
public class HalfCircleView extends View {

    /**
     * 第一种颜色
     */
    private int firstColor;
    /**
     * 第二种颜色
     */
    private int secondColor;
    /**
     * 圆环的宽度
     */
    private int circleWidth;
    /**
     * 圆点的颜色
     */
    private int pointColor;
    /**
     * 中间圆环线宽
     */
    private int rCenterCircleInnerStrokeWidth;
    /**
     * 中间圆点半径
     */
    private int rCenterInnerCircle;
    /**
     * 移动的圆点颜色
     */
    private int movePointColor;

    /**
     * 点的宽度
     */
    private int pointWidth;
    /**
     * 圆环中点的半径
     */
    private int pointRadius;
    /**
     * 点的总数
     */
    private int count;

    /**
     * 移动点角标
     */
    private int moveIndex;
    private Bitmap circleBg;
    /**
     * Shared by every draw helper, and its settings carry over from one helper to the next, so
     * each helper sets the style, colour and width it relies on; the round cap set for the arcs is
     * still active when the needle is drawn.
     */
    private Paint mPaint;

    /**
     * 比例
     */
    private float persent;
    /**
     * May be null; clickEvent checks it before calling.
     */
    private HalfCircleClickListener clicListener;

    /**
     * 是否已经展示完
     */
    private boolean isFirstInvalidate;

    /**
     * 当前动画进度
     */
    private int currCount;

    /**
     * 总进度
     */
    private int total;

    /**
     * Used both as the animator's end value and as its duration, so value / circleValueDuration
     * runs from 0 to 1 and persent ends at exactly currCount / total.
     */
    private int circleValueDuration;

    public HalfCircleView(Context context) {
        this(context, null);

    }

    public HalfCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs, defStyleAttr);
    }

    /**
     * 初始化参数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initParams(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray must be recycled once all attributes are read. pointWidth is read as a
        // raw integer, so an XML value is taken as pixels, while its default is 2dp converted to
        // pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HalfCircleView, defStyleAttr, 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        firstColor = ta.getColor(R.styleable.HalfCircleView_firstColor, Color.BLACK);// 默认黑色
        secondColor = ta.getColor(R.styleable.HalfCircleView_secondColor, Color.BLACK);// 默认黑色
        pointColor = ta.getColor(R.styleable.HalfCircleView_pointColor, Color.BLACK);// 默认黑色
        movePointColor = ta.getColor(R.styleable.HalfCircleView_movePointColor, Color.BLACK);// 默认黑色
        circleWidth = ta.getDimensionPixelSize(R.styleable.HalfCircleView_circleWidth, (int) TypedValue.applyDimension(// 默认5dp
                TypedValue.COMPLEX_UNIT_DIP, 5F, dm));
        circleBg = BitmapFactory.decodeResource(getResources(), ta.getResourceId(R.styleable.HalfCircleView_bgCircleImg, 0));
        // 漂浮点默认2dp
        pointWidth = ta.getInteger(R.styleable.HalfCircleView_pointWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, dm));

        // The hub radius (4dp) and its ring stroke (3dp) are fixed here and not read from
        // attributes.
        rCenterInnerCircle = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, dm);
        rCenterCircleInnerStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3F, dm);
        ta.recycle();

        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // centre serves as both x and y. With the sizes from onMeasure, for example width 810 and
        // height 441, centre is 405, which leaves 36 px below the centre for the hub.
        int centre = getWidth() / 2;// 获取圆心的x坐标
        int ringRadius = centre - circleWidth / 2;// 圆环半径
        // Layers are painted back to front: arcs, then needle, then hub over the needle's base,
        // then dots.
        drawCircleCount(canvas, centre, ringRadius);// 进度百分比
        drawClockLine(canvas, centre);
        drawClockCenter(canvas, centre);
        // Must run before drawOnePoint, because it sets count and pointRadius. With count still 0,
        // the modulo in drawOnePoint would throw ArithmeticException.
        drawMultiPoint(canvas, centre, ringRadius);

        // Becomes true on the first cirlceInvalidate. From then on every redraw, including each
        // animation frame, advances the moving dot by one position.
        if (isFirstInvalidate) {
            drawOnePoint(canvas, centre);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure spec is overridden. Width is 3/4 of the display width and height is
        // 6/11 of that width. For example, 1080 gives 810 × 441.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels * 3 / 4;

        int width_tx = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height_tx = MeasureSpec.makeMeasureSpec(6 * width / 11, MeasureSpec.EXACTLY);
        setMeasuredDimension(width_tx, height_tx);
    }

    /**
     * 绘制中间的时钟线条
     *
     * @param canvas
     * @param centre
     */
    private void drawClockLine(Canvas canvas, int centre) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND); // 会把每段断点连接处填满
        mPaint.setStrokeWidth(rCenterInnerCircle / 2);
        mPaint.setAntiAlias(true);
        mPaint.setColor(pointColor);

        // 中心点距离边缘的实际长度
        int rCenterLineOutter = centre - circleWidth - pointWidth - rCenterInnerCircle * 4;

        // Angle 0 maps to the left end (x = centre − r), PI/2 to the top, and PI to the right end,
        // matching the arc that starts at 180 degrees. With density 3, centre 405, circleWidth 15
        // and pointWidth 6, the needle length is 405 − 15 − 6 − 48 = 336.
        float yPointInnerCricle = centre - (float) (Math.sin(persent * Math.PI) * rCenterLineOutter);
        float xPointInnerCricle = centre - (float) (Math.cos(persent * Math.PI) * rCenterLineOutter);

        float yCenterInnerCricle = centre - (float) (Math.sin(persent * Math.PI) * rCenterInnerCircle);
        float xCenterInnerCricle = centre - (float) (Math.cos(persent * Math.PI) * rCenterInnerCircle);

        canvas.drawLine(xCenterInnerCricle, yCenterInnerCricle, xPointInnerCricle, yPointInnerCricle, mPaint);

    }

    /**
     * 绘制中心点
     *
     * @param canvas
     * @param centre
     */
    private void drawClockCenter(Canvas canvas, int centre) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(rCenterCircleInnerStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setColor(pointColor);
        // The ring's stroke is centred on its path, so adding half the stroke width puts the
        // ring's inner edge exactly at rCenterInnerCircle.
        canvas.drawCircle(centre, centre, rCenterInnerCircle + rCenterCircleInnerStrokeWidth / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The white disc covers the needle's round-capped start, which reaches half a stroke width
        // inside rCenterInnerCircle.
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(centre, centre, rCenterInnerCircle, mPaint);
    }

    private void drawOnePointPersent(Canvas canvas, int centre) {

    }

    /**
     * 产生一个移动的点
     *
     * @param canvas
     * @param centre
     */
    private void drawOnePoint(Canvas canvas, int centre) {

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(movePointColor);

        // The index runs from 0 to count − 1, so the dot cycles through 45 positions in 4-degree
        // steps. For example, moveIndex 47 gives index 2 at 8 degrees, and the dot never reaches
        // the final right-end dot.
        int index = moveIndex % count;

        float y = centre - (float) (Math.sin(index * 1f * 180 / count * Math.PI / 180) * pointRadius);
        float x = centre - (float) (Math.cos(index * 1f * 180 / count * Math.PI / 180) * pointRadius);

        // 绘制点
        canvas.drawCircle(x, y, pointWidth, mPaint);
        // The dot's position is state kept across draws, so it moves only as often as the view is
        // redrawn.
        moveIndex++;

    }

    /**
     * 绘制多个圆点
     *
     * @param canvas
     * @param centre
     * @param ringRadius
     */
    private void drawMultiPoint(Canvas canvas, int centre, int ringRadius) {
        // Stored in the field because drawOnePoint places the moving dot on the same radius.
        pointRadius = centre - circleWidth - pointWidth * 4;// 圆点距离中心点的距离

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(pointColor);

        count = 45;

        // The bound is inclusive, so 46 dots are drawn, from 0 to 180 degrees in 4-degree steps.
        for (int index = 0; index <= count; index++) {
            float y = centre - (float) (Math.sin(index * 1f * 180 / count * Math.PI / 180) * pointRadius);
            float x = centre - (float) (Math.cos(index * 1f * 180 / count * Math.PI / 180) * pointRadius);

            // 绘制点
            canvas.drawCircle(x, y, pointWidth, mPaint);

        }
    }

    /**
     * 绘制多个点
     *
     * @param canvas
     * @param centre
     * @param ringRadius
     */
    private void drawMultiPoint2(Canvas canvas, int centre, int ringRadius) {
        int pointRadius = centre - circleWidth - pointWidth * 4;// 圆点距离中心点的距离

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(false);
        mPaint.setColor(firstColor);

        float y = pointRadius;
        // 绘制半圆点的总和
        int count = 60;

        // 平移画布
        canvas.translate(canvas.getWidth() / 2, centre);
        for (int i = 0; i < count; i++) {
            if (i >= count / 4 + 1 && i <= count * 3 / 4 - 1) {
                canvas.drawCircle(0, y, pointWidth, mPaint);
            }
            // 开始旋转画布 2*PI 为 360度，所以PI = 180度
            canvas.rotate(360 / count, 0, 0);
        }

    }

    /**
     * 画饼形图
     *
     * @param canvas
     * @param centre
     * @param ringRadius
     */
    private void drawCircleCount(Canvas canvas, int centre, int ringRadius) {

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(circleWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);// 把每段圆弧的断点设为圆形
        mPaint.setAntiAlias(true);
        // ringRadius is centre − circleWidth/2, so the centred stroke's outer edge touches both
        // sides of the view and its top.
        RectF oval = new RectF(centre - ringRadius, centre - ringRadius, centre + ringRadius, centre + ringRadius);// 用于定义的圆弧的形状和大小的界限
        // 设置第一种颜色
        mPaint.setColor(firstColor);
        // In Android, angles run clockwise from the positive x axis, so starting at 180 and
        // sweeping 180 draws the upper half from left to right.
        canvas.drawArc(oval, 180, 180, false, mPaint);

        // 设置第二种颜色
        mPaint.setColor(secondColor);
        // persent is not clamped here, so the sweep is persent × 180. For example, 0.5 reaches the
        // top.
        canvas.drawArc(oval, 180, persent * 180f, false, mPaint);
    }

    /**
     * 进度更新刷新
     */
    public void cirlceInvalidate(int currCount, int total) {
        this.currCount = currCount;
        this.total = total;
        if (isFirstInvalidate) {
            // This is float division, so a total of 0 yields Infinity or NaN instead of throwing.
            persent = (float) currCount / (float) total;
            invalidate();
        } else {
            isFirstInvalidate = !isFirstInvalidate;
            circleValueDuration = 900;
            // A 900 ms ease-in-out animation that starts after 90 ms. It runs only on the first
            // call, because the flag flips just above.
            ValueAnimator va = ValueAnimator.ofFloat(0, circleValueDuration).setDuration(circleValueDuration);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.setStartDelay(90);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // For example, currCount 3, total 4 and an animated value of 450 give 3 × 450
                    // / 4 / 900 = 0.375. At 900 the result reaches 0.75.
                    persent = HalfCircleView.this.currCount * 1f * value / HalfCircleView.this.total / circleValueDuration;
                    // postInvalidate is usable from any thread, and it also triggers
                    // drawOnePoint's step on each frame.
                    postInvalidate();
                }
            });
            va.start();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP arrives only if this view consumed the preceding ACTION_DOWN, which super does
        // when the view is clickable. The listener fires before super handles the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 执行点击事件
            clickEvent();
        }
        return super.onTouchEvent(event);
    }

    public void setListener(HalfCircleClickListener listener) {
        this.clicListener = listener;

    }

    /**
     * 执行点击事件
     */
    private void clickEvent() {
        if (clicListener != null) {
            clicListener.clickEvent();
        }
    }

    public interface HalfCircleClickListener {
        void clickEvent();
    }

    /**
     * 绘制中间背景图
     *
     * @param canvas
     * @param centre
     */
    private void drawClockSquare(Canvas canvas, int centre) {

        int ringRadius = centre - circleWidth;

        Rect rect = new Rect();
        // 内接正方形边长的一半
        int halfInnerWidth = (int) (Math.sqrt(2) / 2 * ringRadius);
        rect.left = centre - halfInnerWidth;
        rect.top = centre - halfInnerWidth;
        rect.right = centre + halfInnerWidth;
        rect.bottom = centre + halfInnerWidth;

        if (circleBg.getWidth() < halfInnerWidth * 2) {
            rect.left = centre - circleBg.getWidth() / 2;
            rect.top = centre - circleBg.getHeight() / 2;
            rect.right = centre + circleBg.getWidth() / 2;
            rect.bottom = centre + circleBg.getHeight() / 2;
        }

        canvas.drawBitmap(circleBg, null, rect, mPaint);
    }

}
