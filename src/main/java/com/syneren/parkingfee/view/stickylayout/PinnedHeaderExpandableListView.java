/*
 * Pins one group header over the top of the list. The header view comes from the listener and is
 * measured and laid out alongside the rows, but it is drawn after them, so it sits on top. On each
 * scroll, refreshHeader finds the group of the first visible row and asks the listener to fill the
 * header for that group. It then shifts the header upward while the next group's row overlaps it.
 */
package com.syneren.parkingfee.view.stickylayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 可展开列表，顶部固定显示第一个可见分组的组头；下一个组头到达时把它推上去。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    /**
     * This is never null while headerView is set, because headerView is only taken from it.
     * refreshHeader relies on that.
     */
    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;
    private int headerWidth, headerHeight;
    private boolean headerShown;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener l) {
        headerUpdateListener = l;
        // headerShown is reset and stays hidden until the posted refresh runs. That refresh runs
        // after the requested layout, when the first visible position is known.
        headerView = l == null ? null : l.getPinnedHeader();
        headerShown = false;
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                refreshHeader();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // This keeps whatever top the last refresh gave, so a relayout does not undo a
            // push-up.
            int top = headerView.getTop();
            headerView.layout(0, top, headerWidth, top + headerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && headerShown) {
            // Drawing happens after super.dispatchDraw, so the header covers the rows beneath it.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    private void refreshHeader() {
        if (headerView == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        // A negative group means the first visible row belongs to no group, and the header is
        // hidden.
        headerShown = group >= 0;
        if (!headerShown) {
            invalidate();
            return;
        }
        headerUpdateListener.updatePinnedHeader(headerView, group);
        // When the next group's header reaches the pinned one, the pinned one moves up with it.
        int top = 0;
        int next = getFlatListPosition(getPackedPositionForGroup(group + 1));
        // getChildAt returns null when the next group's row is not among the visible children, and
        // then the header stays at 0.
        View nextView = getChildAt(next - first);
        if (nextView != null && next > first && nextView.getTop() < headerHeight) {
            // For example, with headerHeight 48 and the next header's top at 30, top becomes -18.
            // The pinned header then spans -18 to 30 and ends where the next one starts.
            top = nextView.getTop() - headerHeight;
        }
        headerView.layout(0, top, headerWidth, top + headerHeight);
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshHeader();
    }
}
