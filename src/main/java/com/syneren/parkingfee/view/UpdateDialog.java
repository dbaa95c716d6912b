package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;

/**
 * 版本更新/提示框：标题信息、说明、按钮1（取消）和按钮2（prompt_sub）。
 * 视图在 onCreate 中取得，所以设置方法要在 show() 之后调用。
 */
public class UpdateDialog extends Dialog {

    private Context context;
    private TextView tvMsg, tvDes;
    private Button btn1, btn2;

    public UpdateDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update_dialog);
        AppUiUtil.setViewsWith(context, 0.78, findViewById(R.id.update_layout));
        tvMsg = (TextView) findViewById(R.id.update_msg);
        tvDes = (TextView) findViewById(R.id.update_des);
        btn1 = (Button) findViewById(R.id.update_cal);
        btn2 = (Button) findViewById(R.id.prompt_sub);
    }

    public void setProgressMsg(String msg) {
        tvMsg.setText(msg);
    }

    public void setProgressMsgDes(String des) {
        tvDes.setText(des);
        tvDes.setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
    }

    public void hideCustomBtn1() {
        btn1.setVisibility(View.GONE);
    }

    public void setButton1OnClickListener(View.OnClickListener l) {
        btn1.setOnClickListener(l);
    }

    public void setButton2OnClickListener(View.OnClickListener l, String text, int backgroundRes) {
        btn2.setOnClickListener(l);
        btn2.setText(text);
        btn2.setBackgroundResource(backgroundRes);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back does not close it: only the buttons do (a forced update has no cancel button).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
