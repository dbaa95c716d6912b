/*
 * A dialog at the bottom of the window that hosts the SecurityKeyboardView and opens or closes it
 * in response to KeyboardManager's show, hide, complete and back events. The public show, dismiss
 * and cancel are no-ops, so only showKeyboard and hideKeyboard, called by those listeners, change
 * visibility. Fields are connected through attach.
 */
package com.lanlatro.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lanlatro.keyboard.style.KeyboardBase;
import com.lanlatro.keyboard.widget.SecurityKeyboardView;

/**
 * 安全键盘对话框
 */
public class SecurityKeyboard extends Dialog {

	private KeyboardManager mKeyboardManager;
	private View mTitleLayout;
	/** 软键盘视图 */
	private SecurityKeyboardView mKeyboardView;

	/**
	 * 构造
	 * @param activity 宿主窗口
	 */
	@SuppressWarnings("deprecation")
	public SecurityKeyboard(Activity activity) {
		super(activity);
		// Keeps the system keyboard hidden in the host activity, so it does not appear alongside
		// this one.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏系统软键盘
		View v = LayoutInflater.from(activity).inflate(R.layout.e_layout_security_keyboard, null);
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTitleLayout = v.findViewById(R.id.keyboard_title);
        mKeyboardView = (SecurityKeyboardView) v.findViewById(R.id.keyboard_view);
		mKeyboardManager = new KeyboardManager(mKeyboardView);
		mKeyboardManager.setOnKeyListener(new KeyboardManager.OnKeyListener() {
			@Override
			public boolean onKey(int keyCode) {
				// Complete always closes the dialog. Back closes it and is consumed only while it
				// is showing; otherwise it is passed on.
				if(KeyboardCode.KEYCODE_COMPLETE == keyCode ||
						(KeyboardCode.KEYCODE_BACK == keyCode && SecurityKeyboard.this.isShowing())){
                    hideKeyboard();
					return true;
				}
				return false;
			}
		});
		mKeyboardManager.setOnShownListener(new KeyboardManager.OnShownListener() {
			@Override
			public void onShown(boolean shown) {
				if(shown){
					showKeyboard();
				}else{
					hideKeyboard();
				}
			}
		});
		mKeyboardManager.setOnKeyboardChangeListener(new Keyboarder.OnKeyboardChangeListener() {
			@Override
			public void onKeyboardChange(Keyboarder k, KeyboardBase keyboard) {
				KeyboardType type = keyboard.getType();
				// Letter and symbol keys use the shadow backgrounds, with a separate one for
				// function keys; the number keyboard uses the default background.
				if(KeyboardType.LETTER == type || KeyboardType.SYMBOL == type){
                    mKeyboardView.setKeyBackground(R.drawable.e_bg_keyboard_key_shadow, R.drawable.e_bg_keyboard_key_shadow_func);
				}else{
                    mKeyboardView.setKeyBackground(R.drawable.e_bg_keyboard_key_default);
				}
			}
		});
		// The divider is looked up by name at runtime; if no such view is found, nothing changes.
		int id = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View titleD = findViewById(id);
		if(titleD != null){
			titleD.setBackgroundColor(0);
		}
		Window window = getWindow();
		if(window != null){
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);              //设置生效
			window.setWindowAnimations(android.R.style.Animation_InputMethod);  //设置dialog的动画
			// The not-focusable flag leaves focus and key input in the activity window, so the
			// edited field keeps focus while the dialog is shown. The secure flag blocks
			// screenshots of the keys.
			window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SECURE);
			window.setBackgroundDrawable(new ColorDrawable(0));// 取消背景颜色
			// A dim of zero keeps the activity behind at full brightness.
			window.setDimAmount(0.0f);// 透明度设置
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Closes the dialog through super.dismiss, because this class's own dismiss does nothing.
		hideKeyboard();
		super.onDetachedFromWindow();
	}
	
	/**
	 * 绑定输入框
	 * @param et 编辑框
	 */
	public void attach(EditText... et){
		mKeyboardManager.attach(et);
	}
	
	/**
	 * 显示软键盘
	 */
	public void showKeyboard(){
		// Calls super directly because the show override below is a no-op.
		super.show();
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard(){
		super.dismiss();
	}
	
	/**
	 * These no-op overrides also disable framework paths that call them, such as Dialog's default
	 * back handling through cancel.
	 */
	@Override
	@Deprecated
	public void show() {
		//此方法禁止使用
	}
	
	@Override
	@Deprecated
	public void dismiss() {
		//此方法禁止使用
	}
	
	@Override
	@Deprecated
	public void cancel() {
		//此方法禁止使用
	}
}
