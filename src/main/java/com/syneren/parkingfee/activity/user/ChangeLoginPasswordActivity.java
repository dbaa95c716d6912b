/*
 * Lets the user change the login password by entering the old password and the new one twice
 * through SecurityKeyboard, on a window marked FLAG_SECURE. The submit button is enabled only
 * while all three fields are non-empty. On tap, the checks run in order, and the first failure
 * shows a toast and stops. Input that passes goes to DataCenter.UpdatePassword. Success opens
 * ChangeLogin_ResultActivity and closes this screen, while failure shows the server's message.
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
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;

public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText PayChange;
    private EditText PayNew;
    private EditText PayNewNext;
    private Button PayChangeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 防截屏保护设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);

        ActManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_change_loginpw);
        initView();
        CheckTopInfo.getInstance().startCheck(this);
    }

    private void initView() {
        // This activity is passed as the title click listener, which is why onClick has a back_btn
        // case.
        AppUiUtil.initTitleLayout("修改登录密码", this, this);
        PayChange = (EditText) findViewById(R.id.pay_change);
        PayNew = (EditText) findViewById(R.id.pay_new);
        PayNewNext = (EditText) findViewById(R.id.pay_new2);
        new SecurityKeyboard(this).attach(PayChange, PayNew, PayNewNext);
        DataFormatUtil.setHintSize(this, PayChange, 12);
        DataFormatUtil.setHintSize(this, PayNew, 12);
        DataFormatUtil.setHintSize(this, PayNewNext, 12);

        PayChangeButton = (Button) findViewById(R.id.change_finish_btn);
        PayChangeButton.setOnClickListener(this);
        // The button starts unclickable, with the pressed-style background, until the watcher sees
        // text in all three fields.
        PayChangeButton.setBackgroundResource(R.drawable.login_btn_press);
        PayChangeButton.setClickable(false);
        // The same watcher is on all three fields. The button state is re-checked whenever any
        // of them changes.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Length over zero counts spaces, so a field holding only spaces still enables the
                // button.
                if (PayChange.getText().toString().length() > 0 && PayNew.getText().toString().length() > 0
                        && PayNewNext.getText().toString().length() > 0) {
                    PayChangeButton.setBackgroundResource(R.drawable.login_btn_selector);
                    PayChangeButton.setClickable(true);
                } else {
                    PayChangeButton.setBackgroundResource(R.drawable.login_btn_press);
                    PayChangeButton.setClickable(false);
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
        PayChange.addTextChangedListener(watcher);
        PayNew.addTextChangedListener(watcher);
        PayNewNext.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.change_finish_btn:
                // Each empty field gives the same prompt, checked in field order: old, new, then
                // repeat.
                if (PayChange.getText().toString().equals("")) {
                    TagUtil.showToast(this, "请输入密码");
                    return;
                } else if (PayNew.getText().toString().equals("")) {
                    TagUtil.showToast(this, "请输入密码");
                    return;
                } else if (PayNewNext.getText().toString().equals("")) {
                    TagUtil.showToast(this, "请输入密码");
                    return;
                } else if (!PayNew.getText().toString().trim().equals(PayNewNext.getText().toString().trim())) {
                    TagUtil.showToast(this, "两次输入的新密码不匹配");
                    return;
                } else if (PayNew.getText().toString().length() < getResources().getInteger(R.integer.password_min_length)) {
                    // On a length or format failure, both new-password fields are cleared and the
                    // old password is kept.
                    PayNewNext.setText("");
                    PayNew.setText("");
                    TagUtil.showToast(this, "登录密码必须超过六位数");
                    return;
                } else {
                    // MathsUtil.regatRegax judges the format on the trimmed new password.
                    if (!MathsUtil.regatRegax(PayNew.getText().toString()
                            .trim())) {
                        PayNewNext.setText("");
                        PayNew.setText("");
                        TagUtil.showToast(this, "您输入的密码格式错误！");
                        return;
                    }
                    SettingPreferences sf = SettingPreferences.getInstance();
                    // Trimmed old and new passwords are sent, so surrounding spaces never reach
                    // the server.
                    UpdatePassword(PayChange.getText().toString().trim(), PayNew
                            .getText().toString().trim(), sf.getParkNo());
                }

                break;

        }
    }

    private void UpdatePassword(String payChange, String payNew,
                                String parkuserid) {
        // Uses request code 0 and the park number from SettingPreferences; the handler here does
        // not check arg1.
        DataCenter.getInstance(this).UpdatePassword(
                SettingPreferences.getInstance().getParkNo(), 0, handler,
                ResLogin.class, payChange, payNew);
    }

    private ResultHandler handler = new ResultHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // On success the result screen opens and finish removes this screen from the back
            // stack.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                startActivity(new Intent(ChangeLoginPasswordActivity.this,
                        ChangeLogin_ResultActivity.class));
                finish();
            } else if (msg.what == ResultHandler.RESPONSE_FAIL) {
                ResLogin res = (ResLogin) msg.obj;
                // A server message containing "密码不正确" is treated as a wrong old password: that
                // field is cleared and focused, and any other message is shown as it is.
                if (res.msg.indexOf("密码不正确") != -1) {
                    PayChange.setText("");
                    PayChange.requestFocus();
                    TagUtil.showToast(ChangeLoginPasswordActivity.this, "密码不正确");
                } else
                    TagUtil.showToast(ChangeLoginPasswordActivity.this, res.msg);
            }
        }

    };

}
