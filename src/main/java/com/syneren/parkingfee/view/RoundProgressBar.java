package com.syneren.parkingfee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动页倒计时圆环：设置回调即开始计时，圆环走满后回调一次；设置 null 则停止。
 */
public class RoundProgressBar extends View {

    public interface RpbCallBack {
        void callBack();
    }

    private static final long DURATION = 3000;
    private static final long FRAME = 50;

    private RpbCallBack rpbCallBack;
    private long startTime;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (SystemClock.uptimeMillis() - startTime < DURATION) {
                postDelayed(this, FRAME);
            } else if (rpbCallBack != null) {
                RpbCallBack callBack = rpbCallBack;
                rpbCallBack = null;
                callBack.callBack();
            }
        }
    };

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRpbCallBack(RpbCallBack callBack) {
        removeCallbacks(tick);
        rpbCallBack = callBack;
        if (callBack != null) {
            startTime = SystemClock.uptimeMillis();
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawCircle(cx, cy, r, paint);
        float done = startTime == 0 ? 0 : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, -90, 360 * done, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        int left = (int) Math.ceil((1 - done) * DURATION / 1000f);
        canvas.drawText(left + "s", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
