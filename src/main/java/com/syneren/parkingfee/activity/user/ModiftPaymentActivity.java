/*
 * Lets the user change the payment password. The old, new and confirm fields all take input from
 * one SecurityKeyboard. The submit button is enabled only while the confirm field holds exactly
 * six characters. On tap, the code checks that all fields are filled and that the two new entries
 * match after trimming, then sends the request through DataCenter with the park number from
 * SettingPreferences and the ResultHandler below. On RESPONSE_SUCCESS the activity opens
 * Modifilter_ResultActivity and finishes. The window carries FLAG_SECURE, which keeps its content
 * out of screenshots and the recent-apps preview.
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
import com.syneren.parkingfee.http.mode.ResInvoiceAddress;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.PromptDialog;

/**
 * 修改支付密码
 */

public class ModiftPaymentActivity extends BaseActivity implements View.OnClickListener {

    private EditText ModifyChange; // 原支付密码
    private EditText ModifyNew; // 变更后的支付密码
    private EditText ModifyNewNext; // 再次输入变更后的支付密码
    private Button ModifyButton;
    private PromptDialog promptdialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The flag is applied before super.onCreate and setContentView, so the password screen is
        // never shown without it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_modify);


        ActManager.getInstance().addActivity(this);
        initView();
        CheckTopInfo.getInstance().startCheck(this);
    }

    private void initView() {


        AppUiUtil.initTitleLayout("修改支付密码", this, this);
        ModifyChange = (EditText) findViewById(R.id.modify_change);
        ModifyNew = (EditText) findViewById(R.id.modify_new);
        ModifyNewNext = (EditText) findViewById(R.id.modify_new2);
        SecurityKeyboard sKey=new SecurityKeyboard(ModiftPaymentActivity.this);
        // A single keyboard instance is attached to all three password fields.
        sKey.attach(ModifyChange,ModifyNew,ModifyNewNext);
        DataFormatUtil.setHintSize(this, ModifyChange, 12);
        DataFormatUtil.setHintSize(this, ModifyNew, 12);
        DataFormatUtil.setHintSize(this, ModifyNewNext, 12);
        ModifyButton = (Button) findViewById(R.id.modify_finish_btn);
        ModifyButton.setOnClickListener(this);
        ModifyButton.setBackgroundResource(R.drawable.login_btn_press);
        // The button starts disabled, and only the watcher on the confirm field below can enable
        // it.
        ModifyButton.setClickable(false);
        ModifyNewNext.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 确认密码满 6 位时才允许提交
                if (ModifyNewNext.getText().toString().length() == 6) {
                    ModifyButton.setBackgroundResource(R.drawable.login_btn_selector);
                    ModifyButton.setClickable(true);
                } else {
                    ModifyButton.setBackgroundResource(R.drawable.login_btn_press);
                    ModifyButton.setClickable(false);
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
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.modify_finish_btn:


                // Checks run in field order and stop at the first failure, each with its own
                // toast. The emptiness tests use the untrimmed text, so a field holding only
                // spaces passes here and is sent trimmed.
                if (ModifyChange.getText().toString().equals("")) {
                    TagUtil.showToast(this, "请输入原支付密码");
                    return;
                }
                if (ModifyNew.getText().toString().equals("")) {
                    TagUtil.showToast(this, "请输入密码");
                    return;
                }
                if (ModifyNewNext.getText().toString().equals("")) {
                    TagUtil.showToast(this, "请输入密码");
                    return;
                }
                // On a mismatch both new fields are cleared. This drops the confirm length below
                // six, so the watcher disables the button again.
                if (!ModifyNew.getText().toString().trim().equals(ModifyNewNext.getText().toString().trim())) {
                    ModifyNewNext.setText("");
                    ModifyNew.setText("");
                    TagUtil.showToast(this, "两次输入的新密码不匹配");
                    return;
                }
                SettingPreferences sf = SettingPreferences.getInstance();

                UpdateModifyPassword(ModifyChange.getText().toString().trim(), ModifyNew.getText().toString().trim(), sf.getParkNo());
                break;

            case R.id.prompt_sub:
                promptdialog.dismiss();
                promptdialog = null;
                break;

        }
    }

    /**
     * Receives the outcome of the password change after super.handleMessage has run. Any code
     * other than RESPONSE_SUCCESS leaves this screen open with its inputs unchanged.
     */
    private ResultHandler handler = new ResultHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                case ResultHandler.RESPONSE_SUCCESS:// 支付密码修改成功
                    Intent intent = new Intent(ModiftPaymentActivity.this, Modifilter_ResultActivity.class);
                    startActivity(intent);
                    // Finishing here means Back from the result screen does not return to this
                    // form.
                    finish();
                    break;

                default:
                    break;
            }


        }

    };

    /**
     * 手动变更当前的支付密码
     */
    private void UpdateModifyPassword(String payChange, String payNew, String parkuserid) {
        DataCenter.getInstance(this).UpdateModifyPassword(SettingPreferences.getInstance().getParkNo(), 0,
                handler, ResInvoiceAddress.class, payChange, payNew);
    }



}
