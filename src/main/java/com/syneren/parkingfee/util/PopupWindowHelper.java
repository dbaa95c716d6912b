/*
 * Wraps one PopupWindow for one activity, sized full-width and as tall as its content. It shows at
 * the bottom of the parent's window and dims the screen by lowering the activity window's alpha.
 * The dismiss listener sets alpha back to 1, so any dismissal, by this class or by the PopupWindow
 * itself, brings back full brightness.
 */
package com.syneren.parkingfee.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup shown at the bottom of a screen (the share panel of the web pages); the screen behind
 * is dimmed while it shows.
 */
public class PopupWindowHelper {

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;

    public PopupWindowHelper(Activity activity) {
        mActivity = activity;
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background lets only the content view's own background show.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void setFocusableTouch(boolean focusable, boolean outsideTouchable) {
        mPopupWindow.setFocusable(focusable);
        mPopupWindow.setOutsideTouchable(outsideTouchable);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismissPopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Shows contentView at the bottom of parent's window and dims the screen to alpha.
     */
    public void showPopupWindow(View contentView, View parent, float alpha) {
        // The content is set only when it changes, so a caller can pass the same view on every
        // show.
        if (mPopupWindow.getContentView() != contentView) {
            mPopupWindow.setContentView(contentView);
        }
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Alpha is lowered after the popup is shown; for example, 0.5 halves the brightness of the
        // activity window behind the popup until dismissal restores 1.
        setWindowAlpha(alpha);
    }

    private void setWindowAlpha(float alpha) {
        // The window's layout parameters are changed and then written back with setAttributes,
        // which applies the new alpha to the window.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }
}
