// Stand-in for the maker's pull-to-refresh library (not served by any registry): a plain working
// pull-to-refresh. A label row above and below the refreshable view grows as the user drags past the
// top (or bottom) of the content; released far enough, it shows the refreshing label and calls the
// OnRefreshListener2 until onRefreshComplete().
package com.syneren.erefreshlib.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The labels of a header or footer (or of several at once, through a proxy). */
    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);

        void setPullLabel(CharSequence pullLabel);

        void setRefreshingLabel(CharSequence refreshingLabel);

        void setReleaseLabel(CharSequence releaseLabel);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int threshold;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private LoadingLayout pulling;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, "下拉刷新...", "松开刷新...");
        footer = new LoadingLayout(context, "上拉加载...", "松开加载...");
        refreshableView = createRefreshableView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the content shows its first row in full. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its last row in full. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.lastUpdated = label;
                if (includeEnd) footer.lastUpdated = label;
                update();
            }

            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pull = label;
                if (includeEnd) footer.pull = label;
                update();
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshingLabel = label;
                if (includeEnd) footer.refreshingLabel = label;
                update();
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.release = label;
                if (includeEnd) footer.release = label;
                update();
            }

            private void update() {
                header.show(header.getLayoutParams().height);
                footer.show(footer.getLayoutParams().height);
            }
        };
    }

    /** Ends a refresh: hides the header and footer again. */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        header.show(0);
        footer.show(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startPull(ev);
    }

    /** Tracks a drag; true once it pulls past the start or end of content that shows its edge. */
    private boolean startPull(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                pulling = header;
            } else if (-dy > touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                pulling = footer;
            }
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            return startPull(ev) || (ev.getAction() == MotionEvent.ACTION_DOWN && !refreshing && mode != Mode.DISABLED);
        }
        int distance = (int) Math.max(0, (pulling == header ? 1 : -1) * (ev.getY() - downY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(Math.min(distance, threshold * 2));
                break;
            case MotionEvent.ACTION_UP:
                LoadingLayout released = pulling;
                pulling = null;
                if (distance >= threshold && listener != null) {
                    refreshing = true;
                    released.refreshing = true;
                    released.show(threshold);
                    if (released == header) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                break;
        }
        return true;
    }

    /** A header or footer row: one text line for the state, and the last-updated label under it. */
    private final class LoadingLayout extends TextView {
        CharSequence pull;
        CharSequence release;
        CharSequence refreshingLabel = "正在加载...";
        CharSequence lastUpdated;
        boolean refreshing;

        LoadingLayout(Context context, CharSequence pull, CharSequence release) {
            super(context);
            this.pull = pull;
            this.release = release;
            setGravity(Gravity.CENTER);
        }

        void show(int height) {
            if (height == 0) {
                refreshing = false;
            }
            CharSequence state = refreshing ? refreshingLabel : height >= threshold ? release : pull;
            setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
            getLayoutParams().height = height;
            requestLayout();
        }
    }
}
