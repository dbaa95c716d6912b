/*
 * Shows the confirmation screen after a login password change and returns the user to login,
 * either from its button or from the back key. Both paths run the same steps: stop UpdateService,
 * close the activities registered with ActManager, clear stored user info, then start
 * LoginActivity. onCreate registers this screen with ActManager before wiring the button, so the
 * later quit() call covers this screen too.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.service.UpdateService;

/**
 * 修改登录密码成功
 */
public class ChangeLogin_ResultActivity extends BaseActivity implements View.OnClickListener{
    
    private Button fgresult_btn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_result);
        // Registering here lets ActManager.quit() in onClick and onKeyDown reach this screen as
        // well.
        ActManager.getInstance().addActivity(this);//加入集合
        initView();
    }
    
    private void initView(){
        TextView title =  (TextView) findViewById(R.id.head_title);
        title.setText("修改登录密码");
        
        fgresult_btn = (Button) findViewById(R.id.fgresult_btn);
        fgresult_btn.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fgresult_btn:
            //重新登录
            Intent intent3 = new Intent(ChangeLogin_ResultActivity.this, UpdateService.class);
            // LoginActivity is started last, after quit() and after clearUserMsg(), so the quit
            // does not close it and it finds no saved user info.
            stopService(intent3);//停止app更新的服务
            ActManager.getInstance().quit();//退出所有的Activity
            SettingPreferences.getInstance().clearUserMsg();//清除用户信息
            startActivity(new Intent(ChangeLogin_ResultActivity.this, LoginActivity.class));
            break;

        }
    }
    
    /** 重写onKeyDown 监听手机的回退键 **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same logout sequence as the button. Any other key goes straight to
        // the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按回退键
            Intent intent3 = new Intent(ChangeLogin_ResultActivity.this, UpdateService.class);
            stopService(intent3);//停止app更新的服务
            ActManager.getInstance().quit();//退出所有的Activity
            SettingPreferences.getInstance().clearUserMsg();//清除用户信息
            ChangeLogin_ResultActivity.this.startActivity(new Intent(ChangeLogin_ResultActivity.this, LoginActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
