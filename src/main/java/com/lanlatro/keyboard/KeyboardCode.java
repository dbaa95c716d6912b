package com.lanlatro.keyboard;

/**
 *  Keyboard键值信息
 * */
public interface KeyboardCode {

	/**
	 * 完成
	 */
	public static final int KEYCODE_COMPLETE = -3;
	
	/**
	 * 返回
	 */
	public static final int KEYCODE_BACK = 4;
}
