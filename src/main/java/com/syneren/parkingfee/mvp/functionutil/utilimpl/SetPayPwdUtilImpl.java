/*
 * Checks whether the current user has a payment password and, if not, offers to set one through a
 * two-entry dialog. checkHasPaypwd relies on the cached payType: YES_PAY calls the listener at
 * once, and any other state asks the server with code CHECK_PW. The handler then sets payType from
 * the reply. An empty PayPwd gives NO_PAY and a prompt, a non-empty one gives YES_PAY and
 * checkPaypwdSuccss, and a non-success CHECK_PW reply gives TIME_OUT and setPwdTimeout. Saving a
 * password uses code SET_PW; its success marks YES_PAY and toasts the server message.
 */
package com.syneren.parkingfee.mvp.functionutil.utilimpl;

import android.app.Activity;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResPayBind;
import com.syneren.parkingfee.mvp.functionutil.SetPayPwdUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;

import java.lang.ref.SoftReference;

public class SetPayPwdUtilImpl implements SetPayPwdUtil {

    /**
     * NO_PAY is the starting state, so the first check always hits the server. TIME_OUT also leads
     * to a new request, because only YES_PAY is cached.
     */
    private static final int NO_PAY = 1, YES_PAY = 2, TIME_OUT = 0;
    private SoftReference<Activity> context;
    private ResultHandler handler;
    private String parkuserid;
    private int payType = NO_PAY;
    private PaypwdUtilListener listener;
    /**
     * First and second entries in chargepassword; "" means that entry is not yet captured.
     */
    private String pwdStr1 = "";
    private String pwdStr2 = "";

    public SetPayPwdUtilImpl(Activity ctx) {
        context = new SoftReference<>(ctx);
        // Read once at construction and used as the user id for both requests.
        parkuserid = SettingPreferences.getInstance().getParkNo();
        initHandler();
    }

    @Override
    public void initHandler() {
        final Activity ct = context.get();
        handler = new ResultHandler(ct) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only success replies are switched on arg1. A failed SET_PW reply falls through
                // both branches and leaves payType unchanged.
                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                    switch (msg.arg1) {
                        case CHECK_PW:
                            ResPayBind payBind = (ResPayBind) msg.obj;

                            if (TextUtils.isEmpty(payBind.data.PayPwd)) {
                                payType = NO_PAY;
                                showSetPayPWD();
                            } else {
                                payType = YES_PAY;
                                if (listener != null) {
                                    listener.checkPaypwdSuccss();
                                }
                            }
                            break;

                        case SET_PW:
                            payType = YES_PAY;
                            ResLogin resLogin = (ResLogin) msg.obj;
                            TagUtil.showToast(ct, resLogin.msg);

                            break;
                    }
                } else if (msg.arg1 == CHECK_PW) {
                    payType = TIME_OUT;
                    showSetPayPWD();
                }
            }
        };
    }

    /**
     * Returns false when a prompt or timeout callback was raised and true for YES_PAY; the handler
     * ignores the result.
     */
    private boolean showSetPayPWD() {
        if (payType == NO_PAY) {
            final PromptDialog promptdialog = new PromptDialog(context.get());
            promptdialog.setCanceledOnTouchOutside(false);
            promptdialog.show();
            promptdialog.setProgressMsg("您没有支付密码,是否设置\n支付密码?");
            Button dialogCal = promptdialog
                    .findViewById(R.id.prompt_cal);
            Button dialogOK = promptdialog
                    .findViewById(R.id.prompt_sub);
            dialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Confirm opens password entry and closes the prompt. Cancel only closes it,
                    // leaving payType at NO_PAY.
                    chargepassword();
                    promptdialog.dismiss();
                }
            });

            dialogCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptdialog.dismiss();
                }
            });
            return false;
        } else if (payType == TIME_OUT) {
            showTimeoutDialog();
            return false;
        }
        return true;
    }

    private void showTimeoutDialog() {
        if (listener != null) {
            listener.setPwdTimeout();
        }
    }

    private void chargepassword() {
        // Cleared so every new dialog starts by capturing the first entry.
        pwdStr1 = "";
        pwdStr2 = "";
        final PayPwDialog dialog = new PayPwDialog(context.get());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.settextview();
        final TextView tx = (TextView) dialog.findViewById(R.id.pro_tx);
        tx.setText("请设置支付密码");
        final Button PWT_Btn = dialog
                .findViewById(R.id.ok_btn);
        final EditText PWDText = (EditText) dialog
                .findViewById(R.id.pw_tx);

        PWT_Btn.setText("确认");
        // Confirm stays disabled until both entries are captured.
        PWT_Btn.setEnabled(false);
        PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
        PWT_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A mismatch clears both entries and restarts at the first. A match sends pwdStr1
                // and closes the dialog without waiting for the reply.
                if (!(pwdStr1.equals(pwdStr2))) {
                    TagUtil.showToast(context.get(), "两次输入的支付密码不同，请重新设置");
                    PWDText.setText("");
                    pwdStr1 = "";
                    pwdStr2 = "";
                    tx.setText("请设置支付密码");
                    PWT_Btn.setEnabled(false);
                    PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
                    return;
                }
                reqetPaypwd(pwdStr1);
                dialog.dismiss();
            }
        });



        PWDText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trace: the sixth character of "123456" stores it in pwdStr1 and clears the
                // field. That clear re-enters here with length 0 and changes nothing. The next six
                // characters fill pwdStr2 and enable confirm, and later edits leave both entries
                // as they are.
                if (pwdStr1.equals("") && (PWDText.getText().toString().length() == 6)) {
                    pwdStr1 = PWDText.getText().toString();
                    PWDText.setText("");
                    tx.setText("请再次输入支付密码");
                } else if (pwdStr2.equals("") && (PWDText.getText().toString().length() == 6)) {
                    pwdStr2 = PWDText.getText().toString();
                    PWT_Btn.setEnabled(true);
                    PWT_Btn.setBackgroundResource(R.drawable.login_btn_selector);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setListener(PaypwdUtilListener listener) {
        this.listener = listener;
    }

    /**
     * Request codes passed to DataCenter and returned in msg.arg1.
     */
    private static final int CHECK_PW = 1, SET_PW = 2;

    @Override
    public void checkHasPaypwd() {
        if (payType != YES_PAY) {
            reqJudgePaypwd();
        } else {
            // This path calls the listener without a null check, so setListener must come first
            // once YES_PAY is cached.
            listener.checkPaypwdSuccss();
        }
    }

    private void reqetPaypwd(String payNew) {
        DataCenter.getInstance(context.get()).requestSetPaypwd(parkuserid, SET_PW, handler, ResLogin.class, payNew);
    }

    /**
     * 请求接口判断是否已有支付密码
     */
    private void reqJudgePaypwd() {
        DataCenter.getInstance(context.get()).reqJudgePaypwd(parkuserid, CHECK_PW, handler, ResPayBind.class, "00");
    }
}
