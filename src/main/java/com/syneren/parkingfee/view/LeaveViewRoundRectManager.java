/*
 * Wraps an inflated layout that holds a centered TextView and a LeaveRoundRectView, and gives
 * setters to restyle them. Every constructor calls initView, which inflates the layout into this
 * LinearLayout, looks up both children and applies the current type. setType maps a type constant
 * to the alpha of the whole view. Text size and gap changes are passed on to the round-rect child.
 */
package com.syneren.parkingfee.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;

public class LeaveViewRoundRectManager extends LinearLayout {

    /**
     * Holds the result of inflate with attachToRoot true, which is this layout itself, so lookups
     * through it search this view's children.
     */
    private View view;
    private TextView tv_center;
    private LeaveRoundRectView view_cir;
    boolean inited;//初始化成功否
    public static final int TYPE_CLICBLE = 1;
    public static final int TYPE_UNCLICBLE = 2;
    /**
     * Starts as TYPE_CLICBLE, so the setType call at the end of initView gives full opacity.
     */
    private int type = TYPE_CLICBLE;

    public LeaveViewRoundRectManager(Context context) {
        super(context);
        initView(context);
    }

    public LeaveViewRoundRectManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public LeaveViewRoundRectManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeaveViewRoundRectManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

    }

    private void initView(Context context) {
        if (inited) return;
        inited = false;
        view = LayoutInflater.from(context).inflate(R.layout.include_leave_btn_oval, this, true);
        tv_center = (TextView)view.findViewById(R.id.tv_center);
        view_cir = (LeaveRoundRectView)view.findViewById(R.id.view_cir);
        // The round-rect child is redrawn once right after lookup, before any text or gap is set.
        view_cir.invalidate();
        setType(type);

    }

    //通过此方法设置样式（透明度）
    public void setType(int type) {
        this.type = type;
        // Only alpha changes here; setEnabled and setClickable are not called. Values other than
        // the two constants are stored, but the alpha stays as it was.
        switch (type) {
            case TYPE_CLICBLE:
                //可点击，不透明
                setAlpha(1f);
                break;
            case TYPE_UNCLICBLE:
                //不可点击，半透明
                setAlpha(0.33f);
                break;
        }
    }

    //设置中心文本
    public void setBtnText(String tv) {
        tv_center.setText(tv);
    }

    //设置文字大小
    public void setBtnTvSize(float dpValue) {
        // The argument is in dp and the unit is COMPLEX_UNIT_PX, so this relies on view_cir's
        // setDip2px returning a pixel value.
        tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, view_cir.setDip2px(dpValue));
    }

    //设置圈的空隙
    public void setGapSize(float size) {
        view_cir.resetGap(size);
    }


}
