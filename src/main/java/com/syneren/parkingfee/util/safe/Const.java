/*
 * Holds a global screen-off flag that AtyModule checks and clears.
 */
package com.syneren.parkingfee.util.safe;

public class Const {
    public static boolean SCREEN_OFF = false;//屏幕锁屏
}
