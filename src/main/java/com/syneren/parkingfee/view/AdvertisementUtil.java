/*
 * Shows a full-screen popup for a special news item from a ResMainInfo response over the host
 * activity. Tapping the image saves the news creation time and clears the fragment's news red dot
 * when that time changed. It then stores the item's sign, opens its address in WebViewActivity and
 * closes the popup. The back key also closes it. resMainActivity.data is read both when the popup
 * is built and on each tap.
 */
package com.syneren.parkingfee.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.ParkingFragment;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.mode.ResMainInfo;
import com.syneren.parkingfee.util.AppFunctionUtil;

/**
 * 广告弹窗工具类
 */
public class AdvertisementUtil {

    /**
     * Host activity whose window is dimmed and which starts WebViewActivity.
     */
    private Activity context;
    private ResMainInfo resMainActivity;
    private PopupWindow activityPopWin;
    /**
     * May be null; the click handler checks it before clearing the red dot.
     */
    private ParkingFragment parkFragment;
    /**
     * Used only as the anchor view passed to showAtLocation.
     */
    private TextView title;

    public AdvertisementUtil(Activity context, TextView title, ResMainInfo resMainActivity, ParkingFragment parkFragment) {
        this.context = context;
        this.resMainActivity = resMainActivity;
        this.parkFragment = parkFragment;
        this.title = title;
    }

    /**
     * Dims the host window to 0.6 alpha before showing; dismissing the popup restores it to 1.0.
     */
    public void createPop() {
        //设置背景透明度
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.6f;
        context.getWindow().setAttributes(params);

        View popView = View.inflate(context, R.layout.pop_main_activity, null);
        // Focusable in touch mode so popView receives key events and the back-key listener below
        // can run.
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        // The final true makes the popup focusable, so key input goes to its content rather than
        // the activity.
        activityPopWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        activityPopWin.setFocusable(true);
        activityPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                context.getWindow().setAttributes(lp);
            }
        });

        ImageView main_activity_img = (ImageView) popView.findViewById(R.id.main_activity_img);

        main_activity_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String savefirstNewsCTime = SettingPreferences.getInstance().getFirstNewsCreateTime();
                // The red dot is cleared and the new time saved only when it differs from the
                // stored one, i.e. the first time this news item is opened.
                if (!savefirstNewsCTime.equals(resMainActivity.data.FirstNewsCreateTime)) {
                    SettingPreferences.getInstance().setFirstNewsCreateTime(resMainActivity.data.FirstNewsCreateTime);
                    if (parkFragment != null) {
                        parkFragment.setRedImg(ParkingFragment.NEWS_RED_FLAG, false);
                    }
                }
                SettingPreferences.getInstance().setActivityUrl(resMainActivity.data.SpecialNewsSign);
                Intent intent = new Intent(context, WebViewActivity.class);
                String url = resMainActivity.data.SpecialNewsAddress;
                intent.putExtra("url", url);
                intent.putExtra("title","停车资讯");
                context.startActivity(intent);
                // Dismissing here triggers the dismiss listener, which brings the window back to
                // full alpha after the web page is launched.
                closePopupWindow();
            }
        });
        popView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN closes the popup once per press, and returning true
                // stops the back press from reaching the activity too.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    closePopupWindow();
                    return true;
                }
                return false;
            }
        });

        AppFunctionUtil.initImageLoader(GlobalConstants.app);
        // The image URL comes from the same response the click handler reads.
        ImageLoader.getInstance().displayImage(resMainActivity.data.SpecialNewsImage, main_activity_img);

        // 显示窗口
        activityPopWin.showAtLocation(title, Gravity.CENTER, 0, 0);
    }

    private void closePopupWindow() {
        // The guard makes a second call harmless, and nulling the field means a closed popup is
        // never dismissed again.
        if (null != activityPopWin && activityPopWin.isShowing()) {
            activityPopWin.dismiss();
            activityPopWin = null;
        }
    }

}
