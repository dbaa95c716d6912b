/*
 * Turns the outcome of one HTTP call into a Message for the controller's ResultHandler, showing a
 * progress dialog from onStart until a result or failure arrives. onSuccess parses the body with
 * the controller's parser class, checks it against a value MathsUtil.getDataContentDM5 derives
 * from the raw text, and picks RESPONSE_SUCCESS, RESPONSE_FAIL, LOGIN_TIMEOUT or
 * RESPONSE_TIME_OUT. onFailure always sends RESPONSE_TIME_OUT. Each message carries the
 * controller's handlerFlag in arg1, so callers can tell adjacent requests apart.
 */
package com.syneren.parkingfee.http.parkokhttp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syneren.parkingfee.http.JsonUtil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ProgressDialogBarCp;

public class OkHttpCommonCallBack {

    private ProgressDialogBarCp progressBar = null;

    private long lasttime;

    private int requestType;

    private int requestCount;

    private final int MaxRepeat = 2;//重复次数

    private RequsetController controller;

    private String dataContent;

    public OkHttpCommonCallBack(RequsetController controller) {
        this.controller = controller;
        this.requestCount = 0;
    }

    public void onStart() {
        initProBar();
    }

    private void initProBar() {
        // The dialog appears only when the controller has a context, which the two-argument
        // constructor taking a request id never sets.
        if (controller.getContext() != null && controller.isShowProBar) {
            progressBar = ProgressDialogBarCp.createDialog(controller.getContext());
            progressBar.show();//默认开启进度条
        }
        lasttime = System.currentTimeMillis();
    }

    public void closeProBar() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
            progressBar = null;
        }
    }

    public Handler getHandler() {
        return controller.getmHandler();
    }

    protected void onSuccess(String result) {
        closeProBar();
        dealWidthData(result);
    }

    private void dealWidthData(String resultStr) {
        // A null or empty body is treated as a failure, so the handler gets RESPONSE_TIME_OUT
        // rather than a parse attempt.
        if (resultStr == null || resultStr.equals("")) {
            onFailure(0, resultStr);
            return;
        }
        TagUtil.showLogDebug("dataContent=" + resultStr);
        if (!TextUtils.isEmpty(resultStr)) {
            dataContent = MathsUtil.getDataContentDM5(resultStr);
        }
        TagUtil.showLogDebug("dataContent=" + dataContent);

        Object resJson = JsonUtil.fromJson(resultStr, controller.parser);
        // The cast requires the parser class to extend ResBase. A null parse result passes the
        // cast and is handled in the else branch as RESPONSE_TIME_OUT.
        ResBase tempbase = (ResBase) resJson;
        Message message = Message.obtain();
        message.what = ResultHandler.RESPONSE_SUCCESS;
        message.arg1 = controller.handlerFlag;
        if (resJson != null) {
            message.obj = resJson;
            // On a failed check, https URLs other than one fixed host get their message replaced
            // and fail. Otherwise the check failure is only logged, and the status decides: a
            // non-empty status other than "1" fails, and anything else is still delivered as
            // success.
            if (!MathsUtil.isCheckSuccess(tempbase, dataContent)) {
                if (controller.url.contains("https://") && !controller.url.contains("https://www.parkingservice.example")) {
                    tempbase.msg = "数据校验失败,请重新操作";
                    message.what = ResultHandler.RESPONSE_FAIL;
                    getHandler().sendMessage(message);
                } else {
                    TagUtil.showLogDebug("----数据校验失败----");
                    if (!TextUtils.isEmpty(tempbase.status) && !tempbase.status.equals("1")) {
                        message.what = ResultHandler.RESPONSE_FAIL;
                    }
                    getHandler().sendMessage(message);
                }
                return;
            }
            // Status "1" means success. Code "sid_expire" becomes LOGIN_TIMEOUT with only the
            // message string as obj instead of the parsed object.
            if (!tempbase.status.equals("1")) {
                if (tempbase.code.equals("sid_expire")) {//重新登录
                    TagUtil.showLogDebug("由于SID过期登录无效");
                    message.what = ResultHandler.LOGIN_TIMEOUT;
                    message.obj = tempbase.msg;
                } else {
                    message.what = ResultHandler.RESPONSE_FAIL;
                }
            }
            getHandler().sendMessage(message);
        } else {
            message.what = ResultHandler.RESPONSE_TIME_OUT;
            getHandler().sendMessage(message);
        }

    }

    /**
     * 处理失败
     */
    public void onFailure(int exceptionCode, String msg) {
        closeProBar();

        Message message = Message.obtain();
        message.what = ResultHandler.RESPONSE_TIME_OUT;
        message.arg1 = controller.handlerFlag;
        getHandler().sendMessage(message);
    }
}
