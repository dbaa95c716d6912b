/*
 * Drives the pay-password reset from one screen. The user requests an SMS code, types a
 * six-character code and a new six-character password, and the code is checked with the server
 * before the reset request is sent. Each request goes through DataCenter, and all three replies
 * come back to the one ResultHandler, which tells them apart by msg.arg1. The order is fixed: a
 * successful code request stores the server code in code and sets isGetedSafeCode, which
 * textNextWatch needs before it enables next. The check reply must echo both the stored code and
 * the typed code before requestFindPWD runs.
 */
package com.syneren.parkingfee.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.keyboard.SecurityKeyboard;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResFindVeri;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.IndentifyTextView;
import com.syneren.parkingfee.view.msg.ImgMsgView;

import java.util.Timer;

/**
 * 忘记密码
 */
public class FindPayPdActivity extends BaseActivity implements View.OnClickListener {

    private EditText find_bank, find_code, find_pay_pwd;
    private IndentifyTextView codeBtn;
    private TextView findpwd_text;
    private Button find_nextbtn;

    /**
     * Replaced by res.data.chekcode on each successful code request, then sent back in both the
     * check request and the reset request.
     */
    private String code = "***";
    private int seconds = 60;
    private Timer timer;
    /**
     * These are the arg1 tags that tell handler which request a reply answers; Check_Code is a
     * third tag, declared separately.
     */
    private final int Get_Code_Counts = 0, HANDLE_REQ_FIND_BANK_PAY_PWD = 10;
    private static final int Check_Code = 0x100000;
    private ImgMsgView imgMsgView;
    private SettingPreferences sf = null;
    /**
     * The trimmed code the user typed, captured when next is tapped and later passed to
     * requestFindPWD as its second argument.
     */
    private String safecode;
    /**
     * Taken from the launching intent's "bankcard" extra. Callers must supply it, even as an empty
     * string, because initView and onClick call equals on it. An empty value puts the screen in
     * SMS-only mode.
     */
    private String bankcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_paypd);
        ActManager.getInstance().addActivity(this);
        initView();
        sf = SettingPreferences.getInstance();
        // Passes the code field to the SMS receiver, so this must run after initView, which looks
        // that field up.
        smsBoradCast.registerSMSBroadCast(this, find_code);
        CheckTopInfo.getInstance().startCheck(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration made in onCreate.
        if (smsBoradCast != null)
            AppFunctionUtil.unregisterReceiver(this, smsBoradCast);
    }

    private void initView() {
        AppUiUtil.initTitleLayout("找回支付密码", this, this);
        bankcode = getIntent().getStringExtra("bankcard");
        find_nextbtn = (Button) findViewById(R.id.find_nextbtn);
        findpwd_text = (TextView) findViewById(R.id.findpwd_text);
        codeBtn = (IndentifyTextView) findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
        find_nextbtn.setOnClickListener(this);
        // Next stays disabled until textNextWatch sees six characters in both the code and
        // password fields after a code has been obtained.
        find_nextbtn.setEnabled(false);

        find_bank = (EditText) findViewById(R.id.find_bank);
        find_bank.addTextChangedListener(textWatcherImpl);
        find_code = (EditText) findViewById(R.id.code_tx);
        find_pay_pwd = (EditText) findViewById(R.id.mdedit_find_paypwd);

        SecurityKeyboard mKeyboard = new SecurityKeyboard(this);
        mKeyboard.attach(find_pay_pwd);
        find_code.addTextChangedListener(textNextWatch);
        find_pay_pwd.addTextChangedListener(textNextWatch);
        DataFormatUtil.setHintSize(this, find_code, 12);
        DataFormatUtil.setHintSize(this, find_pay_pwd, 12);
        DataFormatUtil.setHintSize(this, find_bank, 12);

        // With an empty card number, the card field is hidden and the code button is enabled at
        // once, so a code can be requested without a card. Otherwise the user must first type a
        // card number, which onClick checks.
        if (bankcode.equals("")) {
            codeBtn.setEnabled(true);
            find_bank.setVisibility(View.GONE);
            findpwd_text.setText("系统会以短信的方式将验证码发送至注册手机上");
        } else {
            findpwd_text.setText("请填写您绑定的银行卡(信用卡)号以重新设置支付密码");
        }
        initImgMsg();
    }

    private void initImgMsg() {
        imgMsgView = (ImgMsgView) findViewById(R.id.msg);
        imgMsgView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:  //返回
                this.finish();
                break;
            case R.id.code_btn:  //获取验证码
                // Matches initView: with no card from the intent, an empty card number is sent.
                // Otherwise the typed number is required, with its spaces removed by
                // getEditContent.
                if (bankcode.equals("")) {
                    requestVerification(SettingPreferences.getInstance().getParkNo(), "", null, null);
                } else if (TextUtils.isEmpty(find_bank.getText().toString())) {
                    TagUtil.showToast(this, "抱歉，银行卡号不能为空！");
                } else {
                    requestVerification(SettingPreferences.getInstance().getParkNo(), getEditContent(find_bank), null, null);
                }
                break;

            case R.id.find_nextbtn:  //提交验证码校验，通过后重置支付密码
                // The typed code is kept in safecode for the reset step. Then the stored server
                // code and the typed code are sent for checking, and the reply arrives in handler
                // tagged Check_Code.
                safecode = find_code.getText().toString().trim();
                checkSafeCode(code, find_code.getText().toString()
                        .trim());
                break;
        }
    }

    /**
     * Set once a code request succeeds; until then textNextWatch keeps next disabled.
     */
    private boolean isGetedSafeCode = false;
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is the final step: the reset succeeded, so the server message is shown and the
            // screen closes.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == HANDLE_REQ_FIND_BANK_PAY_PWD) {  //修改支付密码，提交
                ResVerification res = (ResVerification) msg.obj;
                TagUtil.showToast(FindPayPdActivity.this, res.msg);
                finish();
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == Get_Code_Counts) {   //获取验证码
                // A successful code request starts the button countdown and stores the server
                // code. Next is enabled here if both fields already hold six characters, because
                // the text watcher only reacts to later edits.
                startTimeTask();
                ResFindVeri res = (ResFindVeri) msg.obj;
                code = res.data.chekcode;
                TagUtil.showToast(FindPayPdActivity.this, "已向您注册的手机上发送了验证码,请注意查收");
                isGetedSafeCode = true;
                if (find_code.getText().toString().length() == 6 && find_pay_pwd.getText().length() == 6) {
                    find_nextbtn.setBackgroundResource(R.drawable.login_btn_selector);
                    find_nextbtn.setEnabled(true);
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == Check_Code) {    //验证码正确性校验，提交
                ResVerification res = (ResVerification) msg.obj;
                // The check passes only when the reply echoes both the stored server code and the
                // code now in the field. Then the countdown is reset and the reset is requested.
                // Example: with stored code A, typed code B, and a reply of safeno A and safecode
                // B, the call is requestFindPWD(A, B, password).
                if (res.data.safeno.equals(code) && res.data.safecode.equals(
                        find_code.getText().toString().trim())) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    codeBtn.setToInit();
                    requestFindPWD(code, safecode, find_pay_pwd
                            .getText().toString());
                } else {
                    TagUtil.showToast(FindPayPdActivity.this, "数据验证失败，请重新获取");
                }
            }
        }
    };

    /**
     * Builds a copy of edit without space characters by appending each non-space character in
     * turn; tabs and other whitespace are kept. Example: "62 22 01" becomes "622201".
     */
    private String deleterTrim(String edit){
        String Str="";
        int len = edit.length();
        for(int i=0;i<len;i++){
            if(!edit.substring(i,i+1).equals(" ")){
                Str = Str.concat(edit.substring(i,i+1));
            }
        }
        return Str;
    }
    /** 获取验证码 ----启动验证码定时器 */
    private void startTimeTask() {
        codeBtn.startCountDonw();
    }

    private String getEditContent(EditText editText) {
        return DataFormatUtil.deleterTrim(editText.getText().toString().trim());
    }

    /**
     * 获取验证码
     */
    private void requestVerification(String parkuserid, String bankNum, String inputCode, String sno) {
        // The reply is tagged Get_Code_Counts and parsed as ResFindVeri. The park number is read
        // from SettingPreferences at this point.
        DataCenter
                .getInstance(this)
                .requestVerification(
                        SettingPreferences.getInstance().getParkNo(),
                        Get_Code_Counts, handler, ResFindVeri.class, bankNum,
                        inputCode, sno);
    }

    private void checkSafeCode(String code, String receiveCode) {
        // The reply is tagged Check_Code and parsed as ResVerification.
        DataCenter.getInstance(this).reqCheckSafeCode(Check_Code,
                code, receiveCode, handler, ResVerification.class, "");
    }

    private TextWatcher textNextWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // One watcher serves both fields, so both lengths are read from the views rather than
            // from s. Next is enabled only when both are exactly six characters and a code has
            // been obtained; any other length, such as five or seven, disables it.
            if (find_code.getText().toString().length() == 6 && find_pay_pwd.getText().length() == 6) {
                if (isGetedSafeCode) {
                    find_nextbtn.setEnabled(true);
                } else {
                    find_nextbtn.setEnabled(false);
                }
            } else {
                find_nextbtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 修改支付密码
     */
    private void requestFindPWD(String code, String safecode, String paypwd) {
        // Sends the new password together with the server code and the typed code; the reply is
        // tagged HANDLE_REQ_FIND_BANK_PAY_PWD.
        DataCenter
                .getInstance(this)
                .requestFindPWD(
                        SettingPreferences.getInstance().getParkNo(),
                        HANDLE_REQ_FIND_BANK_PAY_PWD, handler,
                        ResVerification.class, paypwd, code, safecode);
    }

    /** 短信验证码接收 */
    SMSBroadcastReceiver smsBoradCast = new SMSBroadcastReceiver();


    private TextWatcher textWatcherImpl = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
