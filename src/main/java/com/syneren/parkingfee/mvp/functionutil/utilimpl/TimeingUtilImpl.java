/*
 * Requests a verification code for binding a bank card, keeps the code the server returns, and
 * later checks the user's typed code against it. reqTiming must run first, because it stores the
 * TimingSaveInfo that the response handler and both checkCode variants read. The callback must
 * also be set before a request response arrives. Both server calls reply through one
 * ResultHandler, and the handler uses msg.arg1 to tell a code-request reply from a check reply. A
 * successful request stores the returned code, starts the countdown through the callback and marks
 * the code as obtained. removeEvents clears the timer and any pending replies.
 */
package com.syneren.parkingfee.mvp.functionutil.utilimpl;

import android.app.Activity;
import android.os.Message;

import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.http.mode.TimingSaveInfo;
import com.syneren.parkingfee.mvp.functionutil.TimeingUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.util.Timer;

public class TimeingUtilImpl implements TimeingUtil {

    private Activity context;
    private ResultHandler handler;
    /**
     * Passed to DataCenter as the request tag; the handler reads it back from msg.arg1 to route
     * each reply.
     */
    private static final int REQUEST_C0DE = 1;
    private static final int Get_Code_Counts = 2;
    private static final int Check_Code = 3;

    private Timer timer;
    private CallBack callBack;
    /**
     * Replaced by the server's safecode when a code request succeeds; checkCode sends it, and
     * solveVeriSuccess compares the reply's safeno against it.
     */
    private String reCode = "***";
    private TimingSaveInfo timingInfo;
    private int seconds = 60;
    private boolean isGetCode = false;

    public TimeingUtilImpl(Activity context) {
        this.context = context;
        initHandler();
    }

    private void initHandler() {
        handler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only successful replies tagged REQUEST_C0DE or Check_Code are handled here;
                // every other message is seen only by the superclass.
                if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_C0DE) {
                    solveReqCodeData(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == Check_Code) {
                    solveVeriSuccess(msg.obj);
                }
            }
        };
    }

    @Override
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void solveReqCodeData(Object obj) {
        ResVerification res = (ResVerification) obj;
        // Dereferences res.data without a check, so a success reply with no data body throws here.
        reCode = res.data.safecode;
        // Calls callBack.startCount() directly, so setCallBack must already have run.
        startTimeTask();
        isGetCode = true;
        // If the user has already typed six characters (for example "123456"), the callback is
        // told it may proceed right away; timingInfo comes from the preceding reqTiming.
        if (timingInfo.inputCode.length() == 6) {
            if (callBack != null)
                callBack.canRequest();
        }
    }

    private void solveTimingCode() {
        if (callBack != null) {
            if (seconds > 0) {
                callBack.doTiming(seconds + "秒后重新发送");
                seconds--;
            } else {
                callBack.finishTiming("重新获取");
                cancelTiming();
            }
        }
    }

    private void solveVeriSuccess(Object obj) {
        ResVerification res = (ResVerification) obj;
        String curInputCode = "";
        if (callBack != null)
            curInputCode = callBack.getCurrentInputCode();
        // Both fields must match: the reply's safeno against the stored reCode, and its safecode
        // against the current input with whitespace trimmed. Without a callback the input is "",
        // so a non-empty safecode fails.
        if (res.data.safeno.equals(reCode) &&
                res.data.safecode.equals(curInputCode.toString().trim())) {
            if (callBack != null)
                callBack.veridateSuccess();
        } else {
            TagUtil.showToast(context, "数据验证失败，请重新获取");
        }
    }

    private void startTimeTask() {
        callBack.startCount();
    }

    public void startTiming() {
    }

    @Override
    public void reqTiming(TimingSaveInfo timingSaveInfo, String inputCode, String sno) {
        timingInfo = timingSaveInfo;
        // Sends only the last four characters of the card number, e.g. "6222020012345678" gives
        // "5678". A number shorter than four characters makes substring throw.
        String creditNum = timingInfo.primaryCreditNum.substring(timingInfo.primaryCreditNum.length()
                - 4);
        DataCenter.getInstance(context)
                .reqVerification(REQUEST_C0DE, timingInfo.userPhone, "Bind_Credit", creditNum,
                        handler, ResVerification.class, inputCode, sno);

    }

    @Override
    public void checkCode() {

        DataCenter.getInstance(context)
                .reqCheckSafeCode(
                        Check_Code,
                        reCode, callBack.getCurrentInputCode(),
                        handler,
                        ResVerification.class, timingInfo.userPhone);
    }

    @Override
    public void checkCode(TimingSaveInfo timingSaveInfo) {
        // The phone number must match the one saved by reqTiming; otherwise no check request is
        // sent and only a toast is shown.
        if (timingInfo.userPhone.equals(timingSaveInfo.userPhone)) {
            checkCode();
        } else {
            TagUtil.showToast(context, "您的银行卡信息以及预留手机号码与获取验证码时候的不统一，请更改");
        }

    }

    @Override
    public void veridateCode() {

    }

    @Override
    public void cancelTiming() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean isGetCode() {
        return isGetCode;
    }

    @Override
    public TimingSaveInfo getTimeSaveInfo() {
        return timingInfo;
    }

    @Override
    public void removeEvents() {
        cancelTiming();
        // Passing null drops every queued message and callback, so no reply reaches the callback
        // after teardown.
        handler.removeCallbacksAndMessages(null);

    }
}
