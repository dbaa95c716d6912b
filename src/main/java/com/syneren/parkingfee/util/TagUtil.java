/*
 * Every logging method except the two json overloads has an empty body, so those calls do nothing,
 * while json forwards to the Logger library. All toast helpers end in one private showToast, which
 * keeps a single static Toast near the top of the screen. That Toast is built on the first call
 * and reused afterwards by changing its text and duration. Context arguments are ignored; the
 * resource-id variants resolve text through GlobalConstants.app and return null when it is not
 * set.
 */
package com.syneren.parkingfee.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.GlobalConstants;

public class TagUtil {
    public static void v(String tag, String message) {
    }


    public static void showLogcat(Class<?> c, String info) {
    }

    public static void showLogDebug(Class<?> c, String info) {
    }

    public static void showLogError(Class<?> c, String info) {
    }

    public static void showLogDebug(String info) {
    }

    public static void showLogError(String info) {

    }

    public static void v(String logInfo) {
    }

    public static void i(String logInfo) {
    }

    public static void i(String tag, String logInfo) {
    }

    public static void d(String logInfo) {
    }

    public static void d(String tag, String logInfo) {
    }

    public static void e(String logInfo) {
    }

    public static void e(String tag, String logInfo) {
    }

    public static void i(String action, String desc, String content) {
    }

    public static void e(String action, String desc, String content) {
    }
    public static void v(String action, String desc, String content) {
    }
    public static void d(String action, String desc, String content) {
    }
    /**
     * Passes the string to Logger.json, which pretty-prints it as JSON in the log.
     */
    public static void json(String logInfo){
        Logger.json(logInfo);
    }

    public static void json(String levelTag,String logInfo){
        Logger.json(levelTag,logInfo);
    }

    public static Toast showToastShort(String msg) {
        return showToast(msg, Toast.LENGTH_SHORT);
    }
    /**
     * The context argument is ignored; the text comes from GlobalConstants.app through the
     * resource overload of showToast.
     */
    public static Toast showToastShort(Context context, int resId) {
        return showToast(resId, Toast.LENGTH_SHORT);
    }
    public static Toast showToastLong(String msg) {
        return showToast(msg, Toast.LENGTH_LONG);
    }
    public static Toast showToastLong(Context context, String msg) {
        return showToast(msg, Toast.LENGTH_LONG);
    }
    public static Toast showToastLong(int resId) {
        return showToast(resId, Toast.LENGTH_LONG);
    }
    public static Toast showToastLong(Context context, int resId) {
        return showToast(resId, Toast.LENGTH_LONG);
    }
    /**
     * Shared by every helper, so a new message replaces the text of the current toast instead of
     * queuing another one.
     */
    static Toast toast;

    private static Toast showToast(int resId, int length){
        // The resource can't be resolved without the application, so null is returned; the d call
        // here has an empty body and logs nothing.
        if(GlobalConstants.app == null){
            d("ToastUtil","未初始化ToastUtil");
            return null;
        }
        String msg = GlobalConstants.app.getString(resId);
        return showToast(msg,length);
    }

    private static Toast showToast(String msg, int length){
        // Only the first call positions the toast, so the top offset is computed once and later
        // calls change only text and duration.
        if(toast == null){
            toast = Toast.makeText(GlobalConstants.app,msg,length);
            toast.setGravity(Gravity.TOP,0,getTopOffset());
        } else{
            toast.setText(msg);
            toast.setDuration(length);
        }
        toast.show();
        return toast;
    }
    /**
     * Example: mScreenHeight 1920 gives 1920 / 4.5 = 426 pixels after truncation; while the height
     * is still 0, 150 is passed through DataFormatUtil.setDip2px instead.
     */
    private static int getTopOffset(){
        int topOffset = BaseActivity.mScreenHeight;
        if(topOffset==0){
            topOffset = 150;
            topOffset = DataFormatUtil.setDip2px(GlobalConstants.app,topOffset);
        }else {
            topOffset = (int) (topOffset / 4.5);
        }
        return topOffset;
    }
    /**
     * Both overloads show a short toast, and the context is unused.
     */
    public static void showToast(Context context, String msg) {
        showToastShort(msg);
    }
    public static void showToast(String msg) {
        showToastShort(msg);
    }
}
