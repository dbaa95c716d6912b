package com.syneren.parkingfee.view.Refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新之外，在列表滑到底后继续上拉时触发加载更多，加载期间列表底部显示"正在加载..."。
 */
public class SwipeToRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private TextView footer;
    private int touchSlop;
    private float downY;
    private boolean loading;
    private boolean isGetedFullData;

    public SwipeToRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF999999);
        footer.setText("正在加载...");
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    public void setOnLoadListener(OnLoadListener l) {
        this.onLoadListener = l;
    }

    /**
     * 全部数据已取到时不再触发加载更多。
     */
    public void setIsGetedFullData(boolean full) {
        this.isGetedFullData = full;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        // Removing first keeps the footer from being added twice.
        listView.removeFooterView(footer);
        if (loading) {
            listView.addFooterView(footer, null, false);
        }
    }

    public void deleteFooter() {
        ListView listView = getListView();
        if (listView != null) {
            listView.removeFooterView(footer);
        }
    }

    private ListView getListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (downY - event.getY() > touchSlop && canLoad()) {
                setLoading(true);
                onLoadListener.onLoad();
            }
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        ListView listView = getListView();
        return onLoadListener != null && !loading && !isGetedFullData && !isRefreshing() && listView != null
                && listView.getAdapter() != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getCount() - 1;
    }
}
