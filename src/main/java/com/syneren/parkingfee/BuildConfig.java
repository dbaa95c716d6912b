package com.syneren.parkingfee;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final boolean IS_TEST = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.syneren.parkingfee";
  public static final String BUILD_TYPE = "releaseSign";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "2.8.6";
  public static final String BUGLYID = "YOUR_BUGLY_APP_ID";
  public static final boolean GO_GUIDE = true;
  public static final String BaseUrl = "https://api.parking.example:1322";
  public static final String HostUrl = "https://www.parking.example";
  public static final boolean OpenPayAfter = true;
  public static final boolean OpenEnergy = true;
  public static final String CmbPayUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";
  public static final String CCBPayUrl = "https://ch5.dcep.ccb.com/CCBIS/ccbMain_XM?CCB_IBSVersion=V6";
}
