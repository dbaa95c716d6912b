/*
 * Routes key presses from a KeyboardView into whichever attached SecurityEditText has focus, and
 * reports show, hide, complete and back events to listeners. attach hooks touch and focus
 * callbacks on each SecurityEditText. Focus changes pass through setEditText, which sets the
 * shared mEditText, moves this object's key listener onto that field and has the Keyboarder load a
 * layout for it. onKey then edits that field's text at its cursor. The Done key moves focus to the
 * next visible EditText under the content root, or reports completion at the last one.
 * requestFocus and onFocusChange share mMarkRequestFocus so that moving between fields does not
 * report a false hide.
 */
package com.lanlatro.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanlatro.keyboard.style.KeyboardBase;
import com.lanlatro.keyboard.widget.SecurityEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘处理类
 */
public class KeyboardManager implements KeyboardView.OnKeyboardActionListener, View.OnTouchListener, View.OnKeyListener, View.OnFocusChangeListener {
	
	private Context mContext;
	/**
	 * Keeps the current layout and switches it; it is created in the constructor and never
	 * reassigned, so the null checks on it below never fail.
	 */
	private Keyboarder mKeyboarder;
	private OnKeyListener mOnKeyListener;
	private OnShownListener mOnShownListener;
	/**
	 * The field that receives input, or null when no attached field has focus; setEditText makes
	 * it the only field using this object as its OnKeyListener.
	 */
	private SecurityEditText mEditText;
	/**
	 * Set while requestFocus moves focus to a different SecurityEditText, so the old field's
	 * focus-loss callback is not reported as a hide just before the new field reports a show.
	 */
	private boolean mMarkRequestFocus;

	/**
	 * 构造
	 * @param keyboardView 软键盘
	 */
	public KeyboardManager(KeyboardView keyboardView){
		mContext = keyboardView.getContext();
		mKeyboarder = new Keyboarder(keyboardView);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		// Registering here is what delivers every key to onPress and onKey(int, int[]).
		keyboardView.setOnKeyboardActionListener(this);
	}

	/**
	 * 获得上下文
	 * @return 上下文
	 */
	public Context getContext(){
		return mContext;
	}
	
	/**
	 * 绑定输入框
	 * @param et 编辑框
	 */
	public void attach(EditText... et){
		// Null elements inside the array are skipped as well, because a null reference fails the
		// instanceof test.
		if(et == null){
			return;
		}
		for(EditText e : et){
			if(e instanceof SecurityEditText){
				SecurityEditText s = (SecurityEditText)e;
				// A field that already has focus gets no focus-change callback, so it is made
				// active here instead.
				if(s.hasFocus()){
					setEditText(s);
				}
				s.setOnTouchEventListener(this);
				s.addOnFocusChangeListener(this);
			}
		}
	}

	/**
	 * 响应软键盘切换大小写
	 */
	private void onShift(){
		// On the letter keyboard the shift key calls lock() and then redraws every key so the new
		// state is drawn; on the symbol keyboard it only calls lock(); on the number keyboard it
		// does nothing.
		if(mKeyboarder != null){
			KeyboardBase keyboard = mKeyboarder.getKeyboard();
			if(keyboard != null){
				KeyboardType type = keyboard.getType();
				if(KeyboardType.LETTER == type){
					keyboard.lock();
					mKeyboarder.invalidateAllKeys();
				}else if(KeyboardType.SYMBOL == type){
					keyboard.lock();
				}
			}
		}
	}

	/**
	 * 响应软键盘插入前事件
	 * @return 允许返回true
	 */
	private boolean onPreInsert(){
		// Makes an unlocked symbol keyboard one-shot: before a symbol is inserted, change()
		// switches back to letters. The pressed code has already been chosen, so the symbol itself
		// still goes in. The method always returns true.
		if(mKeyboarder != null){
			KeyboardBase keyboard = mKeyboarder.getKeyboard();
			if(keyboard != null){
				KeyboardType type = keyboard.getType();
				if(KeyboardType.SYMBOL == type && !keyboard.isLock()){
					mKeyboarder.change();
				}
			}
		}
		return true;
	}
//==================================================================================================



	
	
//==================================================================================================
//系统事件的响应
//==================================================================================================
	@Override
	public void onPress(int primaryCode) {
		EditText et = mEditText;
		if(et == null){
			return;
		}
		Editable editable = et.getText();
		if(editable == null){
			return;
		}
		int selection = et.getSelectionStart();
		// A delete with nothing before the cursor plays no click or vibration, because it would
		// change nothing.
		if(primaryCode == Keyboard.KEYCODE_DELETE && (editable.length() == 0 || selection <= 0)){
			return;
		}
		// 模拟按键的声音和震动效果
		playClickEffect(et);
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void onKey(int key, int[] keyCodes) {
		EditText et = mEditText;
		if(et == null){
			return;
		}
		Editable editable = et.getText();
		// Every branch works from the selection start. For example, with "abc" and the cursor at
		// 2, delete removes the range 1..2 and leaves "ac".
		int selection = et.getSelectionStart();
		
		if(key == KeyboardCode.KEYCODE_COMPLETE || key == Keyboard.KEYCODE_DONE){
			// With visible fields A, B and C, Done on B moves focus to C, while Done on C finds
			// nothing and reports KEYCODE_COMPLETE to the listener.
			EditText focus = nextEditText(et);
			if(focus != null){
				requestFocus(focus);
			}else{
				onKeyEvent(KeyboardCode.KEYCODE_COMPLETE);
			}
		}else if(key == Keyboard.KEYCODE_DELETE){
			if(editable != null && editable.length() > 0){
				if(selection > 0){
					editable.delete(selection - 1, selection);
				}
			}
		}else if(key == Keyboard.KEYCODE_SHIFT){
			onShift();
		}else if(key == Keyboard.KEYCODE_MODE_CHANGE){
			if(mKeyboarder != null){
				mKeyboarder.change();
			}
		}else if(key == 57419){ // 光标左移
			// Moves the cursor one place left, and stays put at position 0.
			if(selection > 0){
				et.setSelection(selection - 1);
			}
		}else if(key == 57421){ // 光标右移
			// Moves the cursor one place right, and stays put at the end of the text.
			if(selection < et.length()){
				et.setSelection(selection + 1);
			}
		}else{
			// Any other code is inserted as one char at the cursor; for example, code 97 inserts
			// "a". onPreInsert may first switch the symbol layout back to letters.
			if(editable != null && onPreInsert()){
				String str = Character.toString((char) key);
				editable.insert(selection, str);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Installed only on the active field. The key action is not checked, so every back
		// KeyEvent that reaches the field goes to the listener, and the listener's result decides
		// whether the event is consumed.
		if(keyCode == KeyboardCode.KEYCODE_BACK){
			return onKeyEvent(KeyboardCode.KEYCODE_BACK);
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 点击编辑框后显示软键盘, 当然隐藏弹出也可以根据具体需求来设置, 这里默认是点收软键就不显示软键盘
		if(v instanceof SecurityEditText){
			// On finger lift, an unfocused field is given focus, and its focus callback then
			// reports the show. A field that already has focus reports a show directly, which
			// reopens a keyboard that was hidden.
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(!v.hasFocus()){
					requestFocus((EditText)v);
				}else{
					onShownEvent(true);
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus makes the field active. Any focus loss clears the active field, even a
		// loss reported by some other field.
		if(hasFocus && v instanceof SecurityEditText){
			setEditText((SecurityEditText)v);
		}else{
			setEditText(null);
		}
		// Only the losing side of a field-to-field move is suppressed; the gaining side still
		// reports a show.
		if(mMarkRequestFocus && !hasFocus && v instanceof SecurityEditText){
			return;// 来回切换焦点时会产生一个假的开关键盘事件
		}
		onShownEvent(hasFocus);
	}
	
	/**
	 * 请求焦点
	 * @param et 编辑框
	 */
	private void requestFocus(final EditText et){
		if(et == null){
			return;
		}
		// The flag is set only when moving to a different SecurityEditText; re-focusing the
		// current field keeps hide events.
		if(et instanceof SecurityEditText){ // 非传统键盘,在此之前先标记为绕过本次onFocusChange回调处理
			if(et != mEditText){
				mMarkRequestFocus = true;
			}
		}
		boolean focus = et.requestFocus();
		if(focus){ // 有焦点就立即删除标记,如果没有焦点的话,将会在Runnable中处理
			mMarkRequestFocus = false;
		}
		//由于请求焦点的时候,对方可能自动弹出键盘, 给50ms令其弹出
		//但是对方同时执意跟我们抢焦点的话,我们也只能无奈接受,绕过本次onFocusChange回调处理
		if(!focus){
			// If focus was refused, it is retried once after 50 ms. The flag is cleared whether or
			// not the retry succeeds, so it cannot stay set.
			et.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean focus = et.requestFocus();
					mMarkRequestFocus = false;
					if(focus && !(et instanceof SecurityEditText)){
						showSoftInputFromSystem(et);
					}
				}
			}, 50L);
		}else {
			// A plain EditText has no secure keyboard, so the system keyboard is requested for it.
			if(!(et instanceof SecurityEditText)){
				showSoftInputFromSystem(et);
			}
		}
	}
	
	/**
	 * 打开系统软键盘
	 * @param et 触发软键盘的View
	 */
	private void showSoftInputFromSystem(EditText et){
		if(et == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) { 
	        imm.showSoftInput(et, 0);
		}
	}
	
	/**
	 * 获得下一个编辑框
	 * @param et 当前编辑框
	 * @return 下一个编辑框,没有则返回null
	 */
	private EditText nextEditText(EditText et){
		// The list is a depth-first walk of the visible views, so "next" follows layout order. Any
		// exception is printed and reported as no next field.
		if(et != null){
			try{
				View e = getRootView(et);
				List<EditText> list = new ArrayList<EditText>();
				loopAllEditText(e, list);
				int index = list.indexOf(et);
				if(index >= 0 && list.size() > index + 1){
					return list.get(index + 1);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获得根布局
	 * @param view 起始视图
	 * @return 内容根布局
	 */
	private View getRootView(View view){
		if(view == null){
			return null;
		}
		// Climbs the parents until it meets the one with the android.R.id.content id. If the top
		// is reached without finding it, it returns the highest view whose parent is not a
		// ViewGroup.
		ViewParent parent = view.getParent();
		if(parent instanceof ViewGroup){
			ViewGroup e = (ViewGroup)parent;
			if(android.R.id.content == e.getId()){
				return e;
			}else{
				return getRootView(e);
			}
		}else{
			return view;
		}
	}
	
	/**
	 * 遍历所有的可显示的输入框
	 * @param view 根视图
	 * @param list 收集结果
	 */
	private void loopAllEditText(View view, List<EditText> list){
		// Only visible groups are descended into, and only visible children are collected, so
		// fields that are hidden, or inside hidden containers, are never a Next target. An
		// EditText passed in as the root is not itself added.
		if(view instanceof ViewGroup){
			if(view.getVisibility() == View.VISIBLE){
				ViewGroup e = (ViewGroup)view;
				for(int i = 0; i < e.getChildCount(); i++){
					View c = e.getChildAt(i);
					if(c.getVisibility() == View.VISIBLE){
						if(c instanceof EditText){
							list.add((EditText)c);
						}else if(c instanceof ViewGroup){
							loopAllEditText(c, list);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 控制键盘弹起的事件回调
	 * @param shown 是否要打开软键盘
	 */
	private void onShownEvent(boolean shown){
		if(mOnShownListener != null){
			mOnShownListener.onShown(shown);
		}
	}
	
	/**
	 * 系统操作相关回调
	 * @param code 事件码
	 * @return 为true则已处理,false则未处理
	 */
	private boolean onKeyEvent(int code){
		// With no listener, the event counts as unhandled.
		if(mOnKeyListener != null){
			return mOnKeyListener.onKey(code);
		}
		return false;
	}
	
	/**
	 * 模拟按键的声音和震动效果
	 * @param et 编辑框
	 */
	@SuppressLint("MissingPermission")
	private void playClickEffect(EditText et){
		if(et == null){
			return;
		}
		// Any exception is printed and ignored, for example a SecurityException thrown by vibrate
		// when the app lacks the vibrate permission.
		try{
			et.playSoundEffect(SoundEffectConstants.CLICK);
			Vibrator vib = (Vibrator)et.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			if(vib != null){
				vib.vibrate(35L);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置活动的编辑框
	 * @param et 带有安全键盘标志的编辑框
	 */
	private void setEditText(SecurityEditText et){
		// The previous field stops forwarding back keys before the new one starts, so only one
		// field reports them.
		if(mEditText != null){
			mEditText.setOnKeyListener(null);
		}
		mEditText = et;
		if(mEditText != null){
			mEditText.setOnKeyListener(this);
		}
		// load hides the system keyboard and picks a layout from the input type. hasNext walks the
		// whole view tree again on each focus change to label the Done key "next" or "finish".
		if(mKeyboarder != null && mEditText != null){
			mKeyboarder.load(mEditText);
			boolean hasNext = nextEditText(mEditText) != null;
			mKeyboarder.hasNext(hasNext);
		}
	}
	
	/**
	 * 设置软键盘切换的回调
	 * @param l 回调
	 */
	public void setOnKeyboardChangeListener(Keyboarder.OnKeyboardChangeListener l){
		if(mKeyboarder != null){
			mKeyboarder.setOnKeyboardChangeListener(l);
		}
	}

	/**
	 * 设置软键盘按键的回调
	 * @param l 回调
	 */
	public void setOnKeyListener(OnKeyListener l){
		mOnKeyListener = l;
	}

	/**
	 * 设置软键盘隐藏和显示的回调
	 * @param l 回调
	 */
	public void setOnShownListener(OnShownListener l){
		mOnShownListener = l;
	}
//==================================================================================================
	
	
	
	
	
//==================================================================================================
//自定义接口
//==================================================================================================
	/**
	 * 软键盘按键回调
	 */
	public interface OnKeyListener{
		/**
		 * 点击按键回调
		 * @param keyCode 按键编号
		 * @return 是否继续处理
		 */
		public boolean onKey(int keyCode);
	}

	/**
	 * 软键盘显示和隐藏
	 */
	public interface OnShownListener {
		/**
		 * 队列显示和隐藏回调
		 * @param shown true显示,false隐藏
		 */
		public void onShown(boolean shown);
	}
//==================================================================================================
}
