/*
 * Receives the Messages posted by HttpResponseHandler on this Handler's looper thread and reacts
 * to them. Timeouts show a toast, failures show the server message unless suppressed by code, and
 * LOGIN_TIMEOUT opens a dialog that clears the session and opens LoginActivity. Success is only
 * logged here. Messages are dropped while the owning Activity is finishing. Fluent setters
 * configure one request; showTimeOut and code are reset after a message, so their suppression
 * covers one reply only.
 */
package com.syneren.parkingfee.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.service.UpdateService;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.UpdateDialog;

public class ResultHandler extends Handler{
    //http返回码匹配
    public static final int RESPONSE_FAIL = 0x5f;
    /**
     * Values of msg.what. They must stay distinct from each other and match what
     * HttpResponseHandler sets.
     */
    public static final int RESPONSE_SUCCESS = 0x60;
    public static final int RESPONSE_FINISH = 0x61;
    public static final int RESPONSE_START = 0x62;
    public static final int RESPONSE_TIME_OUT = 0x63;
    public static final int LOGIN_TIMEOUT = 0x64;

    public String url;
    //返回的点
    public int handlerFlag;
    public Class parser;
    private Context context = null;
    public boolean cache = false;
    public boolean showTimeOut = true;
    public boolean showLoginTimeOut = true;
    public boolean isShowProBar=true;
    /**
     * Failure-toast filter. Empty shows every failure, NO_FAIL_MSG hides all of them, and any
     * other value hides only failures whose response code equals it.
     */
    private String code = "";
    //设为code时不显示失败提示
    public static final String NO_FAIL_MSG="no_msg_fail";
    public ResultHandler(Context context) {
        this.context = context;
    }
    public ResultHandler setShowOutTime( boolean showTimeOut) {
        this.showTimeOut = showTimeOut;
        return this;
    }
    public ResultHandler setShowLoginTimeOut(boolean showLoginTimeOut) {
        this.showLoginTimeOut = showLoginTimeOut;
        return this;
    }
    public ResultHandler setShowProBar( boolean isShowProBar) {
        this.isShowProBar = isShowProBar;
        return this;
    }
    /**
     * Example: with "x" set, a reply with code "x" shows no toast and a reply with code "y" does.
     * Either way, the filter is cleared after that message.
     */
    public ResultHandler setNoneShowCode( String code) {
        this.code = code;
        return this;
    }
    //失败时不显示提示
    public ResultHandler setNoFailMsg( ) {
        this.code = NO_FAIL_MSG;
        return this;
    }
    //失败时总是显示提示
    public ResultHandler setHasFailMag( ) {
        this.code = "";
        return this;
    }
    public ResultHandler setUrl(String url) {
        this.url = url;
        return this;
    }
    public ResultHandler setFlag(int flag) {
        this.handlerFlag = flag;
        return this;
    }
    public ResultHandler setToCache(boolean cache) {
        this.cache = cache;
        return this;
    }
    public ResultHandler setParserClass(Class parser) {
        this.parser = parser;
        return this;
    }
    public Context getContext(){
        return context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stops toasts and the logout dialog from being shown over an Activity that is already
        // closing.
        if(context != null && context instanceof Activity && ((Activity)context).isFinishing()){
            return;
        }

        switch (msg.what) {
            case RESPONSE_TIME_OUT:
                if(context != null && showTimeOut) {
                    TagUtil.showToast(context,"请求超时");
                }
                // Re-armed, so setShowOutTime(false) silences only the next timeout.
                showTimeOut = true;
                TagUtil.showLogDebug(msg.what + "arg="+msg.arg1);
                break;
            case RESPONSE_FAIL:
                // obj must be a ResBase here; both HttpResponseHandler paths that send
                // RESPONSE_FAIL supply one.
                ResBase response = (ResBase) msg.obj;
                if(context != null) {
                    if (TextUtils.isEmpty(code)){
                        TagUtil.showToast(context, response.msg);
                    }else if(!code.equals(NO_FAIL_MSG)&&!code.equals(response.code)){
                        TagUtil.showToast(context, response.msg);
                    }
                }
                code = "";
                break;
            case RESPONSE_SUCCESS:
                TagUtil.showLogDebug("接收成功");
                break;
            case LOGIN_TIMEOUT:
                // 由于SID失效
                if (context != null && context instanceof Activity) {
                    // obj is the server's msg String, not a ResBase, because HttpResponseHandler
                    // replaces it before sending LOGIN_TIMEOUT.
                    if(msg.obj != null && showLoginTimeOut) {
                        showDialog((String) msg.obj);
                    }
                }
                break;
            default:
                break;
        }
        // Cleared after every message type, so a filter set for one request cannot carry over to
        // the next.
        code = "";
    }
    private void showDialog(String user) {
        showLogoutDialog(context, user);
    }
    /**
     * Shows the server text in an UpdateDialog that cannot be dismissed by touching outside it.
     * Confirming stops UpdateService, calls ActManager quit, clears the stored user data, starts
     * LoginActivity and closes the dialog, in that order. A null context or message only logs.
     */
    public void showLogoutDialog(final Context context, String errorMsg) {
        if (context != null && errorMsg != null) {
            TagUtil.showLogDebug("显示登出dialog"+(context instanceof Activity));

            final UpdateDialog dialog = new UpdateDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setProgressMsg(errorMsg);
            dialog.hideCustomBtn1();
            dialog.setProgressMsgDes("");
            View view = dialog.findViewById(R.id.prompt_sub);
            view.setBackgroundResource(R.drawable.login_btn_selector);
            dialog.setButton2OnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                    }
                    Intent updateIntent = new Intent(context, UpdateService.class);
                    context.stopService(updateIntent);
                    ActManager.getInstance().quit();
                    SettingPreferences.getInstance().clearUserMsg();

                    context.startActivity(new Intent(context, LoginActivity.class));
                    dialog.dismiss();

                }
            },"确定",R.drawable.btn_yellow_selector);
        } else {
            TagUtil.showLogDebug("httpresponse 上下文为空");
        }
    }
}
