/*
 * Keeps the app's account, session, invoice, first-open and error-log values in one private
 * SharedPreferences file, reached through a single shared instance. getInstance returns the object
 * built when the class loads; its constructor opens the file and keeps one Editor that every
 * setter reuses. Each setter puts a value and then calls apply, so the write reaches disk in the
 * background, while each getter reads shareData with a fixed default. The phone number is stored
 * encoded by setUserMsg and decoded by getUserPhoneNumber through MathsUtil, and setSid also
 * updates GlobalConstants.sessionId in memory.
 */
package com.syneren.parkingfee.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.util.MathsUtil;

public class SettingPreferences{

	/**
	 * Built when the class is first loaded, so GlobalConstants.app must already hold a context by
	 * then. Otherwise the constructor throws and class loading fails.
	 */
	private static SettingPreferences spf = new SettingPreferences();


	//首次打开标记
	private static final String CtFirstOpendPark = "firstparkopen";
	/**
	 * Each of the three first-open keys reads as true while absent and becomes false once its
	 * matching setFirstOpen method runs.
	 */
	private static final String CtFirstOpendFast = "firstfastopen";
	private static final String CtFirstOpendParking = "firstpark";

	private static final String PAYED_WAY = "PAYED_WAY";
	private static final String USER_BALANCE = "USER_BALANCE";

	private SettingPreferences() {
		// Instance field initializers run before this body, so PREFS_NAME already holds its value
		// here even though it is declared further down.
		shareData = GlobalConstants.app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// One Editor is kept for the object's whole lifetime. Each setter stages its puts on it
		// and apply writes every staged change, so a put left without apply would be carried into
		// the next setter's write.
		editor = shareData.edit();
	}

	/**
	 * Returns the instance made at class load, and builds a new one only if the field is null.
	 */
	public static SettingPreferences getInstance() {
		if (spf == null) {
			spf = new SettingPreferences();
		}
		return spf;
	}

	private final String PREFS_NAME = "com.syneren.parkingfee.preferences.db";
	private final String UserId = "user_id";
	private final String UserName = "user_name";
	private final String ParkNo = "park_no";
	private final String UserPhoneNumber = "user_phone_number";
	private final String Auto_Login = "auto_login";
	private final String Remember_Pw = "remember_pw";
	private final String PASSWORD = "password";
	private final String FirstStart = "first_start";
	private final String ParkEndTime = "park_end_time";
	private final String Phone = "invoice_phone";
	private final String Address = "invoice_address";
	private final String Name = "invoice_name";
	private final String Invoice = "invoice_ice";
	private final String ParkNumber = "park_number";
	private final String ServerTimeStamp = "ServerTimeStamp";
	private final String Login_Time_Stamp = "Login_Time_Stamp";
	private final String isNewErrorTag = "is_new_error_log";
	private final String phoneTypeTag = "phone_type";
	private final String versionTag = "app_version";
	private final String errorInfoTag = "error_error_info";
	private final String show_rootask = "show_rootask";
	private final String PayType = "pay_type";

	private final String osTag = "system";
	private final String SID = "user_sid";

	private SharedPreferences shareData;
	SharedPreferences.Editor editor;
	/**
	 * A public key name and a fallback of -200 for a stored version number. No method in this
	 * class uses them directly; they suit getData and save.
	 */
	public final static String Last_Version = "version";
	public final static int DEFAULT_VERSION = -200;

	/**
	 * Delegates to setSid, so it updates both the stored id and the in-memory one.
	 */
	public void saveSid(String sessionId) {
		setSid(sessionId);
	}

	public String getUserID() {
		return shareData.getString(UserId, "");
	}

	public void setUserId(String str) {
		this.editor.putString(UserId, str);
		this.editor.apply();
	}

	public String getUserName() {
		return shareData.getString(UserName, "");
	}

	public void setUserName(String str) {
		this.editor.putString(UserName, str);
		this.editor.apply();
	}

	/**
	 * Only a non-empty stored value is decoded. The empty default comes back unchanged; otherwise
	 * the string written through MathsUtil.DEXString in setUserMsg is passed through
	 * MathsUtil.DEXDecryptString.
	 */
	public String getUserPhoneNumber() {
		String phone = shareData.getString(UserPhoneNumber, "");
		if (!phone.isEmpty())
			phone = MathsUtil.DEXDecryptString(phone);
		return phone;
	}

	/**
	 * Passes the decoded phone number to MathsUtil.getPhoneObscure. With nothing stored, it passes
	 * the empty string.
	 */
	public String getUserPhoneObscure() {
		return MathsUtil.getPhoneObscure(getUserPhoneNumber());
	}

	public boolean getRememberPw() {
		return shareData.getBoolean(Remember_Pw, true);
	}

	public void setRememberPw(boolean bool) {
		this.editor.putBoolean(Remember_Pw, bool);
		this.editor.apply();
	}

	public boolean getFirstStart() {
		return shareData.getBoolean(FirstStart, true);
	}

	public void setFirstStart(boolean bool) {
		this.editor.putBoolean(FirstStart, bool);
		this.editor.apply();
	}

	/**
	 * A return of -1 means no pay type has been saved.
	 */
	public int getPayType() {
		return shareData.getInt(PayType, -1);
	}

	public void setPayType(int payType) {
		this.editor.putInt(PayType, payType);
		this.editor.apply();
	}

	/**
	 * The balance is kept as text, and "0.00" is returned when none has been saved.
	 */
	public String getUserBalance() {
		return shareData.getString(USER_BALANCE, "0.00");
	}

	/**
	 * Strips thousands separators before parsing. For example, "1,234.50" becomes "1234.50" and is
	 * then handed to MathsUtil.parseDouble.
	 */
	public double getUserBalanceNum() {
		String balance = getUserBalance();
		balance = balance.replaceAll(",", "");
		return MathsUtil.parseDouble(balance);
	}

	public void setUserBalance(String userBalance) {
		this.editor.putString(USER_BALANCE, userBalance);
		this.editor.apply();
	}

	public boolean isFirstOpenParking() {
		return shareData.getBoolean(CtFirstOpendParking, true);
	}

	/**
	 * Marks the parking screen as opened by always writing false. isFirstOpenParking therefore
	 * returns true only until this is called the first time.
	 */
	public void setFirstOpenParking(boolean aFirst) {
		editor.putBoolean(CtFirstOpendParking, false).apply();
	}

	public boolean isFirstOpenFast() {
		return shareData.getBoolean(CtFirstOpendFast, true);
	}

	/**
	 * Follows the same rule as setFirstOpenParking, but for the fast first-open flag.
	 */
	public void setFirstOpenFast(boolean aFirst) {
		editor.putBoolean(CtFirstOpendFast, false).apply();
	}

	public boolean isFirstOpenPark() {
		return shareData.getBoolean(CtFirstOpendPark, true);
	}

	/**
	 * Follows the same rule as setFirstOpenParking, but for the park first-open flag.
	 */
	public void setFirstOpenPark(boolean aFirst) {
		editor.putBoolean(CtFirstOpendPark, false).apply();
	}

	public boolean getAutoLogin() {
		return shareData.getBoolean(Auto_Login, true);
	}

	public void setAutoLogin(boolean bool) {
		this.editor.putBoolean(Auto_Login, bool);
		this.editor.apply();
	}

	public String getPassword() {
		return shareData.getString(PASSWORD, "");
	}

	public void setPassword(String count) {
		this.editor.putString(PASSWORD, count);
		this.editor.apply();
	}

	public String getParkNo() {
		return shareData.getString(ParkNo, "");
	}

	public void setParkNo(String no) {
		this.editor.putString(ParkNo, no);
		this.editor.apply();
	}

	public String getParkEndTime() {
		return shareData.getString(ParkEndTime, "");
	}

	public void setParkEndTime(String time) {
		this.editor.putString(ParkEndTime, time);
		this.editor.apply();
	}

	/**
	 * Sets GlobalConstants.sessionId at once and then persists the id. getSid reads only the
	 * stored copy, not the in-memory field.
	 */
	public void setSid(String sid) {
		GlobalConstants.sessionId = sid;
		this.editor.putString(SID, sid);
		this.editor.apply();
	}

	public String getSid() {
		return shareData.getString(SID, "");
	}

	public void setParkNumber(String number) {
		this.editor.putString(ParkNumber, number);
		this.editor.apply();
	}

	public void setServerTimeStamp(long serverTimeStamp) {
		this.editor.putLong(ServerTimeStamp, serverTimeStamp);
		this.editor.apply();
	}

	/**
	 * A return of 0L means no server timestamp has been saved; getLoginTimeStamp uses the same
	 * default.
	 */
	public long getServerTimeStamp() {
		return shareData.getLong(ServerTimeStamp, 0L);
	}

	public void setLoginTimeStamp(long loginTimeStamp) {
		this.editor.putLong(Login_Time_Stamp, loginTimeStamp);
		this.editor.apply();
	}

	public void setIsPayedWay(boolean isPayedWay) {
		this.editor.putBoolean(PAYED_WAY, isPayedWay);
		this.editor.apply();
	}

	/**
	 * Returns true when the value has never been set.
	 */
	public boolean getIsPayedWay() {
		return shareData.getBoolean(PAYED_WAY, true);
	}

	public long getLoginTimeStamp() {
		return shareData.getLong(Login_Time_Stamp, 0L);
	}



	/**
	 *活动的链接
	 */
	public void setActivityUrl(String activityUrl){
		// Uses a literal key with no constant, as the news and question time setters below also
		// do. The matching getter must spell the key the same way.
		this.editor.putString("ActivityUrl",activityUrl);
		this.editor.apply();
	}

	public String getActivityUrl(){
		return shareData.getString("ActivityUrl","");
	}

	/**
	 * 最新消息的创建时间
	 */
	public void setFirstNewsCreateTime(String firstNewsCreateTime){
		this.editor.putString("FirstNewsCreateTime",firstNewsCreateTime);
		this.editor.apply();
	}

	public String getFirstNewsCreateTime(){
		return shareData.getString("FirstNewsCreateTime", "");
	}

	/**
	 * 最新的问题时间
	 */
	public void setFirstQuestionCreateTime(String firstQuestionCreateTime){
		this.editor.putString("FirstQuestionCreateTime",firstQuestionCreateTime);
		this.editor.apply();
	}

	public String getFirstQuestionCreateTime(){
		return shareData.getString("FirstQuestionCreateTime","");
	}

	public String getParkNumber() {
		return shareData.getString(ParkNumber, "");
	}

	/**
	 * Stores the four invoice fields in one apply, so they are written together. getPhone,
	 * getAddress, getName and getInvoice read them back, each with an empty default.
	 */
	public void setInvoice(String phoneNo,String address,String name,String invoice){
		this.editor.putString(Phone, phoneNo);
		this.editor.putString(Address, address);
		this.editor.putString(Name, name);
		this.editor.putString(Invoice, invoice);
		this.editor.apply();
	}

	public String getPhone() {
		return shareData.getString(Phone, "");
	}

	public String getAddress() {
		return shareData.getString(Address, "");
	}

	public String getName() {
		return shareData.getString(Name, "");
	}

	public String getInvoice() {
		return shareData.getString(Invoice, "");
	}


	/**
	 * Saves login details only when parkNo is non-empty; otherwise it writes nothing. The phone
	 * number is encoded with MathsUtil.DEXString before storage. The stored password is always
	 * reset to the empty string, whatever value is passed.
	 */
	public void setUserMsg(String phoneNum, String password,String parkNo) {
		if(parkNo == null || parkNo.equals("")){
			return;
		}
		this.editor.putString(ParkNo, parkNo);
		this.editor.putString(UserPhoneNumber, MathsUtil.DEXString(phoneNum, false));
		this.editor.putString(PASSWORD, "");
		this.editor.apply();
	}

	/**
	 * Blanks the stored park number, session id and password. The user id, name and phone number
	 * stay, and GlobalConstants.sessionId is left unchanged.
	 */
	public void clearUserMsg() {
		this.editor.putString(ParkNo, "");
		this.editor.putString(SID, "");
		this.editor.putString(PASSWORD, "");
		this.editor.apply();
	}

	/**
	 * Stores one error report, its flag and its details, in a single apply. getErrorFlag and the
	 * matching getters read these values back.
	 */
	public void setErrorLog(boolean isError, String phoneType, String os, String version, String errorInfo) {
		this.editor.putBoolean(isNewErrorTag, isError);
		this.editor.putString(phoneTypeTag, phoneType);
		this.editor.putString(osTag, os);
		this.editor.putString(versionTag, version);
		this.editor.putString(errorInfoTag, errorInfo);
		this.editor.apply();
	}

	/**
	 * Picks the typed read from the class token. defValue must be of that class or the cast
	 * throws, a null defValue for Integer, Boolean or Long fails on unboxing, and any other class
	 * returns null. For example, getData(Last_Version, Integer.class, DEFAULT_VERSION) returns
	 * -200 when nothing is stored.
	 */
	public Object getData(String key, Class cla, Object defValue) {
		if (cla == Integer.class) {
			Integer integer = (Integer) defValue;
			int content = shareData.getInt(key, integer);
			return content;
		} else if (cla == String.class) {
			String string = (String) defValue;
			String content = shareData.getString(key, string);
			return content;
		} else if (cla == Boolean.class) {
			Boolean bool = (Boolean) defValue;
			boolean content = shareData.getBoolean(key, bool);
			return content;
		} else if (cla == Long.class) {
			Long lon = (Long) defValue;
			long content = shareData.getLong(key, lon);
			return content;
		}
		return null;
	}


	/**
	 * Chooses the typed write from the runtime type of value. A null value, or any type other than
	 * Integer, String, Boolean or Long, is dropped without a write.
	 */
	public void save(String key, Object value) {
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value).apply();
		} else if (value instanceof String) {
			editor.putString(key, (String) value).apply();
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value).apply();
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value).apply();
		}
	}
	
	public boolean getErrorFlag() {
		return shareData.getBoolean(isNewErrorTag, false);
	}

	public String getPhoneType() {
		return shareData.getString(phoneTypeTag, "");
	}

	public String getOS() {
		return shareData.getString(osTag, "");
	}

	public String getVersion() {
		return shareData.getString(versionTag, "");
	}

	public String getErrorInfo() {
		return shareData.getString(errorInfoTag, "");
	}

	/**
	 * Returns true until a value of false has been saved through setShowRootAsk.
	 */
	public boolean isShowRootAsk() {
		return shareData.getBoolean(show_rootask, true);
	}

	public void setShowRootAsk(boolean isShow){
		this.editor.putBoolean(show_rootask, isShow);
		this.editor.apply();
	}

}
