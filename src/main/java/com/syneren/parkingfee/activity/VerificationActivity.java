/*
 * Runs the SMS verification step: the user fills in an image captcha, ticks three agreement boxes,
 * asks for a code for the phone number passed in, then submits the six-character code for
 * checking. Network calls go through DataCenter with a request tag, and every reply reaches the
 * one shared ResultHandler. That handler opens agreement pages, starts the resend countdown, or
 * moves on to SetLoginPwActivity. The field code holds the server token, taken from the intent or
 * from the latest send reply, and both the next-button state and the final check depend on it.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResImgMsgResult;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.DialogTransferDesc;
import com.syneren.parkingfee.view.IndentifyTextView;
import com.syneren.parkingfee.view.msg.ImgMsgView;

/**
 * 验证码界面
 */
public class VerificationActivity extends BaseActivity implements OnClickListener {

    /**
     * Request tag passed to reqCheckSafeCode and matched against msg.arg1 in the handler; it only
     * needs to differ from the other tags 1, 2 and 3.
     */
    private static final int Check_Code = 0x1111;   //检验验证码
    /**
     * Request tag for sending a code; the handler's branch for it stores the returned token and
     * starts the countdown.
     */
    private final int Get_Code_Counts = 1;          //获取验证码

    private IndentifyTextView codeBtn;              //验证码按钮
    private MaterialEditText codeTx;
    private Button nextBtn;
    private CheckBox check;
    private CheckBox tran_check;
    private CheckBox privacy_check;

    private DialogTransferDesc dialogTranDesc;      //销户退费说明对话框

    private ImgMsgView imgMsgView;
    private String phoneNumber;
    /**
     * Overwritten in initView before any request can be made, so this initial value never reaches
     * the server.
     */
    private String code = "***";
    /**
     * The code the user typed when pressing next, kept so the value sent for checking is the one
     * forwarded as safecode.
     */
    private String safecode;


    /**
     * Created with the activity, registered in onCreate with the code field, and unregistered in
     * onDestroy.
     */
    SMSBroadcastReceiver smsBoradCast = new SMSBroadcastReceiver();

    /**
     * Only messages with what == ResultHandler.RESPONSE_SUCCESS are handled. arg1 tells which request the reply belongs to,
     * and any other what is ignored.
     */
    private ResultHandler handler = new ResultHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                // Tags 2 and 3 are the page ids passed to reqHTML from the register_text and
                // privacy_text links.
                if (msg.arg1 == 2) {                                //停车服务协议
                    ResUrl rs = (ResUrl) msg.obj;
                    Intent intent = new Intent(VerificationActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "停车服务协议");
                    intent.putExtra("url", rs.data.parkrule);
                    VerificationActivity.this.startActivity(intent);
                } else if (msg.arg1 == 3) {                        //个人隐私条款
                    ResUrl rs = (ResUrl) msg.obj;
                    Intent intent = new Intent(VerificationActivity.this, WebViewActivity.class);
                    intent.putExtra("title", VerificationActivity.this.getResources().getString(R.string.privacy_tips));
                    intent.putExtra("url", rs.data.personalclause);
                    VerificationActivity.this.startActivity(intent);
                } else if (msg.arg1 == Get_Code_Counts) { //获取验证码
                    ResVerification res = (ResVerification) msg.obj;
                    // The reply's safecode field becomes the token kept in code, which is later
                    // sent to the check request and forwarded as safeno.
                    code = res.data.safecode;
                    startTimeTask();
                    TagUtil.showToast(VerificationActivity.this, "系统成功将验证码发送到输入的手机号上,请注意查收");
                } else if (msg.arg1 == Check_Code) { //检验验证码
                    ResVerification res = (ResVerification) msg.obj;
                    // Both echoed values must match: safeno against the stored token, and safecode
                    // against the code box as it reads now. For example, if the user changes
                    // 123456 to 123457 after pressing next, the check fails and the user stays on
                    // this screen.
                    if (!res.data.safeno.equals(code) || !res.data.safecode.equals(codeTx.getText().toString().trim())) {
                        TagUtil.showToast(VerificationActivity.this, "数据验证失败，请重新获取");
                        return;
                    }
                    Intent intent = new Intent(VerificationActivity.this, SetLoginPwActivity.class);
                    intent.putExtra("phone", phoneNumber);
                    intent.putExtra("safeno", code);
                    intent.putExtra("safecode", safecode);
                    VerificationActivity.this.startActivity(intent);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before the content view is created so the window is marked secure from the start,
        // which keeps it out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ActManager.getInstance().addActivity(this);
        initView();
        // Needs codeTx, so it must run after initView.
        smsBoradCast.registerSMSBroadCast(this, codeTx);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (smsBoradCast != null) {
            AppFunctionUtil.unregisterReceiver(this, smsBoradCast);
        }
        if (handler != null) {
            // Drops pending replies so that a late response cannot start WebViewActivity or
            // SetLoginPwActivity after this activity is gone.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {

        codeBtn = (IndentifyTextView) findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.next_btn1);
        nextBtn.setOnClickListener(this);
        nextBtn.setEnabled(false);
        // The phone number comes only from the launching intent and is used for the captcha load
        // and for both requests.
        phoneNumber = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        // A null extra becomes an empty string, which keeps the next button disabled until a send
        // reply sets a token.
        if (TextUtils.isEmpty(code))
            code = "";
        codeTx = (MaterialEditText) findViewById(R.id.code_tx);

        check = (CheckBox) findViewById(R.id.save_check);
        tran_check = (CheckBox) findViewById(R.id.tran_check);
        privacy_check = (CheckBox) findViewById(R.id.privacy_check);

        findViewById(R.id.register_text).setOnClickListener(this);
        findViewById(R.id.privacy_text).setOnClickListener(this);
        findViewById(R.id.register_close).setOnClickListener(this);
        findViewById(R.id.tran_text).setOnClickListener(this);

        // All three boxes share one listener action, so ticking or unticking any of them
        // re-evaluates the next button.
        check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSubBtnBg();
            }
        });
        tran_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSubBtnBg();
            }
        });

        privacy_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSubBtnBg();
            }
        });

        // The same watcher is attached to the captcha view in initImgMsg, so edits in either field
        // re-run setSubBtnBg.
        codeTx.addTextChangedListener(textNextWatch);

        initImgMsg();

    }

    /**
     * 验证图形验证码
     */
    private void initImgMsg() {
        imgMsgView = (ImgMsgView) findViewById(R.id.msg);
        // Loads the captcha for this phone number, and tapping the captcha reloads it through the
        // callback.
        imgMsgView.startLoad(phoneNumber);
        imgMsgView.setTextWatch(textNextWatch);
        imgMsgView.setCallback(new ImgMsgView.ImgMagCallback() {

            @Override
            public void imgMsgClick() {
                imgMsgView.startLoad(phoneNumber);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Only afterTextChanged does anything; it re-evaluates the next button after each edit.
     */
    private TextWatcher textNextWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setSubBtnBg();
        }
    };

    /**
     * 设置下一步背景
     */
    private void setSubBtnBg() {
        // Enabled only when all three boxes are ticked, the code box holds exactly six characters
        // and a token is present. Five digits, or six digits before any code was sent, leave it
        // disabled.
        if (check.isChecked() && codeTx.getText().length() == 6 && !TextUtils.isEmpty(code) && tran_check.isChecked() && privacy_check.isChecked()) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_text:
                DataCenter.getInstance(this).reqHTML(2, handler, ResUrl.class);
                break;
            case R.id.privacy_text:
                DataCenter.getInstance(this).reqHTML(3, handler, ResUrl.class);
                break;
            case R.id.tran_text:
                AppUiUtil.hideKeyBoard(this);
                // dialogTranDesc is created in onWindowFocusChanged, so this relies on the window
                // having gained focus first.
                dialogTranDesc.show();
                break;
            case R.id.next_btn1:
                // Guards against a missing token even if the button state were stale.
                if (TextUtils.isEmpty(code))
                    return;
                // Snapshot of the typed code, forwarded to SetLoginPwActivity once the check
                // succeeds.
                safecode = codeTx.getText().toString().trim();
                DataCenter.getInstance(this).reqCheckSafeCode(Check_Code, code, codeTx.getText().toString().trim(), handler, ResVerification.class, phoneNumber);
                break;
            case R.id.code_btn:
                // The captcha result must be complete before the agreement checks run; its input
                // and serial are sent with the request.
                ResImgMsgResult state = imgMsgView.getState();
                if (!state.isComplete()) {
                    TagUtil.showToast(state.getMsg());
                    return;
                }
                if (!check.isChecked()) {
                    TagUtil.showToast(this, "请先确认已阅读停车服务协议");
                    return;
                }
                if (!tran_check.isChecked()) {
                    TagUtil.showToast(this, "请先确认已阅读转账协议");
                    return;
                }
                if (!privacy_check.isChecked()) {
                    TagUtil.showToast(this, "请先确认已阅读个人隐私条款");
                    return;
                }

                // While the countdown runs, taps are ignored so no second code is requested.
                if (!codeBtn.isCountDown) {
                    DataCenter.getInstance(this).reqVerification(Get_Code_Counts, phoneNumber, "Login_CheckCode", handler, ResVerification.class, state.getInputStr(), state.getSno());
                }

                break;
            case R.id.register_close:
                finish();
                break;
        }
    }


    private void startTimeTask() {
        // Called only after a successful send reply, so the countdown starts only when a code was
        // actually issued.
        codeBtn.startCountDonw();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The dialog is built once; later focus changes see it non-null and skip this.
        if (dialogTranDesc == null)
            showDescDetail();
    }

    /**
     * 显示说明
     */
    private void showDescDetail() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Dialog width is the display width minus 3dp.
        width -= DataFormatUtil.setDip2px(this, 3.0f);
        dialogTranDesc = new DialogTransferDesc(this, width,
                0, getResources().getString(R.string.transfer_balance_desc), "销户退费说明");
    }
}
