/*
 * Shows the user's name, ID number and plate from a serialized extra. Opening the identity-upload
 * screen in modify mode requires a server check of the pay password. The chain runs from the
 * modify link to showPayPw, then ok_btn reads the password, requestTransfer sends it, and the
 * handler reacts. On success it starts UploadIdentification2. On failure it either shows a
 * remaining-attempts dialog or toasts the server message. This activity is the click listener for
 * its own views and for every dialog's buttons, so onClick dispatches on ids from several layouts
 * and shares the dialog, customDialog and status fields between them.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResTransferIdentityInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;

public class TransferUpdateIdentity extends BaseActivity implements View.OnClickListener {

    private TextView detail_identity_name;
    private TextView detail_identity_number;
    private TextView detail_identity_plate_number;

    private ResTransferIdentityInfo resTransferIdentityInfo;
    /**
     * The pay-password dialog: created in showPayPw and set to null whenever it is dismissed.
     * ok_btn reads its input field, so it is expected to be showing when that button fires.
     */
    private PayPwDialog dialog;
    private PromptDialog promptdialog;
    private CustomDialog customDialog;
    /**
     * Set to 1 when the attempts dialog is created; prompt_sub acts only while it is 1.
     */
    private int status = 0;
    private Button submitBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_upload_identity_detail);
        initView();
        initData();
    }


    private void initView() {
        AppUiUtil.initTitleLayout("账户信息", this, null);
        detail_identity_name = (TextView) findViewById(R.id.detail_identity_name);
        detail_identity_number = (TextView) findViewById(R.id.detail_identity_number);
        detail_identity_plate_number = (TextView) findViewById(R.id.detail_identity_plate_number);
        findViewById(R.id.tv_modify_desc).setOnClickListener(this);
    }

    private void initData() {
        // The extra must be present, because its fields are read directly.
        resTransferIdentityInfo = (ResTransferIdentityInfo) getIntent().getSerializableExtra("resTransferIdentityInfo");
        detail_identity_name.setText(resTransferIdentityInfo.UserName);
        detail_identity_number.setText(resTransferIdentityInfo.IdCard);
        detail_identity_plate_number.setText(resTransferIdentityInfo.PlateNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.dialog_back:
            case R.id.dialogp_cal_btn:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.ok_btn:
                EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
                String payPwd = editTx.getText().toString();
                // An empty password only shows a toast, and the dialog stays open for another try.
                if (payPwd.equals("")) {
                    TagUtil.showToast(this, "请输入密码");
                    return;
                }
                // The request is sent before the dialog closes; its outcome arrives later in the
                // handler.
                requestTransfer(payPwd, SettingPreferences.getInstance().getParkNo());
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.prompt_cal:
                customDialog.dismiss();
                customDialog = null;
                break;

            case R.id.prompt_sub:
                // Behind the "retrieve password" button, this opens the personal-info screen and
                // then closes the attempts dialog.
                if (status == 1) {
                    startActivity(new Intent(this, PersonalInfoActivity.class));
                    customDialog.dismiss();
                    customDialog = null;
                }
                break;
            case R.id.tv_modify_desc:
                showPayPw();
                break;
        }
    }

    /**
     * Without a failure count, this shows a PromptDialog with the server message and only its
     * submit button. With a count, it builds the attempts dialog, but only when none exists, so
     * repeated failures do not stack dialogs.
     */
    private void showPaymentFailed(ResPark res) {
        if (res.data == null || res.data.IllegalTimes == null) {
            promptdialog = new PromptDialog(TransferUpdateIdentity.this);
            promptdialog.setCanceledOnTouchOutside(false);
            promptdialog.show();
            promptdialog.setProgressMsg("" + res.msg);
            promptdialog.setSubButtonOnClickListener(this);
            Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
            Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
            dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
            dialogCal.setVisibility(View.GONE);
            return;
        } else {
            if (customDialog == null) {
                status = 1;
                customDialog = new CustomDialog(TransferUpdateIdentity.this);
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.show();
                Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
                Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
                customDialog.setProgressIMG(R.drawable.wrong_icon);
                dialogCal.setText("取消");
                dialogbut.setText("找回密码");
                customDialog.setCancelButtonOnClickListener(this);
                customDialog.setSubButtonOnClickListener(this);
                // Ten attempts are allowed. For example, IllegalTimes "3" gives 10 - 3 = 7 chances
                // left. At 10 or more, the dialog shows the lock message, hides the retrieve
                // button and relabels cancel as confirm.
                int count = MathsUtil.parseInt(res.data.IllegalTimes);
                if (count < 10) {
                    customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
                } else {
                    customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
                    dialogbut.setVisibility(View.GONE);
                    dialogCal.setText("确定");
                }
            }
        }
    }

    /**
     * Creates a new dialog on every call; this activity handles both its quit and confirm buttons.
     */
    private void showPayPw() {
        dialog = new PayPwDialog(TransferUpdateIdentity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setQuitOnClickListener(this);
        dialog.setButtonOnClickListener(this);
        dialog.setBtnContent("确认");
    }

    private ResultHandler handler = new ResultHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                // Success is acted on only when arg1 matches the request code used in
                // requestTransfer.
                if (msg.arg1 == TRANSFER_CHECK_PAYPWD) {
                    Intent intent = new Intent(TransferUpdateIdentity.this, UploadIdentification2.class);
                    intent.putExtra("modify", true);
                    startActivity(intent);
                }
            } else if (msg.what == ResultHandler.RESPONSE_FAIL) {
                // On failure, msg.obj is cast to ResPark; a non-null IllegalTimes means a wrong
                // password and leads to the attempts dialog.
                ResPark resPak = (ResPark) msg.obj;
                if (resPak.data != null && resPak.data.IllegalTimes != null) {
                    showPaymentFailed(resPak);
                } else {
                    TagUtil.showToast(TransferUpdateIdentity.this, resPak.msg);
                }
            } else {
                // Every message kind other than success or failure is treated as a timeout.
                TagUtil.showToast(TransferUpdateIdentity.this, "请求超时");
            }
        }
    };
    private static final int SHOW_MSG = 0;
    private static final int PAY_FALL = 1;
    private static final int TRANSFER_CHECK_PAYPWD = 2;

    /**
     * Sends the park number from preferences, the request code, the handler, the response class to
     * parse into, and the entered password.
     */
    private void requestTransfer(String paypwd, String parkuserid) {
        DataCenter.getInstance(this).reqTranCheckPwd(SettingPreferences.getInstance().getParkNo(), TRANSFER_CHECK_PAYPWD,
                handler, ResPark.class, paypwd);
    }

}
