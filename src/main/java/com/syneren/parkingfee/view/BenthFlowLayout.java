/*
 * A tag row is made in two passes. addTextView replaces the children with styled TextViews.
 * onMeasure and onLayout then run the same left-to-right wrapping walk over the visible children:
 * the first sizes the view, the second places each child. The two walks must wrap at identical
 * points, so a change to one has to be made in the other.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 泊位类型标签的流式布局：子 view 从左到右排列，一行放不下就换行。
 */
public class BenthFlowLayout extends ViewGroup {

    private int spacing;

    public BenthFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spacing is 6dp, for example 18px at density 3. It serves both as the gap between
        // tags and as the gap between rows.
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    /**
     * 清空后为每个字符串加一个标签。
     */
    public void addTextView(Context context, String[] texts) {
        removeAllViews();
        for (String text : texts) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(0xFF1E88E5);
            // Padding is spacing horizontally and half of it vertically, for example 18px and 9px
            // at density 3.
            tv.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            GradientDrawable bg = new GradientDrawable();
            // The stroke grows with density: 2px at density 1 and 4px at density 3.
            bg.setStroke(1 + spacing / 6, 0xFF1E88E5);
            bg.setCornerRadius(spacing);
            tv.setBackground(bg);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With UNSPECIFIED the width is unbounded, so everything stays on one line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test keeps the first tag of a row in place even when it is wider than
            // maxWidth, so no empty row is created.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // x includes a trailing gap, so it is subtracted. For example, with maxWidth 300,
            // spacing 18 and three 120px tags: the first ends at x = 138 (width 120), the second
            // at 276 (width 258), and the third wraps, since 276 + 120 > 300.
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        // resolveSize clamps the wanted size to the limit given by EXACTLY or AT_MOST specs.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the final bounds. It matches measuring only when the view received
        // the width it was measured with.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Children are offset by the padding, which the walk itself leaves out.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
