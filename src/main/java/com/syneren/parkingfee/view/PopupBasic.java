package com.syneren.parkingfee.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syneren.parkingfee.R;

/**
 * Wraps a PopupWindow shown against the activity's root decor view. The gravity show methods dim
 * the whole activity window.
 */
public class PopupBasic {

    private Window mWnd;
    private View mAnchor;
    private PopupWindow mPopupWindow = null;

    // Animating Effect
    public final static int CtLeftToRight = 11001;
    public final static int CtTopToBottom = 11002;

    public final static int SELECT_PHOTOS = 11003;
    public final static int SELECT_CAMERA = 11004;

    /**
     * create popup window or bubble
     *
     * @param aWnd         current activity window
     * @param aPopupView   popup content view
     * @param aPopupWidth  popup width
     * @param aPopupHeight popup height
     */
    public PopupBasic(Window aWnd, View aPopupView, int aPopupWidth, int aPopupHeight) {
        mWnd = aWnd;
        // Anchoring to the decor root lets showAtLocation take screen coordinates from any view in
        // the window.
        mAnchor = aWnd.getDecorView().getRootView();
        mPopupWindow = new PopupWindow(aPopupView, aPopupWidth, aPopupHeight);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Set Whether Popup can be closed by click outside
     */
    public void setClickOutsideClose(boolean aIsClose) {
        mPopupWindow.setOutsideTouchable(aIsClose);
        mPopupWindow.setFocusable(aIsClose);
        mPopupWindow.setTouchable(aIsClose);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions. Passing false also removes it.
        mPopupWindow.setBackgroundDrawable(
                aIsClose ? new ColorDrawable(0x4F000000)
                        : null);

        // The listener that restores full window alpha is attached only here. If this is never
        // called, a dim from show() stays after dismissal.
        mPopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * set animation display style
     */
    public void setAnimation(int aStyleID) {
        mPopupWindow.setAnimationStyle(aStyleID);
    }

    /**
     * check popup/bubble show or not
     */
    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * show popup window
     *
     * @param aPosView current button
     * @param xOffset  x offset
     * @param yOffset  y offset
     */
    public void show(View aPosView, int xOffset, int yOffset) {
        // Places the popup at the screen position of aPosView plus the offsets, e.g. view at (100,
        // 400) with offsets (0, 50) gives (100, 450). Does nothing while already shown.
        if (!mPopupWindow.isShowing()) {
            int[] pos = new int[2];
            aPosView.getLocationOnScreen(pos);
            mPopupWindow.showAtLocation(
                    mAnchor, Gravity.NO_GRAVITY,
                    pos[0] + xOffset, pos[1] + yOffset);
        }
    }

    /**
     * show popup window
     *
     * @param aPosView
     * @param aGravity
     * @param xOffset
     * @param yOffset
     */
    public void show(View aPosView, int aGravity, int xOffset, int yOffset) {
        if (!mPopupWindow.isShowing()) {
            backgroundAlpha(0.5f);
            // Overrides any style given to setAnimation, on every show.
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.showAtLocation(mAnchor, aGravity, xOffset, yOffset);
        }
    }

    /**
     * show popup window
     *
     * @param aPosView
     * @param aGravity
     * @param xOffset
     * @param yOffset
     * @param alpha
     */
    public void show(View aPosView, int aGravity, int xOffset, int yOffset, float alpha) {
        if (!mPopupWindow.isShowing()) {
            backgroundAlpha(alpha);
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            mPopupWindow.showAtLocation(mAnchor, aGravity, xOffset, yOffset);
        }
    }

    /**
     * set background alpha
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mWnd.getAttributes();
        // Applies to the entire activity window, not just the popup area.
        lp.alpha = bgAlpha;    // 0.0~1.0
        mWnd.setAttributes(lp);
    }

    public void hide() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    // Get current popup/bubble instance
    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }


    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

}
