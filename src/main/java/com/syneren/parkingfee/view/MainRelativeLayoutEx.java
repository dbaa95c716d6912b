/*
 * Runs the parking screen's pull-down panel. It inflates fragment_park, measures range (the
 * distance from the arrow row's top to the bottom of the top layout) and lets the bottom panel
 * move along translationY between 0 (closed) and range (open), by dragging or by animation. Touch
 * handling works only after setCanTranY(true). Interception claims mostly vertical drags based on
 * isOpen and the panel's scrollY. onTouchEvent moves the panel and, on release, picks open or
 * close from the fling speed or the drag distance. open and close share one animator, oa. Each
 * step also drives the count-area transforms and resizes the background image to follow the
 * panel's top edge.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.helper.SimpleAnimatorListener;

import java.io.File;

public class MainRelativeLayoutEx extends RelativeLayout implements View.OnClickListener {
    private View rl_top;
    private View ll_down_arror;
    private View park_rl_count;
    private View view_count;
    private View iv_meteor_long;
    private View iv_meteor_short;
    private View bottomView;
    private View rlToParkView;
    private DisplayMetrics displayMetrics;

    private View ivUp;
    private View ivDown;
    private ImageView ivParkFragBg;
    /**
     * On Android File.separator is '/', so this is an asset path under the fonts folder.
     */
    private final String FONT_DIGITAL_7 = "fonts".concat(File.separator).concat("DINCONC.OTF");
    /**
     * Raw screen coordinates from the last intercepted event; lastY is shared with onTouchEvent so
     * each event's delta is measured from the previous event.
     */
    private int lastInterceptX;
    private int lastInterceptY;
    private int lastY;
    /**
     * The single open/close animator; while it runs, open and close start nothing new, and
     * ACTION_DOWN cancels it.
     */
    private ObjectAnimator oa;
    /**
     * Set true only when an open animation finishes without being cancelled, and false when a
     * close animation ends.
     */
    private boolean isOpen = false;
    private VelocityTracker mVelocity;
    /**
     * Panel travel in pixels; it stays 0 until the first global layout of rl_top sets it.
     */
    private int range;
    /**
     * Overshoot for the first open and the full translations of the count area, in pixels, filled
     * in once by setMetrics.
     */
    private float shakeHeight;
    private float txTimeTranY;
    private float llContentTranY;

    /**
     * False by default, so the panel ignores drags until setCanTranY(true) is called.
     */
    private boolean canTranY = false;

    public MainRelativeLayoutEx(Context context) {
        super(context);
        init();
    }

    public MainRelativeLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainRelativeLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_park, this, true);
        mVelocity = VelocityTracker.obtain();
        // bottomView is looked up right after inflation, so the touch and animation code can use
        // it even before onFinishInflate.
        bottomView = findViewById(R.id.fl_bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when this view is inflated from XML; with the code-only
        // constructor, the views below stay unset.
        setVerticalScrollBarEnabled(false);
        rl_top = findViewById(R.id.park_clock_Linear_count);
        //文字移动的时候需要的距离
        ll_down_arror = findViewById(R.id.ll_down_arror);
        park_rl_count = findViewById(R.id.park_rl_count);
        view_count = findViewById(R.id.view_count);
        iv_meteor_long = findViewById(R.id.iv_meteor_long);
        iv_meteor_short = findViewById(R.id.iv_meteor_short);

        final Typeface font = Typeface.createFromAsset(getContext().getAssets(), FONT_DIGITAL_7);

        TextView txGeting = (TextView) findViewById(R.id.park_clock_gx);
        TextView txCounting = (TextView) findViewById(R.id.park_clock_text_count);
        txGeting.setTypeface(font);
        txCounting.setTypeface(font);
        rlToParkView = findViewById(R.id.parkandrecharge);

        View iv_meteor_long_to_park = findViewById(R.id.iv_meteor_long_to_park);
        View iv_meteor_short_to_park = findViewById(R.id.iv_meteor_short_to_park);
        ivParkFragBg = (ImageView) findViewById(R.id.iv_park_frag_bg);
        //给ivParkFragBg设置初始高度

        rl_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MarginLayoutParams mMar = (MarginLayoutParams) bottomView.getLayoutParams();
                mMar.topMargin = ll_down_arror.getTop();
                bottomView.requestLayout();
                rl_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                range = rl_top.getHeight() - ll_down_arror.getTop();
                ViewGroup.LayoutParams layoutParams = rlToParkView.getLayoutParams();
                layoutParams.height = ll_down_arror.getTop();
                rlToParkView.setLayoutParams(layoutParams);
                setIvHeight(ivParkFragBg, ll_down_arror.getTop());
            }
        });
        // This listener only removes itself and has no other effect.
        ll_down_arror.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_down_arror.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        ivUp = findViewById(R.id.iv_up_arrow);
        ivUp.setOnClickListener(this);
        setArrowAnima(ivUp);
        ivDown = findViewById(R.id.iv_down_arrow);
        ivDown.setOnClickListener(this);
        setArrowAnima(ivDown);
        view_count.setOnClickListener(this);
        // proportion is the vertical-to-horizontal slope of the streak. With distance 150dp at
        // density 2, the view moves 300 px left and about 163 px down (300 × 0.5423729).
        startMeteorAnim(iv_meteor_long, 0.5423729f, 7000, 500, 150);
        startMeteorAnim(iv_meteor_short, 133f / 238f, 6000, 4000, 140);

        // Must run before any drag or open, since those read shakeHeight, txTimeTranY and
        // llContentTranY.
        setMetrics();
        startMeteorAnim(iv_meteor_long_to_park, 0.5423729f, 7000, 500, 150);
        startMeteorAnim(iv_meteor_short_to_park, 133f / 238f, 6000, 4000, 140);
    }

    private void setArrowAnima(View view) {
        // The arrow bobs between -5dp and +2dp while fading between 0.3 and 1, each cycle taking
        // 1.5 s and reversing forever.
        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation tAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, DataFormatUtil.setDip2px(getContext(), -5),
                Animation.ABSOLUTE, DataFormatUtil.setDip2px(getContext(), 2));
        tAnim.setDuration(1500);
        tAnim.setRepeatCount(-1);
        tAnim.setRepeatMode(Animation.REVERSE);
        tAnim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        AlphaAnimation aAnim = new AlphaAnimation(0.3f, 1.0f);
        aAnim.setDuration(1500);
        aAnim.setRepeatCount(-1);
        aAnim.setRepeatMode(Animation.REVERSE);
        aAnim.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
        animSet.addAnimation(tAnim);
        animSet.addAnimation(aAnim);
        view.startAnimation(animSet);
    }

    private void setIvHeight(View view, int top) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = top;
        view.setLayoutParams(layoutParams);
    }

    private void setMetrics() {
        // The null check makes the dp-to-pixel conversions happen only once per view.
        if (displayMetrics == null) {
            displayMetrics = ivParkFragBg.getResources().getDisplayMetrics();
            shakeHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
            txTimeTranY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
            llContentTranY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
            TagUtil.showLogDebug("shakeHieght: " + shakeHeight);
        }

    }

    private void startMeteorAnim(View view, float proportion, int duration, int startDelay, int distance) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float delatX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, distance, displayMetrics);
        // getLeft and getTop are read when this is called; here that is inside onFinishInflate,
        // before the first layout.
        float tranX = view.getLeft() - delatX;
        float tranY = view.getTop() + delatX * proportion;
        // Keyframes are spaced evenly. Translation has 6 values (5 intervals), so the view reaches
        // its target at one fifth of the run. Alpha and scale have 9 values (8 intervals) and
        // reach 0 at three eighths, so for 7000 ms the streak is hidden after roughly 2625 ms
        // (before the decelerating interpolator) until the repeat.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", view.getLeft(), tranX, tranX, tranX, tranX, tranX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", view.getTop(), tranY, tranY, tranY, tranY, tranY);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1f, 0.3f, 0, 0, 0, 0, 0, 0);
        PropertyValuesHolder pvhSx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 0.4f, 0, 0, 0, 0, 0, 0);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.2f, 0, 0, 0, 0, 0, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhA, pvhSx, pvhSY).setDuration(duration);
        objectAnimator.setRepeatCount(-1);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.start();
        ObjectAnimator objectAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 1).setDuration(10000);
        objectAlpha.setRepeatCount(-1);
        objectAlpha.setRepeatMode(ValueAnimator.RESTART);
        AnimatorSet animSet1 = new AnimatorSet();
        animSet1.play(objectAnimator).before(objectAlpha);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When dragging is off, nothing is intercepted and children get every event.
        if (!canTranY) {
            return false;
        }
        boolean intercept = false;
        // Raw screen coordinates keep the deltas steady while the panel itself moves.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int delatX = x - lastInterceptX;
                int delatY = y - lastInterceptY;
                // Only mostly vertical moves count. When open, an upward drag is claimed only if
                // the panel's content is scrolled more than 10 px. When closed, a downward drag is
                // claimed only if it is scrolled 10 px or less. Other moves go to the children.
                if (Math.abs(delatY) > Math.abs(delatX)) {
                    intercept = true;
                    if (isOpen) {
                        if (delatY < 0 && bottomView.getScrollY() > 10) {
                            intercept = true;
                        } else {
                            intercept = false;
                        }
                    } else {
                        if (delatY > 0 && bottomView.getScrollY() <= 10) {
                            intercept = true;
                        } else {
                            intercept = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A touch during a running animation stops it and takes the gesture, so the user
                // grabs the panel mid-flight.
                if (oa != null && oa.isRunning()) {
                    oa.cancel();
                    intercept = true;
                    break;
                }
                intercept = false;
                break;
        }
        // All last positions are updated on every event, so each delta covers a single step.
        lastY = y;
        lastInterceptX = x;
        lastInterceptY = y;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTranY) {
            return super.onTouchEvent(event);
        }
        // Every event is fed to the tracker so the release velocity covers the whole gesture.
        mVelocity.addMovement(event);
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Movement since the previous event; for example, lastY 500 and y 520 move the
                // panel 20 px down.
                int delatY = y - lastY;
                animatePull(delatY);
                arrowDownHidde(true, ivDown);
                break;
            case MotionEvent.ACTION_DOWN:
                if (oa != null && oa.isRunning()) {
                    oa.cancel();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second. A fling faster than 50 opens when moving down and
                // closes when moving up.
                mVelocity.computeCurrentVelocity(1000);
                float yVelocity = mVelocity.getYVelocity();
                boolean isScroll = false;
                if (Math.abs(yVelocity) > 50) {
                    isScroll = yVelocity > 0;
                } else {
                    // Slow release with range 400 (threshold 400/5 = 80, integer division): when
                    // closed, it opens only if pulled past 80 px and not moving up. When open, it
                    // closes only if pushed more than 80 px back and moving up; otherwise it
                    // reopens.
                    boolean direUp = yVelocity < 0 ? true : false;
                    if (!isOpen){
                        //下拉超过五分之一且不是向上滑动时展开
                        isScroll = bottomView.getTranslationY()>range/5?true:false;
                        if (isScroll){
                            isScroll = direUp?false:true;
                        }
                    }else{
                        boolean scroll = Math.abs(range-bottomView.getTranslationY())>range/5?true:false;
                        isScroll = scroll?direUp?false:true:true;
                    }
                }
                if (isScroll) {
                    open();
                } else {
                    close();
                }
                // Cleared so the next gesture starts with no old samples.
                mVelocity.clear();
                break;
        }
        lastY = y;
        // While the panel can move, always consumes the event so MOVE and UP keep arriving.
        return true;
    }

    private void animatePull(int t) {
        TagUtil.showLogDebug("animatePull:  t:" + t + "    bottomView.getTranslationY():" + getBottomTranY());
        // Adds the delta to the current offset and clamps to [0, range]; with range 400, offset
        // 390 and t 30, the result is 400.
        float v = t + getBottomTranY();
        v = Math.max(0, Math.min(v, range));
        ViewHelper.setTranslationY(bottomView, v);
        setCountTranAnim(v / range);
        // The background grows with the panel, so its height is always the arrow row's top plus
        // the current offset.
        setIvHeight(ivParkFragBg, (int) (ll_down_arror.getTop() + v));
    }

    public void open() {
        // Returns when an animation is running or the panel already sits at range, so repeated
        // taps or releases do not restart it.
        if (oa != null && oa.isRunning() || getBottomTranY() == range) {
            return;
        }
        if (isOpen) {
            oa = ObjectAnimator.ofFloat(bottomView, "translationY", getBottomTranY(), range);
        } else {
            // Opening from closed adds a bounce, for example 400 → 380 → 400 with a 20 px
            // shakeHeight.
            oa = ObjectAnimator.ofFloat(bottomView, "translationY", getBottomTranY(), range, range - shakeHeight, range);
        }
        // The count area jumps straight to its final state; it is not animated with the panel.
        setCountTranAnim(1f);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                arrowDownHidde(true, ivDown);
            }

            // Each open makes a new listener, so this flag starts false for every animation.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // isOpen only changes in the end callback, never at start or when cancelled.
                isOpen = true;
                // On finish the background takes the full rl_top height, which equals the arrow
                // row's top plus range.
                setIvHeight(ivParkFragBg, rl_top.getHeight());
            }
        });
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animation.getAnimatedFraction();
                // The offset is read each frame, so the background follows the animated panel.
                setIvHeight(ivParkFragBg, ll_down_arror.getTop() + (int) getBottomTranY());
            }
        });
        oa.setDuration(300);
        oa.start();
    }

    private void arrowDownHidde(boolean isHidde, View view) {
        if (isHidde) {
            view.clearAnimation();
            view.setVisibility(INVISIBLE);
        } else {
            view.setVisibility(VISIBLE);
            setArrowAnima(view);
        }
    }

    public void close() {
        // A running animation, including an opening one, is left alone; the down arrow only
        // reappears if the panel is already at 0.
        if (oa != null && oa.isRunning()) {
            if (getBottomTranY() == 0) {
                arrowDownHidde(false, ivDown);
            }
            return;
        }
        setCountTranAnim(0f);
        // Resets the panel's inner scroll, so the closed-state intercept test (scrollY ≤ 10) lets
        // a new pull-down through.
        bottomView.scrollTo(0, 0);
        oa = ObjectAnimator.ofFloat(bottomView, "translationY", getBottomTranY(), 0f);
        oa.setInterpolator(new DecelerateInterpolator());
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animation.getAnimatedFraction();
                setIvHeight(ivParkFragBg, ll_down_arror.getTop() + (int) getBottomTranY());
            }
        });
        // There is no cancel check here. Because cancel also fires onAnimationEnd, a close stopped
        // by ACTION_DOWN still sets isOpen false and resets the arrow and background.
        oa.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpen = false;
                arrowDownHidde(false, ivDown);
                setIvHeight(ivParkFragBg, ll_down_arror.getTop());
            }
        });
        oa.setDuration(250);
        oa.start();
    }

    private void setCountTranAnim(float persent) {
        // Clamped to 0–1. At 0.5 the count block moves 9dp down, view_count scales to 1.05 and the
        // arrow row moves 4dp down; at 1 these become 18dp, 1.1 and 8dp.
        persent = Math.max(0, Math.min(persent, 1));
        ViewHelper.setTranslationY(park_rl_count, txTimeTranY * persent);
        ViewHelper.setScaleX(view_count, 1.0f + 0.1f * persent);
        ViewHelper.setScaleY(view_count, 1.0f + 0.1f * persent);
        ViewHelper.setTranslationY(ll_down_arror, llContentTranY * persent);
    }

    private float getBottomTranY() {
        // Read live from the view each time, so drags and animations always start from the panel's
        // real position.
        return bottomView.getTranslationY();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is released when the view leaves the window.
        mVelocity.recycle();
        // Left null while detached; onAttachedToWindow obtains a new tracker.
        mVelocity = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the tracker from init is kept; only a recycled one is replaced.
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
    }

    public boolean isCanTranY() {
        return canTranY;
    }

    public void setCanTranY(boolean canTranY) {
        // Turns both interception and touch-driven movement on or off.
        this.canTranY = canTranY;
    }

    @Override
    public void onClick(View v) {
        // The up arrow closes, the down arrow opens, and the count view toggles.
        switch (v.getId()) {
            case R.id.iv_up_arrow:
                close();
                break;
            case R.id.iv_down_arrow:
                open();
                break;
            case R.id.view_count:
                toggle();
                break;
        }
    }

    private void toggle() {
        // isOpen changes only when an animation ends, so a tap during opening calls open, which
        // returns at once because oa is running.
        if(isOpen){
            close();
        }else{
            open();
        }
    }
}
