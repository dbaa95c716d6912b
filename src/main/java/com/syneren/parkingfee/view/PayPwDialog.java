/*
 * Shows a bottom-anchored payment-password dialog in which a six-character code is typed on a
 * custom keyboard attached to an EditText with a hidden cursor. Each text change shows one dot
 * image per typed character and enables OK only at exactly six characters. The listener passed to
 * setButtonOnClickListener runs both from the OK button and from the keyboard's confirm key. All
 * views are looked up in onCreate, which runs when the dialog is first shown, so setters that
 * touch them must be called after show.
 */
package com.syneren.parkingfee.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.keyboard.KeyboardManager;
import com.syneren.parkingfee.R;

/**
 * 支付密码对话框
 *
 */
public class PayPwDialog extends Dialog {
	Activity context;
	Button btn;
	ImageView quitBtn;
	EditText text;
	private Button cal_btn;

	private KeyboardManager mKeyboardManager;
	private KeyboardView mKeyboardView;
	private View.OnClickListener onOkClick;

	int img[];
	TextView textview;

	public PayPwDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay);
		// 隐藏标题分割线
		int dividerId = getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = findViewById(dividerId);
		// The title divider is made transparent only when the platform provides one.
		if (divider != null) {
			divider.setBackgroundColor(Color.TRANSPARENT);
		}
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);
			// The system soft keyboard stays hidden because input comes from the KeyboardView in
			// the layout.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// FLAG_SECURE keeps the dialog's contents out of screenshots and off non-secure
			// displays.
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		btn = (Button) findViewById(R.id.ok_btn);
		btn.setBackgroundResource(R.drawable.login_btn_press);
		// OK starts disabled; the text watcher enables it once six characters are present.
		btn.setEnabled(false);
		textview = (TextView) findViewById(R.id.set_textview);
		textview.setVisibility(View.GONE);
		quitBtn = (ImageView) findViewById(R.id.dialog_back);
		cal_btn = (Button) findViewById(R.id.dialogp_cal_btn);
		quitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cal_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The ids are ordered so that img[i] is the dot for character i.
		img = new int[] { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6 };
		text = (EditText) findViewById(R.id.pw_tx);
		mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		mKeyboardManager = new KeyboardManager(mKeyboardView);
		mKeyboardManager.attach(text);

		mKeyboardManager.setOnKeyListener(new KeyboardManager.OnKeyListener() {
			@Override
			public boolean onKey(int keyCode) {
				// -3：键盘上的确认键
				if (-3 == keyCode) {
					if (onOkClick != null) {
						// The OK button is passed as the clicked view, so the listener behaves as
						// it does on a button tap.
						onOkClick.onClick(btn);
					}
					// Returns false if the listener dismissed the dialog and true if it is still
					// showing.
					return isShowing();
				} else {
					return false;
				}
			}
		});

		text.setLongClickable(false);
		text.setSelected(false);
		text.setCursorVisible(false);// 不显示光标
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, three characters keep OK disabled and show img1 to img3, while img4
				// to img6 are hidden.
				if (text.getText().length() != 6) {
					btn.setEnabled(false);
				} else {
					btn.setEnabled(true);
				}
				if (text.getText().length() > 0) {
					for (int i = 0; i < 6; i++) {
						if (i < text.getText().length()) {
							findViewById(img[i]).setVisibility(View.VISIBLE);
						} else {
							findViewById(img[i]).setVisibility(View.GONE);
						}
					}
				} else {
					for (int i = 0; i < 6; i++) {
						findViewById(img[i]).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	public void show() {
		super.show();
	}

	public void setButtonOnClickListener(View.OnClickListener onClickListener) {
		onOkClick = onClickListener;
		btn.setOnClickListener(onClickListener);
	}

	/**
	 * Replaces the dismiss listeners set in onCreate on both the back icon and the cancel button,
	 * so the given listener must dismiss the dialog itself if that is still wanted.
	 */
	public void setQuitOnClickListener(View.OnClickListener onClickListener) {
		quitBtn.setOnClickListener(onClickListener);
		cal_btn.setOnClickListener(onClickListener);
	}

	public void settextview() {
		textview.setVisibility(View.VISIBLE);
	}

	public void setTextviewContent(String content) {
		textview.setVisibility(View.VISIBLE);
		// Null or empty content is shown as empty text, and the label is made visible either way.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		textview.setText(content);
		textview.setGravity(Gravity.CENTER);
	}

	public void setTextviewContentViewColor(String content) {
		// Sets the colour first, then reuses setTextviewContent for visibility, text and centring.
		textview.setTextColor(context.getResources().getColor(R.color.hight_night_color));
		setTextviewContent(content);

	}

	public void setBtnContent(String content) {
		btn.setText(content);
	}

	public void setProgressMsg(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.pro_tx);
		// Does nothing when the layout has no pro_tx view.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key dismisses the dialog and consumes the event; other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}
}
