/*
 * Runs the payment step for a parking price response through a chain of dialogs: an optional tip
 * prompt, a balance check against the given account amount, then a password entry dialog whose
 * text goes to the listener through canReqPay. showPayFailed sorts a failed payment reply into one
 * of several outcomes: a wrong-password dialog with remaining attempts, a free-time confirmation,
 * a recharge prompt or a plain prompt. Each dialog field holds at most the latest dialog of its
 * kind. closeDialog dismisses a dialog and clears the matching field. Every listener callback in
 * this class is null-checked, so presses before setListener reach no caller.
 */
package com.syneren.parkingfee.mvp.functionutil.utilimpl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResParkPrice;
import com.syneren.parkingfee.mvp.functionutil.PayOrderUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;

public class PayOrderUtilImpl implements PayOrderUtil {
    private Activity context;
    //显示到customdialog中的文案是否来自接口
    private boolean isUseInterfaceMsg;
    private PromptDialog promptdialog;
    private CustomDialog customDialog;
    private PayPwDialog payPwDialog;
    //判断是否是从停车缴费支付
    private boolean fromPark;
    private PayOrderUtilListener listener;

    public PayOrderUtilImpl(Activity ct) {
        context = ct;
        // initHandler is empty here, so construction only stores the activity.
        initHandler();
    }

    @Override
    public void setFromPark(boolean fromPark) {
        this.fromPark = fromPark;
    }

    @Override
    public void initHandler() {
    }

    @Override
    public void checkPay(final Object response, final Double account) {
        // The cast requires a ResParkPrice with non-null data; anything else throws before any
        // dialog appears.
        final ResParkPrice res = (ResParkPrice) response;
        // A non-empty tip shows a prompt first. A null or empty tip goes straight to the balance
        // check.
        if (res.data.tip != null && !res.data.tip.equals("")) {
            promptdialog = new PromptDialog(context);
            promptdialog.setCanceledOnTouchOutside(false);
            promptdialog.show();
            promptdialog.setProgressMsg("" + res.data.tip);
            Button dialogCal = (Button) promptdialog
                    .findViewById(R.id.prompt_cal);
            Button dialogbut = (Button) promptdialog
                    .findViewById(R.id.prompt_sub);
            dialogbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 是否显示购买
                    if (res.data.isbuy == null || res.data.isbuy.equals("False")) {
                    } else {
                        showPayPw(res, account);
                    }
                    closeDialog(promptdialog);
                }
            });

            dialogCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeDialog(promptdialog);
                }
            });
            // 是否显示购买
            if (res.data.isbuy == null || res.data.isbuy.equals("False")) {
                dialogCal.setVisibility(View.GONE);
            } else {
                dialogCal.setVisibility(View.VISIBLE);
            }
        } else {
            showPayPw(res, account);
        }
    }

    private void showPayPw(ResParkPrice res, Double account) {
        // account is unboxed here, so it must not be null. Example: price 12.5 with account 10.0
        // leads to recharge. Price 10.0 with account 10.0 is not greater, so the password dialog
        // opens with "支付金额", the formatted price and "元".
        if (res.data.price > account) {
            // 余额不足,提示充值
            toHandRecharge(res);
        } else {
            String moneyText = "支付金额"
                    + DataFormatUtil.formatData(res.data.price) + "元";
            showPayInputDialog(moneyText);
        }
    }


    /**
     * Reuses the held customDialog if there is one, resetting its text, icon and buttons. Recharge
     * forwards to notEnoughMoney, and both buttons close the dialog and clear the field.
     */
    public void toHandRecharge(ResBase res) {

        if (customDialog == null) {
            customDialog = new CustomDialog(context);
        }
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
        String result = "您账户余额不足,是否立即充值?";
        // The server message replaces the default only when the flag is on and msg is non-empty. A
        // null res keeps the default text.
        if (isUseInterfaceMsg && res != null && !TextUtils.isEmpty(res.msg)) {
            result = res.msg;
        }
        customDialog.setProgressMsg(result);
        customDialog.setProgressIMG(R.drawable.doubt);
        Button dialogCal = (Button) customDialog
                .findViewById(R.id.prompt_cal);
        Button dialogbut = (Button) customDialog
                .findViewById(R.id.prompt_sub);
        dialogCal.setText("以后再说");
        dialogbut.setText("立即充值");
        dialogbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.notEnoughMoney();
                }
                closeDialog(customDialog);
            }
        });

        dialogCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(customDialog);
            }
        });
    }

    /**
     * Null is ignored. The field is cleared by runtime type, not identity, so closing any
     * PromptDialog clears promptdialog.
     */
    private void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
            if(dialog instanceof PromptDialog){
                promptdialog = null;
            }else if(dialog instanceof CustomDialog){
                customDialog = null;
            }else if(dialog instanceof PayPwDialog){
                payPwDialog = null;
            }
        }

    }


    @Override
    public void setListener(PayOrderUtil.PayOrderUtilListener listener) {
        this.listener = listener;
    }

    /**
     * 支付密码输入框
     *
     * @param moneyText 显示的是应付金额
     */
    @Override
    public void showPayInputDialog(String moneyText) {
        // A new dialog is built on every call and replaces whatever payPwDialog held.
        payPwDialog = new PayPwDialog(context);
        payPwDialog.setCanceledOnTouchOutside(true);
        payPwDialog.show();
        if (!TextUtils.isEmpty(moneyText)) {
            payPwDialog.setTextviewContent(moneyText);
        }
        payPwDialog.setQuitOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(payPwDialog);
            }
        });
        payPwDialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a toast. Any non-empty text is passed on
                // without a length check before the dialog closes.
                EditText editTx = payPwDialog.findViewById(R.id.pw_tx);
                String editTxPwd = editTx.getText().toString();
                if (TextUtils.isEmpty(editTxPwd)) {
                    TagUtil.showToast(context, "请输入密码");
                    return;
                }
                if (listener != null) listener.canReqPay(editTxPwd);
                closeDialog(payPwDialog);
            }
        });
    }

    @Override
    public void useInterfaceMsg(boolean flag) {
        this.isUseInterfaceMsg = flag;
    }

    @Override
    public void showPayFailed(ResPark res) {
        // A non-null IllegalTimes is taken as a wrong password and is checked before res.code. If
        // res.data is null, the code branches are tried instead.
        if (res.data != null && res.data.IllegalTimes != null) {
            // 支付密码错误
            if (customDialog == null || !customDialog.isShowing()) {
                customDialog = new CustomDialog(context);
                customDialog.setCanceledOnTouchOutside(true);
                customDialog.show();
                Button dialogCal = (Button) customDialog
                        .findViewById(R.id.prompt_cal);
                Button dialogbut = (Button) customDialog
                        .findViewById(R.id.prompt_sub);
                customDialog.setProgressIMG(R.drawable.wrong_icon);
                dialogCal.setText("取消");
                dialogbut.setText("找回密码");
                dialogbut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.wrongPaypwd();
                        }
                        closeDialog(customDialog);
                    }
                });

                dialogCal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeDialog(customDialog);
                    }
                });

                // Example: IllegalTimes "3" shows 7 remaining attempts; a count of 10 or more
                // shows the locked message instead.
                int count = MathsUtil.parseInt(res.data.IllegalTimes);
                if (count < 10) {
                    customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
                } else {
                    customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
                }
            }
        } else if ("free_time".equals(res.code)) {
            // 处于免费时间，确认后明日再付
            customDialog = new CustomDialog(context);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
            customDialog.hideCustomBtn().hideHintBtn()
                    .showTitle()
                    .setSubText("确认提交")
                    .setCloseImgOnClickListener(v -> closeDialog(customDialog))
                    .setSubButtonOnClickListener(v -> {
                        if (listener != null)
                            listener.canTomorrowPay();
                        closeDialog(customDialog);
                    })
                    .setProgressMsg(res.msg);

        } else {
            // Other failures go to handleCheckData first. Only when it returns false does code
            // "no_money" open the recharge dialog; any other code shows res.msg in a plain prompt.
            CheckBackCreditUtilImpl checkBackCreditUtil = new CheckBackCreditUtilImpl(context);
            checkBackCreditUtil.setFlag(true);
            checkBackCreditUtil.setFromPark(fromPark);
            if (!checkBackCreditUtil.handleCheckData(context, res, null)) {
                if ("no_money".equals(res.code)) {
                    //充值
                    toHandRecharge(res);
                } else {
                    AppUiUtil.showPrompt(context, "" + res.msg, null);
                }

            }
        }
    }


}
