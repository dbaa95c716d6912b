/*
 * Loading dialog built by createDialog, which applies the ProgressDialog style and progress_dialog
 * layout, ignores touches outside, and starts two images spinning in opposite directions. The
 * newest dialog is kept in the static ProgressDialogBar. dissmissPro and setProgressMsg act on
 * that static instance rather than on the object they are called on.
 */
package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.parkingfee.R;

/**
 * 自定义 progressbar
 */
public class ProgressDialogBarCp extends Dialog {
    /**
     * Replaced by every createDialog call, so only the most recently created dialog is reachable
     * here.
     */
    public static ProgressDialogBarCp ProgressDialogBar = null;
    private static ImageView im;
    private static AnimationDrawable animationDrawable=null;
    private long mExitTime;
    private static final int INTERVAL = 1500;

    public ProgressDialogBarCp(Context context) {
        super(context);
    }

    public ProgressDialogBarCp(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialogBarCp createDialog(Context context) {
        ProgressDialogBar = new ProgressDialogBarCp(context, R.style.ProgressDialog);
        ProgressDialogBar.setContentView(R.layout.progress_dialog);
        ProgressDialogBar.setCanceledOnTouchOutside(false);
        ImageView im1 = (ImageView) ProgressDialogBar
                .findViewById(R.id.progress_img2);
        ImageView im2 = (ImageView) ProgressDialogBar
                .findViewById(R.id.progress_img3);
        Animation anim1 = AnimationUtils.loadAnimation(context,R.anim.rotate_left);
        Animation anim2 = AnimationUtils.loadAnimation(context,R.anim.rotate_right);
        // One linear interpolator is shared by both animations so each spins at a constant speed
        // rather than easing in and out.
        LinearInterpolator lir = new LinearInterpolator();
        anim1.setInterpolator(lir);
        anim2.setInterpolator(lir);
        im1.startAnimation(anim1);
        im2.startAnimation(anim2);
        return ProgressDialogBar;
    }

    public static void animchange(Context context) {
        animationDrawable = (AnimationDrawable)im.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    public ProgressDialogBarCp setTitile(String strTitle) {
        return ProgressDialogBar;
    }

    public void dissmissPro() {
        // The frame animation is stopped only when the static field holds one; the dialog is
        // dismissed either way.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        ProgressDialogBar.dismiss();
    }

    public void setProgressMsg(String strMessage) {
        TextView tvMsg = (TextView) ProgressDialogBar.findViewById(R.id.text_progress);
        // If the current layout has no text_progress view, the message is dropped without error.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }


}
