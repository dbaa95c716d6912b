/*
 * Draws a ring gauge: a full background circle in firstColor, with an arc in secondColor over it
 * covering currentNum/total of the circle. In the centre it shows the current number in a large
 * font, followed by " /total" in a smaller one. update stores both numbers and runs a two-second
 * animation that grows the arc from 0 to its final fraction, redrawing on each frame. Colours and
 * sizes come from styled attributes, with defaults for missing ones. The ring is sized from the
 * measured width only.
 */
package com.syneren.parkingfee.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syneren.parkingfee.R;

public class BenthCircleView extends View {
    private int firstColor;
    private int secondColor;
    /**
     * Stroke width of both arcs in pixels; the radius is reduced by half of it so the stroke stays
     * inside the view.
     */
    private int cirleWidth;
    private int firstTextSize;
    private int secondTextSize;
    private int secondTextColor;
    private Paint mPaint;
    private Paint textPaint;
    /**
     * Fraction of the full circle the coloured arc covers, from 0 up to currentNum/total; set by
     * the animator in update.
     */
    private float persent;
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -80 starts the arc 10 degrees past
     * the top.
     */
    private int DEFUALT_START_ANGLE = -80;
    private int currentNum = 0;
    private int circleValueDuration;
    /**
     * Shown as " /100" until update sets it.
     */
    private int total = 100;

    public BenthCircleView(Context context) {
        this(context,null);
    }

    public BenthCircleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BenthCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context,attrs,defStyleAttr);
    }

    private void initParam(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index into the styleable array: 0 ring width, 1 first colour, 2
        // first text size, 3 second colour, 4 second text colour, 5 second text size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BenthCircleView,defStyleAttr,0);
        firstColor = typedArray.getColor(1,Color.GRAY);
        secondColor = typedArray.getColor(3,Color.GREEN);
        secondColor = typedArray.getColor(3,Color.GREEN);
        secondTextColor = typedArray.getColor(4,Color.GREEN);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // getDimension returns pixels, and the 5sp default is converted with the screen metrics,
        // e.g. 10 px at a scaled density of 2.
        cirleWidth = (int) typedArray.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,5,metrics));
        firstTextSize = (int) typedArray.getDimension(2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,21,metrics));
        secondTextSize = (int) typedArray.getDimension(5,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,metrics));
        // Recycled once all values are read; the typed array must not be used afterwards.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 200 and ring width 10 give center 100 and radius 95, so the stroke spans
        // 90 to 100 from the centre and meets the edge.
        int center = getMeasuredWidth() / 2;
        int radius = center - cirleWidth / 2;
        // A fresh Paint each frame; drawCircle sets every attribute it draws with.
        mPaint = new Paint();
        drawCircle(canvas,center,radius);
        drawBenthText(canvas,center,radius);
    }

    private void drawBottom(Canvas canvas, int center, int radius) {
        String strBottom = "车位";
        Rect boundBottom = new Rect();
        textPaint.getTextBounds(strBottom,0,strBottom.length(),boundBottom);
        canvas.drawText("车位",center-boundBottom.width()/2,getMeasuredWidth()+boundBottom.height() - 20,textPaint);
    }

    private void drawBenthText(Canvas canvas, int center, int radius) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        String currStrNum = String.valueOf(currentNum);
        String currStrTotal = " /" + String.valueOf(total);
        Rect bound = new Rect();
        Rect bound2 = new Rect();
        textPaint.setTextSize(firstTextSize);
        textPaint.getTextBounds(currStrNum,0,currStrNum.length(),bound);
        textPaint.setTextSize(secondTextSize);
        textPaint.getTextBounds(currStrTotal,0,currStrTotal.length(),bound2);
        // Both parts are measured at their own sizes and centred as one line, e.g. widths 40 and
        // 30 give x = center - 35 and x2 = x + 40.
        int totalWidth = bound.width() + bound2.width();
        int x = center - totalWidth / 2;
        // The baseline sits half the big number's height below the centre, which centres the
        // number vertically; the small text shares this baseline.
        int y = center + bound.height() / 2;
        int x2 = x + bound.width();
        textPaint.setColor(secondColor);
        textPaint.setTextSize(firstTextSize);
        canvas.drawText(currStrNum,x,y,textPaint);
        textPaint.setTextSize(secondTextSize);
        textPaint.setColor(secondTextColor);
        canvas.drawText(currStrTotal,x2,y,textPaint);
    }

    private void drawCircle(Canvas canvas,int center,int radius) {
        RectF rectF = new RectF(center - radius,center - radius,center + radius,center + radius);
        mPaint.setColor(firstColor);
        mPaint.setStrokeWidth(cirleWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        // The background full circle is drawn first, then the progress arc over it with the same
        // paint after only the colour changes.
        canvas.drawArc(rectF,0,360,false,mPaint);
        mPaint.setColor(secondColor);
        // Sweep is 360 * persent, e.g. 30 of 100 at the end of the animation gives 108 degrees,
        // from -80 to 28.
        canvas.drawArc(rectF,DEFUALT_START_ANGLE,360*persent,false,mPaint);
    }
    public void update(int currentNum,int total){
        this.currentNum = currentNum;
        this.total = total;
        // The animator runs from 0 to 2000 over 2000 ms, so value / circleValueDuration climbs
        // from 0 to 1.
        circleValueDuration = 2000;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, circleValueDuration)
                .setDuration(circleValueDuration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setStartDelay(50);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Example: currentNum 30, total 100 and value 1000 give 30 * 1000 / 100 / 2000 =
                // 0.15, and 0.3 at the end; with total 0 the float division yields Infinity or NaN
                // rather than throwing.
                persent = BenthCircleView.this.currentNum * 1.0f * value / BenthCircleView.this.total / circleValueDuration;
                // Requests a redraw so onDraw picks up the new persent.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }
}
