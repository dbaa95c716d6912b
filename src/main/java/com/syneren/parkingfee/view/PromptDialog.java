/*
 * Shows a modal prompt from the dialog_prompt layout, with a message, an image and up to three
 * buttons. Views are looked up in onStart, not onCreate. The button setters use those views with
 * no null check, so they can be called only after the dialog has been shown. setProgressMsg checks
 * for null and does nothing before then. The back key release is swallowed, so back does not close
 * the dialog.
 */
package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;

public class PromptDialog extends Dialog {

	Context context;
    private View twoButtonView,onlyOneView;
    private Prompt_Button btnSub,btnMiddle,btnCal;
    private TextView tvMsg;
	public PromptDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
	}

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);
	}

	/**
	 * initView runs on every start, so showing the dialog again fetches the same views again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initView();
	}

	private void initView() {
        View promptView = findViewById(R.id.prompt_layout);
        AppUiUtil.setViewsWith(context, 0.78, promptView);
        onlyOneView = findViewById(R.id.only_one_button);
        twoButtonView = findViewById(R.id.two_button_tv);

        tvMsg = (TextView) findViewById(R.id.prompt_text);
        initBtn();
	}

    private void initBtn() {
        btnSub = (Prompt_Button) findViewById(R.id.prompt_sub);
        btnMiddle = (Prompt_Button) findViewById(R.id.prompt_middle);
        btnCal = (Prompt_Button) findViewById(R.id.prompt_cal);
    }

    public void setSubButtonOnClickListener(View.OnClickListener onClickListener) {
        btnSub.setOnClickListener(onClickListener);
    }
    /**
     * This is the only place the middle button is made visible, so a three-button prompt needs
     * this call and not just setBtnName.
     */
    public void setMiddleButtonOnClickListener(View.OnClickListener onClickListener) {
        btnMiddle.setVisibility(View.VISIBLE);
        btnMiddle.setOnClickListener(onClickListener);
    }
    public void setCancleButtonOnClickListener(View.OnClickListener onClickListener) {
        btnCal.setOnClickListener(onClickListener);
    }

    /**
     * A null or empty name keeps that button's current text. For example, setBtnName(null,
     * "Cancel") changes only btnCal.
     */
    public void setBtnName(String subName,String calName){
        if (!TextUtils.isEmpty(subName)){
            btnSub.setText(subName);
        }
        if (!TextUtils.isEmpty(calName)){
            btnCal.setText(calName);
        }
    }
    public void setBtnName(String subName,String middleName,String calName){
        if (!TextUtils.isEmpty(subName)){
            btnSub.setText(subName);
        }
        if (!TextUtils.isEmpty(middleName)){
            btnMiddle.setText(middleName);
        }
        if (!TextUtils.isEmpty(calName)){
            btnCal.setText(calName);
        }
    }

    /**
	 * 设置提示内容
	 * 
	 * @param strMessage
	 */
	public void setProgressMsg(String strMessage) {
		// Before onStart, tvMsg is still null, so a message set then is dropped and not queued.
		if(tvMsg!=null){
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(strMessage);
		}
	}

    /**
     * Only R.drawable.right_icon is applied, and any other id leaves the image as it was.
     */
    public void setProgressIMG(int id){
        ImageView img = (ImageView) findViewById(R.id.prompt_img);
        if (id == R.drawable.right_icon){
            img.setImageResource(id);
        }
    }

	/**
	 * Consuming the back key's release keeps it from reaching Dialog's default handling, which
	 * would cancel the dialog. Other keys pass through.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
