/*
 * Collects a payment password twice through a secure keyboard, checks that both entries are
 * non-empty and identical, and then sends a registration request. The request combines the phone
 * number and login password passed in by the previous screen with this password and the device
 * IMEI. The ResultHandler field receives the reply. On success it shows the server message, calls
 * ActManager.quit, stores the returned mobile number, login password and park user id, and opens
 * RegisterSuccessActivity.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.lanlatro.keyboard.SecurityKeyboard;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResRegister;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.TagUtil;

public class SetPayPwActivity extends BaseActivity implements View.OnClickListener{

    private EditText pw1,pw2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is applied before the window content is set, so the screen holding the
        // password fields cannot be captured in screenshots or shown in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pw_pay);
        ActManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        AppUiUtil.initTitleLayout("设置支付密码",this,null);
        pw1=(EditText)findViewById(R.id.pay_pw1);
        pw2=(EditText)findViewById(R.id.pay_pw2);


        SecurityKeyboard keyboard=new SecurityKeyboard(this);
        keyboard.attach(pw1,pw2);
        findViewById(R.id.finish_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.finish_btn:
                String pw1Str=pw1.getText().toString();
                String pw2Str=pw2.getText().toString();
                // The empty check comes first, so two blank fields get the "cannot be empty" toast
                // instead of passing the equality test below.
                if(pw1Str.equals("")||pw2Str.equals("")){
                    TagUtil.showToast(this,"密码不能为空");
                    break;
                }

                if(!pw1Str.equals(pw2Str)) {
                    TagUtil.showToast(this, "两次密码不一致");
                    break;
                }

                // Both values come from the launching Intent; if an extra is absent getStringExtra
                // returns null and that null is passed on to the request.
                String phone=getIntent().getStringExtra("phone");
                String loginPw=getIntent().getStringExtra("login_pw");
                String imei= Environments.getIMEI();
                DataCenter.getInstance(this).reqRegister(0,phone,loginPw,pw1Str,imei,handler, ResRegister.class);

                break;
            default:break;
        }
    }

    private ResultHandler handler=new ResultHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a success reply is acted on here; any other outcome gets no handling in this
            // class beyond super.handleMessage.
            if (msg.what==ResultHandler.RESPONSE_SUCCESS){
                ResRegister res=(ResRegister)msg.obj;

                TagUtil.showToast(SetPayPwActivity.this,res.msg);
                ActManager.getInstance().quit();
                SettingPreferences spf=SettingPreferences.getInstance();
                spf.setUserMsg(res.data.MobileNumber,res.data.LoginPwd,res.data.ParkUserId);
                startActivity(new Intent(SetPayPwActivity.this,RegisterSuccessActivity.class));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a late reply from reaching the handler after the
        // activity is destroyed.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
