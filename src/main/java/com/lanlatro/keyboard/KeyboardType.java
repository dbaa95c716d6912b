package com.lanlatro.keyboard;

/**
 * 软键盘类型
 */
public enum KeyboardType {
	/** 字母键盘 */
	LETTER,
	/** 数字键盘 */
	NUMBER,
	/** 符号键盘 */
	SYMBOL,
}
