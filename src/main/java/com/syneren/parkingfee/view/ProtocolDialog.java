package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;

/**
 * 用户协议与隐私条款确认框：同意或拒绝后关闭，点两条链接时把对应的标识交给调用方。
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onCall(boolean accept);

        void onClick(String flag);
    }

    private Context context;
    private Callback callback;

    public ProtocolDialog(Context context, Callback callback) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.callback = callback;
        // Only the two buttons close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_protocol_dialog);
        AppUiUtil.setViewsWith(context, 0.78, findViewById(R.id.protocol_layout));
        findViewById(R.id.protocol_user).setOnClickListener(this);
        findViewById(R.id.protocol_privacy).setOnClickListener(this);
        findViewById(R.id.protocol_accept).setOnClickListener(this);
        findViewById(R.id.protocol_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.protocol_user) {
            callback.onClick("userprotocol");
        } else if (id == R.id.protocol_privacy) {
            callback.onClick("privacyprotocol");
        } else {
            dismiss();
            callback.onCall(id == R.id.protocol_accept);
        }
    }
}
