package com.syneren.parkingfee.util;

public class RootUtil {

	/**
	 * The su check of AppFunctionUtil.isRoot.
	 */
	public static boolean isRoot() {
		return AppFunctionUtil.isRoot();
	}
}
