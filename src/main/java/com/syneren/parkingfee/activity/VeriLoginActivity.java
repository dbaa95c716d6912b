/*
 * Second-step login check by SMS code. The screen receives the phone number, display text,
 * password hash, park id and sid from the previous screen, clears stored user data and shows an
 * image captcha. A code can be requested only with a completed captcha; the reply starts the
 * button countdown and stores the server safecode in code. Submitting sends the typed code for
 * checking, and the check reply must match both code and the typed text before the login request
 * goes out. A successful login reply saves the user data and sid, opens MainActivity and calls
 * ActManager.quit.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResImgMsgResult;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.IndentifyTextView;
import com.syneren.parkingfee.view.msg.ImgMsgView;

import java.util.Timer;

public class VeriLoginActivity extends BaseActivity implements View.OnClickListener {
    private IndentifyTextView codeBtn;
    private Button nextBtn;
    private EditText codeTx;
    private TextView phone;
    private SettingPreferences spf;

    /**
     * Request tag for the code check; 65536 keeps it apart from the tags 1 and 2 used by the other
     * requests, since the handler dispatches on msg.arg1.
     */
    private static final int Check_Code=65536;
    private int seconds=60;
    private final int Get_Code_Counts=0;
    private String phoneNumber;
    private Timer timer;
    private String safecode;
    /**
     * Placeholder until a verification reply replaces it with the server's safecode; a submit made
     * before that reply sends this placeholder.
     */
    private String code="***";
    private String phoneNo="";
    private String phonetext="";
    private String pwMD5="";
    private String ParkId="";
    private String sId="";


    private ImgMsgView imgMsgView;

    SMSBroadcastReceiver smsBoradCast=new SMSBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_login);
        ActManager.getInstance().addActivity(this);
        phoneNo = getIntent().getStringExtra("phoneNo");
        phonetext = getIntent().getStringExtra("phonetext");
        pwMD5=getIntent().getStringExtra("pwMD5");
        ParkId=getIntent().getStringExtra("ParkId");
        sId=getIntent().getStringExtra("sid");
        spf=SettingPreferences.getInstance();

        // Stored user details are wiped as soon as this screen opens and are written again only in
        // the handler's successful login branch.
        spf.clearUserMsg();

        initView();
        // The SMS receiver is handed codeTx and is unregistered in onDestroy.
        smsBoradCast.registerSMSBroadCast(VeriLoginActivity.this,codeTx);

    }

    private void initView() {
        AppUiUtil.initTitleLayout("验证", this, this);
        codeBtn = (IndentifyTextView) findViewById(R.id.code_btn);
        codeBtn.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.veri_subbtn);
        nextBtn.setOnClickListener(this);
        // Stays disabled until the watcher sees exactly six characters in codeTx.
        nextBtn.setEnabled(false);
        phone = (TextView) findViewById(R.id.veri_logintext);
        codeTx = (EditText) findViewById(R.id.code_tx);
        codeTx.addTextChangedListener(textNextWatch);
        initImgMsg();
    }

    private void initImgMsg() {
        imgMsgView=(ImgMsgView) findViewById(R.id.msg);
        imgMsgView.startLoad(phoneNo);
        // The same watcher is set on the captcha view, but it always tests the length of codeTx,
        // so typing in the captcha only re-checks the code field.
        imgMsgView.setTextWatch(textNextWatch);
        imgMsgView.setCallback(new ImgMsgView.ImgMagCallback() {
            @Override
            public void imgMsgClick() {
                imgMsgView.startLoad(phoneNo);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsBoradCast!=null){
            AppFunctionUtil.unregisterReceiver(this,smsBoradCast);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.code_btn:
                ResImgMsgResult result=imgMsgView.getState();
                // An incomplete captcha blocks the SMS request and shows the captcha's own
                // message; otherwise its input and sno go with the request tagged 1 using type
                // Change_Mobile.
                if (!result.isComplete()){
                    TagUtil.showToast(result.getMsg());
                }else {
                    DataCenter.getInstance(this).reqVerification(1, phoneNo, "Change_Mobile", handler, ResVerification.class,result.getInputStr(),result.getSno());
                }
                break;
            case R.id.veri_subbtn:
                // The typed code is kept in the safecode field because the later login request
                // reads it from there.
                safecode = codeTx.getText().toString().trim();
                DataCenter.getInstance(this).reqCheckSafeCode(Check_Code,code,codeTx.getText().toString().trim(),handler,ResVerification.class,phoneNo);
                break;
        }
    }


    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tag 1 is the SMS code reply: it shows the phone text, starts the countdown and keeps
            // the server safecode as code for the check and login requests.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                 phone.setText(phonetext);
                startTimeTask();
                ResVerification res = (ResVerification) msg.obj;
                code=res.data.safecode;
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 2) {
                // Tag 2 is the login reply; user data and sid are saved only here.
                Intent intent = new Intent(VeriLoginActivity.this, MainActivity.class);
                startActivity(intent);
                spf.setUserMsg(phoneNo,pwMD5,ParkId);
                SettingPreferences.getInstance().saveSid(sId);

                ActManager.getInstance().quit();
            }else if (msg.what==ResultHandler.RESPONSE_FAIL&&msg.arg1==2){
                // login failure is handled by ResultHandler
            }else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == Check_Code) {
                ResVerification res = (ResVerification) msg.obj;
                // This local safecode shadows the field, which is why the login call below names
                // VeriLoginActivity.this.safecode to send the typed code.
                String safecode=res.data.safecode;
                TagUtil.showLogDebug(VeriLoginActivity.class, "safecode======================" + safecode+"code="+code);
                // Both tests must pass: safeno has to equal the stored code, and safecode has to
                // equal the current text of codeTx, so editing the field after submitting makes
                // the check fail.
                if(!res.data.safeno.equals(code)||!res.data.safecode.equals(codeTx.getText().toString().trim())){
                    TagUtil.showToast(VeriLoginActivity.this, "数据验证失败，请重新获取");
                    return;
                }
                DataCenter.getInstance(VeriLoginActivity.this).reqMobileCode(2, ParkId, code, VeriLoginActivity.this.safecode, handler, ResLogin.class);

            }

        }
    };

    private TextWatcher textNextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Exactly six characters enable the button and swap in the selector background; five
            // or seven disable it again and switch to the pressed drawable.
            if (codeTx.getText().length() == 6) {
                nextBtn.setEnabled(true);
                nextBtn.setBackgroundResource(R.drawable.login_btn_selector);
            } else {
                nextBtn.setEnabled(false);
                nextBtn.setBackgroundResource(R.drawable.login_btn_press);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    private void startTimeTask() {
        codeBtn.startCountDonw();
    }

}
