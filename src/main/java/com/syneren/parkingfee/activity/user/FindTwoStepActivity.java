/*
 * Handles the second step of a pay-password reset. The launching intent supplies safeno and
 * safecode, the user types the new six-character password twice, and on a match both values go to
 * the server with it. The two text watchers enable or disable the submit button by length, and the
 * click handler compares the entries. The ResultHandler reacts to a successful reply tagged 1 by
 * opening Find_ResultActivity and closing this screen.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanlatro.keyboard.SecurityKeyboard;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.TagUtil;

/**
 * 设置新密码
 */
public class FindTwoStepActivity extends BaseActivity implements View.OnClickListener {

    private EditText FindPwd1, FindPwd2;
    private Button findBtn;
    /**
     * Read from the intent extras "safeno" and "safecode" and sent unchanged with the new
     * password.
     */
    private String safecode, safeno;
    SettingPreferences sf = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before super.onCreate, so the window cannot be captured in
        // screenshots or shown on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_twostep);
        ActManager.getInstance().addActivity(this);
        initView();
        sf = SettingPreferences.getInstance();
    }

    private void initView() {
        AppUiUtil.initTitleLayout("找回支付密码", this, null);
        safeno = getIntent().getStringExtra("safeno");
        safecode = getIntent().getStringExtra("safecode");
        findBtn = (Button) findViewById(R.id.findtwostep_btn);
        findBtn.setOnClickListener(this);
        // Stays disabled until a watcher sees six-character input.
        findBtn.setEnabled(false);
        FindPwd1 = (EditText) findViewById(R.id.find_pwd1);
        FindPwd2 = (EditText) findViewById(R.id.find_pwd2);

        SecurityKeyboard mKeyboard = new SecurityKeyboard(this);
        // Both password fields share one SecurityKeyboard instance.
        mKeyboard.attach(FindPwd1,FindPwd2);
        FindPwd1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The button is enabled, with the normal background, only when both fields hold
                // exactly six characters. Otherwise it shows the pressed-style background and is
                // disabled.
                if (FindPwd2.getText().toString().length() == 6
                        && FindPwd1.getText().toString().length() == 6) {
                    findBtn.setBackgroundResource(R.drawable.login_btn_selector);
                    findBtn.setEnabled(true);
                } else {
                    findBtn.setBackgroundResource(R.drawable.login_btn_press);
                    findBtn.setEnabled(false);
                }
            }
        });
        FindPwd2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Edits in the second field check only its own length, so after typing there the
                // button state follows that field alone.
                if (FindPwd2.getText().toString().length() == 6) {
                    findBtn.setBackgroundResource(R.drawable.login_btn_selector);
                    findBtn.setEnabled(true);
                } else {
                    findBtn.setBackgroundResource(R.drawable.login_btn_press);
                    findBtn.setEnabled(false);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.findtwostep_btn:
                // On a mismatch both fields are cleared, and the watchers turn that back into a
                // disabled button. On a match the second entry is submitted.
                if (!FindPwd2.getText().toString().equals(FindPwd1.getText().toString())) {
                    FindPwd1.setText("");
                    FindPwd2.setText("");
                    TagUtil.showToast(this, "两次输入的密码不相同");
                } else {
                    requestFindPWD(FindPwd2.getText().toString(), sf.getParkNo());
                }
                break;

            default:
                break;
        }
    }

    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1 matches the tag that requestFindPWD passes to DataCenter.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {  //修改支付密码，提交
                ResVerification res = (ResVerification) msg.obj;
                TagUtil.showToast(FindTwoStepActivity.this, res.msg);
                Intent intent1 = new Intent(FindTwoStepActivity.this, Find_ResultActivity.class);
                FindTwoStepActivity.this.startActivity(intent1);
                finish();
            } else if (msg.what == ResultHandler.RESPONSE_FAIL) {
                int x = msg.arg1;
            }
        }
    };

    private void requestFindPWD(String paypwd, String parkuserid) {
        // The reply is tagged 1 and parsed as ResVerification; the park number is read from
        // SettingPreferences here.
        DataCenter.getInstance(this).requestFindPWD(SettingPreferences.getInstance().getParkNo(), 1, handler, ResVerification.class, paypwd, safeno, safecode);
    }
}
