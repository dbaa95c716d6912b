package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syneren.parkingfee.R;

/**
 * 底部弹出的添加车辆框：省份简称、车牌号和车架号，点确定交给监听者（由调用方关闭）。
 */
public class DialogAddCar extends Dialog implements View.OnClickListener {

    public interface OnSureButtonListener {
        void callback(String carCode, String carNum, String carriageNum);
    }

    private OnSureButtonListener onSureButtonListener;
    private EditText etCode, etNum, etCarriage;

    public DialogAddCar(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    public void setOnSureButtonListener(OnSureButtonListener l) {
        this.onSureButtonListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_car_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etCode = (EditText) findViewById(R.id.add_car_code);
        etNum = (EditText) findViewById(R.id.add_car_num);
        etCarriage = (EditText) findViewById(R.id.add_car_carriage);
        findViewById(R.id.add_car_sure).setOnClickListener(this);
        findViewById(R.id.add_car_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_car_cancel) {
            dismiss();
            return;
        }
        String code = etCode.getText().toString().trim();
        String num = etNum.getText().toString().trim().toUpperCase();
        if (onSureButtonListener != null) {
            onSureButtonListener.callback(code, num, etCarriage.getText().toString().trim().toUpperCase());
        }
    }
}
