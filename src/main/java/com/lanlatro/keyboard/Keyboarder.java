/*
 * Owns the layout shown in one KeyboardView and keeps a cache holding one KeyboardBase per
 * KeyboardType, each built the first time it is asked for. load picks the number or letter layout
 * from an EditText's input type, and change flips between letter and symbol. Every switch goes
 * through setKeyboard, which updates the current keyboard, the view and the change listener
 * together. hasNext and syncKeyboardLabel keep the Done key's label the same across layouts.
 */
package com.lanlatro.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanlatro.keyboard.style.KeyboardBase;
import com.lanlatro.keyboard.style.KeyboardLetter;
import com.lanlatro.keyboard.style.KeyboardNumber;
import com.lanlatro.keyboard.style.KeyboardSymbol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换键盘类
 * */
class Keyboarder {

	/** Context对象 */
	private Context mContext;
	/** 软键盘视图 */
	private KeyboardView mKeyboardView;
	/** 当前正在使用的软键盘 */
	private KeyboardBase mKeyboard;
	/** 软键盘容器 */
	private Map<KeyboardType, KeyboardBase> mMap = new HashMap<KeyboardType, KeyboardBase>();
	/** 键盘切换回调 */
	private OnKeyboardChangeListener mOnKeyboardChangeListener;

	
	/**
	 * 构造
	 * @param kbv 软键盘视图
	 */
	Keyboarder(KeyboardView kbv){
		mKeyboardView = kbv;
		mContext = kbv.getContext();
	}
	
	/**
	 * 获得上下文
	 * @return 上下文
	 */
	public Context getContext(){
		return mContext;
	}
	
	/**
	 * 获得当前使用的键盘
	 * @return 当前使用的键盘
	 */
	public KeyboardBase getKeyboard(){
		return mKeyboard;
	}
	
	/**
	 * 获得软键盘
	 * @param type 键盘类型
	 * @return 对应的软键盘
	 */
	private KeyboardBase getKeyboard(KeyboardType type){
		// Cached keyboards are reused across switches and across fields, so their lock state and
		// key labels persist.
		KeyboardBase keyboard = mMap.get(type);
		if(keyboard == null){
			switch (type) {
			case LETTER:
				keyboard = new KeyboardLetter(getContext());
				break;
			case NUMBER:
				keyboard = new KeyboardNumber(getContext());
				// randomKey runs only when the number keyboard is first built, so its order stays
				// the same for every later field and switch.
				keyboard.randomKey();
				break;
			case SYMBOL:
				keyboard = new KeyboardSymbol(getContext());
				break;
			default:
				keyboard = new KeyboardLetter(getContext());
				break;
			}
			mMap.put(type, keyboard);
		}
		return keyboard;
    }
	
	/**
	 * 刷新所有按键
	 */
	public void invalidateAllKeys(){
		if(mKeyboardView != null){
			mKeyboardView.invalidateAllKeys();
		}
	}
	
	/**
	 * 载入对应编辑框类型的软键盘
	 * @param et 编辑框
	 */
    public void load(EditText et){
    	if(mKeyboardView == null || et == null){
    		return;
    	}
    	//屏蔽系统键盘
    	hideSoftInputFromSystem(et);
		/**数字输入*/
		int inputType = et.getInputType();
		// The input type must equal one of these four values exactly. A type with both the signed
		// and decimal flags, or any extra flag, gets the letter keyboard.
		if(InputType.TYPE_CLASS_NUMBER == inputType 
				|| (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) == inputType
				|| (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED) == inputType
				|| (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) == inputType){
		    setKeyboard(getKeyboard(KeyboardType.NUMBER));
		}else{
		    setKeyboard(getKeyboard(KeyboardType.LETTER));
		}
    }
    
    /**
     * 切换键盘
     */
    public void change(){
    	// Only letter and symbol switch; on the number keyboard this does nothing.
    	if(mKeyboardView == null || mKeyboard == null){
    		return;
    	}
		KeyboardType type = mKeyboard.getType();
		if(KeyboardType.LETTER == type){
			KeyboardBase keyboard = getKeyboard(KeyboardType.SYMBOL);
			// A target that still reports isLock() has lock() called on it, the same call onShift
			// uses for the shift key, before it is shown.
			if(keyboard.isLock()){
				keyboard.lock();
			}
			//增加功能键下一步 的同步
			syncKeyboardLabel(getKeyboard(), keyboard, Keyboard.KEYCODE_DONE);
			setKeyboard(keyboard);
		}else if(KeyboardType.SYMBOL == type){
			KeyboardBase keyboard = getKeyboard(KeyboardType.LETTER);
			if(keyboard.isLock()){
				keyboard.lock();
			}
            setKeyboard(keyboard);
		}
    }
    
	/**
	 * 设定软键盘的样式
	 * @param keyboard 硬键区域（键盘）
	 */
	private void setKeyboard(KeyboardBase keyboard){
		if(mKeyboardView != null && keyboard != null){
			// Set before the view and the listener are updated, so getKeyboard() inside
			// onKeyboardChange already returns the new layout.
			mKeyboard = keyboard;// 这里设置是为了后面的判断
			mKeyboardView.setKeyboard(keyboard);
			if(mOnKeyboardChangeListener != null){
				mOnKeyboardChangeListener.onKeyboardChange(this, keyboard);
			}
		}
	}
	
	/**
	 * 是否显示键盘功能键将变成下一步
	 * @param has 是否切换到下一个输入框
	 */
	public void hasNext(boolean has){
		KeyboardBase keyboard = getKeyboard();
		if(keyboard == null){
			return;
		}
		List<Keyboard.Key> keys = keyboard.getKeys();
		// Only the first key whose primary code is KEYCODE_DONE on the current layout is
		// relabelled.
		for (Keyboard.Key key : keys) {
			if(Keyboard.KEYCODE_DONE == key.codes[0]){
				key.label = getContext().getResources().getString(has ? R.string.e_keyboard_next : R.string.e_keyboard_finish);
				break;
			}
		}
	}
	
	/**
	 * 同步键盘之间的样式
	 * @param from 原键盘
	 * @param to 要改变的键盘
	 * @param code 功能键值
	 */
	private void syncKeyboardLabel(KeyboardBase from, KeyboardBase to, int code){
		if(from == null || to == null){
			return;
		}
		String s = null;
		List<Keyboard.Key> lfks = from.getKeys();
		for (Keyboard.Key key : lfks) {
			if(key.codes[0] == code){
				s = key.label.toString();
				break;
			}
		}
		if(s != null){
			List<Keyboard.Key> ksks = to.getKeys();
			for (Keyboard.Key key : ksks) {
				if(key.codes[0] == code){
					key.label = s;
					break;
				}
			}
		}
	}
	
	/**
	 * 隐藏系统软键盘
	 * @param et 请指定编辑框EditText
	 * */
	private void hideSoftInputFromSystem(EditText et){
		if(et == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null){
		    // Hiding goes through the field's window token, so it applies to the window the field
		    // is in.
		    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
	/**
	 * 设置软键盘切换的回调
	 * @param l 回调
	 */
	public void setOnKeyboardChangeListener(OnKeyboardChangeListener l){
		mOnKeyboardChangeListener = l;
	}
//==================================================================================================
	
	
	
//==================================================================================================
//自定义接口
//==================================================================================================
	/**
	 * 软键盘切换回调
	 */
	public interface OnKeyboardChangeListener{
		/**
		 * 切换键盘回调
		 * @param k 键盘辅助工具
		 * @param keyboard 当前切换的键盘
		 */
		public void onKeyboardChange(Keyboarder k, KeyboardBase keyboard);
	}
//==================================================================================================
}
