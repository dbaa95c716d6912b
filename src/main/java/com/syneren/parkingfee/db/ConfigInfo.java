/*
 * Holds app-wide constants and small static helpers: broadcast action strings, labels and drawable
 * ids for two filter popups, branch name and place lists, login state codes, a top-positioned
 * toast, and readers for notification settings kept in the default SharedPreferences. Each reader
 * opens the default preferences for the given context and returns the stored value or a fixed
 * default. getEditor hands out an editor for writing those same settings. The label and icon
 * arrays of one popup have equal lengths, so a single index selects a label and both of its icons.
 */
package com.syneren.parkingfee.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.syneren.parkingfee.R;

public class ConfigInfo {
	
	/**
	 * Broadcast action strings, so the sender and the receiver must use exactly the same constant
	 * value.
	 */
	public final static String RECHARGE_RECEIVER_ACTION = "com.syneren.parkingfee.recharge.acition";
	public final static String LEAVE_RECEIVER_ACTION = "com.syneren.parkingfee.leave.acition";
	public final static String SERVICE_RECEIVER_ACTION ="com.syneren.parkingfee.services.acition";
	public final static String BROADCART_MAP_FLAG_ACTION = "com.syneren.parkingfee.map.acition";
	public final static String PARK_SUCCESS_ACTION = "com.syneren.parkingfee.park.success.acition";

    /**
     * Three reminder choices. getRemindText falls back to the middle entry, "最后15分钟", when nothing
     * is stored.
     */
    public final static String[] REMINDTIME = {"最后20分钟","最后15分钟","最后10分钟"};

    /**
     * Four repeat choices. getRepickText falls back to the last entry, "永不", when nothing is
     * stored.
     */
    public final static String[] REPICK = {"20分钟","15分钟","10分钟","永不"};

    /**
     * Six labels matched by index with IMGSHOWINDOW and IMGCHECKWINDOW, which also hold six
     * entries each. Adding a label therefore needs a matching entry in both icon arrays, or an
     * index lookup runs past the end.
     */
    public final static String[] POPULWINDOW = {"全部","充值","缴费","续费","退费","补缴"};

    public final static  int[] IMGSHOWINDOW = {R.drawable.parkrecoding,R.drawable.recharge2, R.drawable.parkrecoding,R.drawable.recharge2,R.drawable.refund2,R.drawable.recharge2};

    public final static int[] IMGCHECKWINDOW = { R.drawable.popuselecte,R.drawable.popuselecte, R.drawable.popuselecte,R.drawable.popuselecte,R.drawable.popuselecte,R.drawable.popuselecte};

    /**
     * Two labels matched by index with IMGSHOWSTOP and IMGCHECKSTOP, which also hold two entries
     * each.
     */
    public final static String[] POPULSTOP = {"全部","违章记录"};

    public  final static int[] IMGSHOWSTOP = {R.drawable.recharge2,R.drawable.parkrecoding};

    public final static int[] IMGCHECKSTOP = {R.drawable.popuselecte,R.drawable.popuselecte};

    /**
     * Six names, the same count as BRPLACE, so an index that is valid for one array is valid for
     * the other. SERVICEPLACE has only three entries.
     */
    public final static String[] BRANCHES = {"前海支行","园博园支行","田背支行营业部","南山支行营业部","福田支行营业部","分行营业部"};

    public final static String[] SERVICEPLACE = {"示例市示例区示例路1号","示例市示例区示例路2号","示例市示例区示例大道3号，示例大厦101"};

    public final static String[] BRPLACE = {"示例区示例路4号示例家园一楼","示例区示例路5号示例家园首层","示例区示例路6号示例花园首层","示例区示例商务广场7号商铺","示例区示例路示例交易广场西侧","示例区示例路8号示例中心首层"};

	public final static  int LOGIN_NO = 0;
	public final static int LOGIN_NEED = 1;

	/**
	 * Shows a long toast anchored to the top of the screen and moved 200 pixels down by the y
	 * offset.
	 */
	public static void showMessAge(Context context, String message) {
		final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 200);
		toast.show();
	}
	
	/**
	 * 通知音
	 */
	public final static String NOTIFICATION_BELL = "notifition_bell";
	public final static String SYSTEM_BELL = "systembell";
	
	/**
	 * Returns the value saved under SYSTEM_BELL, or the empty string when none has been saved.
	 */
	public static String getSysNati(Context context){
		String  nati = PreferenceManager.getDefaultSharedPreferences(context).getString(SYSTEM_BELL, "");
		return nati;
	}
	
	/**
	 * 提醒时间
	 */
	public final static String NOTIFICATION_GETCLOCK = "notifition_daojishi";
	/**
	 * Reads the key held in NOTIFICATION_REMINDTIME and defaults to REMINDTIME[1]. The key
	 * constants are compile-time constants, so using them above their declarations is valid.
	 */
	public static String getRemindText(Context context){
		String clock = PreferenceManager.getDefaultSharedPreferences(context).getString(NOTIFICATION_REMINDTIME, "最后15分钟");
		return clock;
	}
	/**
	 * 重复缴费时间
	 */
	public final static String NOTIFICATION_REMINDTIME = "notifition_remindtime";
	/**
	 * Reads the key held in NOTIFICATION_REPICK and defaults to REPICK[3].
	 */
	public static String getRepickText(Context context){
		String remindtime = PreferenceManager.getDefaultSharedPreferences(context).getString(NOTIFICATION_REPICK, "永不");
		return remindtime;
	}
	/**
	 * 缴费倒计时通知
	 */
	public final static String NOTIFICATION_REPICK= "notifition_repick";
	/**
	 * Reads the boolean under NOTIFICATION_GETCLOCK and returns true when it is unset. This reader
	 * and each boolean reader below treat a missing key as switched on.
	 */
	public static boolean getClockFaction(Context context){
		boolean clockFaction = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTIFICATION_GETCLOCK, true);
		return clockFaction;
	}
	public static String getBellText(Context context){
		String bell = PreferenceManager.getDefaultSharedPreferences(context).getString(NOTIFICATION_BELL, "默认");
		return bell;
	}

	/**
	 * Each call returns a new editor on the same default preferences these readers use. Its
	 * changes are stored only after the caller calls apply or commit on it.
	 */
	public static  SharedPreferences.Editor getEditor(Context context){
		SharedPreferences.Editor editoe = PreferenceManager.getDefaultSharedPreferences(context).edit();
		return  editoe;
	}
	/**
	 * 保存提示音
	 */
	public final static String NOTIFICATION_CLOCK = "notifition_clock";
	public static boolean getBoolClock(Context context){
		boolean clockFaction = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTIFICATION_CLOCK, true);
		return clockFaction;
	}

	/**
	 * 保存震动
	 */
	public final static String NOTIFICATION_SHACK = "notifition_shack";
	public static boolean getBoolShack(Context context){
		boolean shackFaction = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTIFICATION_SHACK, true);
		return shackFaction;
	}

	/**
	 * 保存消息通知
	 */
	public final static String NOTIFICATION_MESSAGE = "notifition_message";
	public static boolean getBoolMessage(Context context){
		boolean messageFaction = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTIFICATION_MESSAGE, true);
		return messageFaction;
	}

	/**
	 * 保存消息提示音
	 */
	public final static String NOTIFICATION_MESSAGEBELL = "notifition_messagebell";
	public static boolean getBoolMessageBell(Context context){
		boolean messagebellFaction = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTIFICATION_MESSAGEBELL, true);
		return messagebellFaction;
	}
	/**
	 * 消息震动
	 */
	public final static String NOTIFICATION_BELLSHACK = "notifition_bellshack";
	public static boolean getBoolBellShack(Context context){
		boolean bellshackFaction = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTIFICATION_BELLSHACK, true);
		return bellshackFaction;
	}
}
