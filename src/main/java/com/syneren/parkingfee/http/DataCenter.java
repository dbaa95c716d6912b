/*
 * Builds HTTP GET requests for the parking service's endpoints and sends each one through one
 * OkHttpRequestClient held by a single shared instance. Most request methods follow the same
 * order: getTreeMap() clears the static sorted parameter map and adds two app-version entries, the
 * method puts its own parameters, getAppendUrl() joins the endpoint base with every entry as
 * &key=value (adding the user id when one is given), and a RequsetController is passed to
 * okHttpClient.get. That controller wraps the caller's ResultHandler, a parser class and display
 * switches. The parameter map and URL builder are static and every call reuses them, so each URL
 * must be fully copied into its own String before another request method starts filling them. A
 * few methods build the query by plain concatenation and skip the version entries, and upCardInfo
 * posts image files instead of issuing a GET.
 */
package com.syneren.parkingfee.http;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.mode.ResAppUpdate;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCarPlateList;
import com.syneren.parkingfee.http.mode.ResCreditBanks;
import com.syneren.parkingfee.http.mode.ResCreditCardList;
import com.syneren.parkingfee.http.mode.ResImgMsg;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResMainInfo;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResParkPrice;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.http.mode.ResPayBack;
import com.syneren.parkingfee.http.mode.ResPayBind;
import com.syneren.parkingfee.http.mode.ResRecharge;
import com.syneren.parkingfee.http.mode.ResRegister;
import com.syneren.parkingfee.http.mode.ResRoadInfo;
import com.syneren.parkingfee.http.mode.ResRoadList;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.http.mode.ResVerification;
import com.syneren.parkingfee.http.mode.TimingSaveInfo;
import com.syneren.parkingfee.http.parkokhttp.OkHttpRequestClient;
import com.syneren.parkingfee.http.parkokhttp.RequsetController;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.utilhttp.OkHelper;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DataCenter {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance, which double-checked locking needs to work in Java.
     */
    private static volatile DataCenter dataCenter;
    /**
     * Holds the Activity from the latest getInstance call that passed a different one, not
     * necessarily the Activity the instance was first created with.
     */
    private static Activity dContext;
    /**
     * Shared by the map-based request methods; getTreeMap() empties and reseeds it on each call.
     * Because it is a TreeMap, keys come out in String order, and that order becomes the order of
     * parameters in the URL.
     */
    private static TreeMap<String,String> paramsMap;
    /**
     * Reused buffer for getAppendUrl; it is truncated on each call and its text is copied out with
     * toString(), so a URL already returned is not changed when the buffer is reused.
     */
    private static StringBuilder urlStrBuilder;
    public static final int GET_FIRST_DATA=0x00100001;
    public static final int GET_NEXT_DATA=0x00100011;


    public  static final String ID_CARD_TYPE="1";//身份证
    public  static final String BANK_PUFA_TYPE="10";//浦发银行

    /**
     * Every request method sends through this one client, so whatever client setOkHttpClient
     * installs is used by all later requests.
     */
    private OkHttpRequestClient okHttpClient;

    private DataCenter(Activity mContext) {
        dContext = mContext;
        okHttpClient = new OkHttpRequestClient();
    }

    /**
     * Forwards cancellation to the current client; the null check covers a client cleared through
     * setOkHttpClient(null).
     */
    public void cancleAllRequest(){
        if (okHttpClient!=null){
            okHttpClient.cancleAllRequest();
        }
    }

    public OkHttpRequestClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Replaces the client for all later requests; requests already handed to the previous client
     * stay with it, and cancleAllRequest no longer reaches them because it only calls the current
     * field.
     */
    public void setOkHttpClient(OkHttpRequestClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * Creates the single instance lazily under the class lock with a second null check, so two
     * threads racing on first use still get one object. On first creation the constructor stores
     * the Activity; later calls only swap dContext when a different Activity is passed, which is
     * why that update sits in the else branch.
     */
    public static DataCenter getInstance(Activity mContext) {

        if (dataCenter == null) {
            synchronized (DataCenter.class) {
                if (dataCenter == null) {
                    dataCenter = new DataCenter(mContext);
                }
            }
        } else {
            if (dContext != mContext) {
                dContext = mContext;
            }
        }

        return dataCenter;
    }

    /**
     * Returns the shared map cleared of the previous request's parameters and seeded with the two
     * app-version keys, so every URL built from it carries them. Callers then write to paramsMap
     * directly and ignore the return value; both refer to the same object once it exists. Because
     * put replaces an existing key, a caller writing one of the two version keys would override
     * the seeded value.
     */
    private static TreeMap<String,String> getTreeMap(){
        if (paramsMap==null){
            synchronized (DataCenter.class){
                if (paramsMap==null){
                    paramsMap=new TreeMap<String,String>();
                }
            }
        }
        // Clearing keeps one request's keys, such as paypwd or ordercode, out of the next
        // request's URL; without it every earlier parameter would be sent again.
        paramsMap.clear();
       paramsMap.put("version_name_app", "2.8.6");
       paramsMap.put("version_code_app", "44");

        return paramsMap;
    }

    /**
     * Creates the shared builder lazily and truncates it to length zero; the builder keeps its
     * allocated capacity for the next URL.
     */
    private static StringBuilder getUrlStrBuilder(){
        if (urlStrBuilder==null){
            synchronized (DataCenter.class){
                if (urlStrBuilder==null){
                    urlStrBuilder=new StringBuilder();
                }
            }
        }
        urlStrBuilder.delete(0,urlStrBuilder.length());

        return urlStrBuilder;
    }

    /**
     * 参数请求拼接
     * @param site
     * @param mTreeMap
     * @param userId
     * @return
     */
    private static String getAppendUrl(String site, TreeMap<String,String>mTreeMap, String userId){
        // The result is site followed by one &key=value pair per map entry in ascending key order.
        // Example: requestSearchNear with dist 500 gives
        // site&Distance=500&Latitude=…&Longitude=…&version_code_app=…&version_name_app=…, because
        // uppercase letters sort before lowercase in String order, so capitalised keys always come
        // first.
        String siteNew="";

        // Called only to reset urlStrBuilder; its return value is ignored because the static field
        // is then used directly.
        getUrlStrBuilder();
        DataFormatUtil.appendText(urlStrBuilder, site);
        // The id is added under parkuserid only when it is non-empty, after passing through
        // MathsUtil.DEXString. A null or empty id leaves parkuserid out of the URL, which
        // requestSearchNear relies on. The put goes into the caller's map, which is the shared
        // paramsMap in every call in this class.
        if (!TextUtils.isEmpty(userId)){
            mTreeMap.put("parkuserid", MathsUtil.DEXString(userId));
        }
        Iterator<Map.Entry<String, String>> iterator = mTreeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Each pair is prefixed with & and written as stored; nothing is escaped here, so
            // callers must pass values that are already fit to sit in a URL query.
            DataFormatUtil.appendText(urlStrBuilder,"&",key,"=",value);
        }

        // Copying into a new String is what lets the next call reset the shared builder without
        // changing the URL this call returns.
        siteNew=urlStrBuilder.toString();

        return siteNew;
    }

    /**
     * A null or empty number is returned as it is, so the parameter goes out with that same null
     * or empty value. Otherwise the number passes through StringsUtil.deleterTrim and then
     * MathsUtil.DEXString, and the second result is what callers put in the map.
     */
    private String getPhoneString(String phoneString){
        if (phoneString!=null &&!phoneString.isEmpty()){
            phoneString=StringsUtil.deleterTrim(phoneString);
            return  MathsUtil.DEXString(phoneString);
        }
        return phoneString;
    }
    public void requestClientGet(String url,final HttpResponseHandler handler) {
    }

    /*****************************附近路段查询********************************/
    public void requestSearchNear(int dataRequestMode,LatLng pLatLng,int dist,ResultHandler resultHandler,Class<ResRoadList> clazz){

        // Both coordinates are turned into text with Double.toString and passed through DEXString.
        // If reading pLatLng throws, for instance because it is null, both keys get the plain
        // string "0" without DEXString, and the request is still sent. Distance is put after the
        // try block, so it is present in either case.
        getTreeMap();
        String longi,lati;

        try {

            longi= Double.toString(pLatLng.longitude);
            lati=Double.toString(pLatLng.latitude);

            paramsMap.put("Longitude", MathsUtil.DEXString(longi));
            paramsMap.put("Latitude", MathsUtil.DEXString(lati));

        }catch (Exception e){
            paramsMap.put("Longitude","0");
            paramsMap.put("Latitude","0");

        }

        paramsMap.put("Distance", Integer.toString(dist));

        // A null user id is passed, so this URL never carries parkuserid; the progress bar is
        // switched off for this lookup.
        String  site= getAppendUrl(HttpUrl.Get_Distance_Url,paramsMap, null);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(false);
        okHttpClient.get(site,requsetController);
    }


    /***********应用更新*************/
    public void requestAppUpdate(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz, String versionCode, String versionName, String ostype, String phone_model) {
        // Same keys and endpoint as checkVersionUpdate. Only the controller switches differ: this
        // one shows the progress bar and turns off the time-out display, while checkVersionUpdate
        // hides the bar.
        getTreeMap();
        paramsMap.put("versioncode",versionCode);
        paramsMap.put("versionname",versionName);
        paramsMap.put("ostype",ostype);
        paramsMap.put("phonemodel",phone_model);
        String site= getAppendUrl(HttpUrl.App_Update_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowOutTime(false).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /******登录*****/
    public void requestLogin(Activity mContext, String parkId, int dataRequestMode, ResultHandler resultHandler, Object o, String mobileno, String loginpwd, String ostype,String phonetype,String appversion) {
        // The password goes in exactly as received, while the mobile number goes through
        // getPhoneString; ostype, phonetype and appversion are sent alongside under their own
        // keys.
        getTreeMap();
        paramsMap.put("pwd",loginpwd);
        paramsMap.put("ostype",ostype);
        paramsMap.put("phonetype",phonetype);
        paramsMap.put("appversion",appversion);
        paramsMap.put("mobileno", getPhoneString(mobileno));
        String site= getAppendUrl(HttpUrl.Login_Url,paramsMap, parkId);
        //没必要全局提示
        resultHandler.setNoneShowCode("not_common_use");
        RequsetController requsetController = new RequsetController(resultHandler,site);
        // The parser class is the runtime class of o, so o must be non-null, and its concrete
        // type, not the declared Object, decides how the response is parsed.
        requsetController.setFlag(dataRequestMode).setParserClass(o.getClass());
        okHttpClient.get(site,requsetController);

    }

    /******设置支付密码   *****/
    public void requestSetPaypwd(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz,String paypwd) {
        // oldpwd is always the empty string here, and only the new password goes through
        // getMD5Code. UpdateModifyPassword calls the same endpoint and can send a real old
        // password.
        getTreeMap();
        paramsMap.put("oldpwd","");
        paramsMap.put("newpwd", MathsUtil.getMD5Code(paypwd));//新设置的
        String site= getAppendUrl(HttpUrl.UpdateModify_Url,paramsMap, parkId);
        //没必要全局提示
        resultHandler.setNoneShowCode("not_common_use");
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /******判断是否设置过支付密码*****/
    public void reqJudgePaypwd(String parkId, int dataRequestMode, ResultHandler resultHandler, Class<ResPayBind> clazz, String bankNo) {
        // Same Paypass_BindBank endpoint as paswordJudge, requestHasBandCard and reqHasBind; this
        // variant does not call setShowProBar on the controller.
        getTreeMap();//若都没有设置密码，则会返回 密码 未设置
        paramsMap.put("banktype",bankNo);
        String site= getAppendUrl(HttpUrl.Paypass_BindBank,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /******绑定信用卡*****/
    public void reqBindCredit(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResBase> clazz,TimingSaveInfo timingSaveInfo,String ifdefault) {
        // Every card field is read from timingSaveInfo, so it must be non-null. Only the phone
        // goes through getPhoneString; card number, holder name, id card, expiry, cvn2 and bankid
        // are sent as stored in that object.
        getTreeMap();
        paramsMap.put("creditno",timingSaveInfo.creditNum);
        paramsMap.put("householder",timingSaveInfo.userName);
        paramsMap.put("idcard",timingSaveInfo.identityCode);
        paramsMap.put("expired",timingSaveInfo.validatyDate);
        paramsMap.put("cvn2",timingSaveInfo.cvnNum);
        paramsMap.put("mobilenumber",getPhoneString(timingSaveInfo.userPhone));
        paramsMap.put("ifdefault",ifdefault);
        paramsMap.put("ifdefault",ifdefault);
        paramsMap.put("bankid",timingSaveInfo.bankId);
        String  site= getAppendUrl(HttpUrl.Bind_Credit_Post_Pay,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****绑定信用卡列表****/
    public void reqBinds(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResCreditBanks> clazz) {
        // Sends nothing beyond the seeded version keys and parkuserid, so the user id is the only
        // thing that picks whose cards are listed.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.Binds_Credit_List,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****绑卡列表****/
    public void reqMyBags(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResMyBank> clazz) {
        // Same GetBankCard endpoint as requestMyBags, which also turns the progress bar on.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.GetBankCard,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****2取消绑定银行卡****/
    public void reqRemoveBank(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResMyBank> clazz,String banktype, String cardNumber) {
        // status is fixed at "2" here. requestremove reaches the same Bind_BankCard endpoint with
        // a status chosen by the caller, and reqBindBankCard also uses it, adding safeno and
        // safecode.
        getTreeMap();
        paramsMap.put("bankcard",cardNumber);
        paramsMap.put("banktype",banktype);
        paramsMap.put("status","2");
        String  site= getAppendUrl(HttpUrl.Bind_BankCard,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****解绑信用卡****/
    public void reqUnbindCredit(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResMyBank> clazz,String creditno) {
        // Only the card number is added, under creditno, and it is sent as given.
        getTreeMap();
        paramsMap.put("creditno",creditno);
        String  site= getAppendUrl(HttpUrl.Unbind_Credit_Post_Pay,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****根据车位码获取车位信息【无车牌】****/
    public void reqParkCodeInfo(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResPark> clazz,String parkCode,String berthOrder) {
        // An empty or null berthOrder becomes "1" before the map is reset, so in this overload
        // ordertype is never empty.
        if(TextUtils.isEmpty(berthOrder)){
            berthOrder="1";//1传统 2 预售
        }
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        paramsMap.put("ordertype", berthOrder);//1传统 2 预售
        String  site= getAppendUrl(HttpUrl.ParkBcode,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        resultHandler.setNoFailMsg();
        okHttpClient.get(site,requsetController);
    }
    /**
     * Unlike the overload above, this one puts no ordertype key, so the URL carries only
     * berthcode, the version keys and parkuserid.
     */
    public void reqParkCodeInfo(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResPark> clazz,String parkCode) {
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        String  site= getAppendUrl(HttpUrl.ParkBcode,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }
    /**
     * Defaults berthOrder the same way as reqParkCodeInfo and adds isbespeak unchanged.
     * requestParkBcode sends the same three keys without that default and with the progress bar
     * on.
     */
    public void reqParkCodeInfoPostPay(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResPark> clazz,String parkCode,String berthOrder,String isbespeak) {
        if(TextUtils.isEmpty(berthOrder)){
            berthOrder="1";//1传统 2 预售
        }
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        paramsMap.put("ordertype", berthOrder);//1传统 2 预售
        paramsMap.put("isbespeak",isbespeak);
        String  site= getAppendUrl(HttpUrl.ParkBcode,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }


    /****4.5获取停车价格****/
    public void reqParkPrice(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResParkPrice> clazz,String parkCode,int time,String isenergy,String isenergymn) {
        // parktimes is the int time as decimal text, so 90 becomes "90". The isenergy argument
        // goes under ifnewenergycar and isenergymn under PlateNumber.
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        paramsMap.put("parktimes",String.valueOf(time));
        paramsMap.put("ifnewenergycar",isenergy);
        paramsMap.put("PlateNumber",isenergymn);
        String  site= getAppendUrl(HttpUrl.Park_Price_Url,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        resultHandler.setNoFailMsg();
        okHttpClient.get(site,requsetController);
    }

    /****4.6立即停车申请****/
    public void reqApplyPark(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResPark> clazz,String parkCode,int time,String pas,String phoneName) {
        // pas is sent as paypwd exactly as given; no getMD5Code is applied here, unlike
        // requestParkOrder, so any transform of the password is left to the caller.
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        paramsMap.put("parktimes",String.valueOf(time));
        paramsMap.put("paypwd",pas);
        paramsMap.put("mobileno",getPhoneString(phoneName));
        String  site= getAppendUrl(HttpUrl.ApplyParkUrl,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /**
     * args is positional and needs at least seven elements: berthcode, time, paypwd, mobile
     * number, ordertype, ifnewenergycar, PlateNumber. Fewer elements throw
     * ArrayIndexOutOfBoundsException while the map is being filled, before any request is sent.
     * The order differs from reqTomorrwApplyParkNew, where paypwd comes last.
     */
    public void reqApplyParkNew(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String... args) {
        getTreeMap();
        paramsMap.put("berthcode",args[0]);
        paramsMap.put("time",args[1]);
        paramsMap.put("paypwd",args[2]);
        paramsMap.put("mobileno",getPhoneString(args[3]));
        paramsMap.put("ordertype",args[4]);
        paramsMap.put("ifnewenergycar",args[5]);
        paramsMap.put("PlateNumber",args[6]);
        String  site= getAppendUrl(HttpUrl.ApplyParkUrlNew,paramsMap, parkId);
        resultHandler.setNoFailMsg();//去掉失败提示信息
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /**
     * 明日预约停车申请接口（新接口）
     *
     * @param parkId
     */
    public void reqTomorrwApplyParkNew(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz, String... args) {
        // Positional args: 0 berthcode, 1 time, 2 mobile number, 3 ordertype, 4 ifnewenergycar, 5
        // PlateNumber, 6 paypwd; seven elements are needed. It calls Park_Order_Url, the same
        // endpoint as requestParkOrder, but passes paypwd through unchanged.
        getTreeMap();
        paramsMap.put("berthcode", args[0]);
        paramsMap.put("time", args[1]);
        paramsMap.put("mobileno", getPhoneString(args[2]));
        paramsMap.put("ordertype", args[3]);
        paramsMap.put("ifnewenergycar", args[4]);
        paramsMap.put("PlateNumber", args[5]);
        paramsMap.put("paypwd", args[6]);
        String site = getAppendUrl(HttpUrl.Park_Order_Url, paramsMap, parkId);
        resultHandler.setNoFailMsg();//去掉失败提示信息
        RequsetController requsetController = new RequsetController(resultHandler, site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site, requsetController);
    }

    /**
     * Builds the same URL as reqTomorrwApplyParkNew from the same argument order. The only
     * difference is that setNoFailMsg is not called on the handler, so that handler's own
     * failure-message setting applies.
     */
    public void reqTomorrwApplyParkNewWithPwd(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz, String... args) {
        getTreeMap();
        paramsMap.put("berthcode", args[0]);
        paramsMap.put("time", args[1]);
        paramsMap.put("mobileno", getPhoneString(args[2]));
        paramsMap.put("ordertype", args[3]);
        paramsMap.put("ifnewenergycar", args[4]);
        paramsMap.put("PlateNumber", args[5]);
        paramsMap.put("paypwd", args[6]);
        String site = getAppendUrl(HttpUrl.Park_Order_Url, paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler, site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site, requsetController);
    }


    /**
     * Takes named parameters instead of varargs for the ApplyParkUrlNew endpoint. It puts no time
     * key, which reqApplyParkNew does include.
     */
    public void reqApplyParkEnergy(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResPark> clazz
            ,String berthcode,String paypwd,String mobileno,String ordertype,String ifnewenergycar,String PlateNumber) {
        getTreeMap();
        paramsMap.put("berthcode",berthcode);
        paramsMap.put("paypwd",paypwd);
        paramsMap.put("ordertype",ordertype);
        paramsMap.put("ifnewenergycar",ifnewenergycar);
        paramsMap.put("PlateNumber",PlateNumber);
        paramsMap.put("mobileno", getPhoneString(mobileno));
        String  site= getAppendUrl(HttpUrl.ApplyParkUrlNew,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****4.8停车离开****/
    public void reqLeave(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String parkCode,String ordercode,String pcs,String ifnewenergycar,String PlateNumber) {
        // Keys are matched case-sensitively, and this endpoint receives plateNumber with a
        // lowercase p, not the PlateNumber key the parking-application methods use.
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        paramsMap.put("ordercode",ordercode);
        paramsMap.put("paypwd",pcs);
        paramsMap.put("ifnewenergycar",ifnewenergycar);//是否是新能源汽车
        paramsMap.put("plateNumber",PlateNumber);//新能源车牌号
        String  site= getAppendUrl(HttpUrl.LeaveCarUrl,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****4.9续停价格获取****/
    public void reqRenewPrice(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResParkPrice> clazz,String parkCode,int time,String ordercode) {
        // Same Park_Price_Url as reqParkPrice, but it adds ordercode and omits ifnewenergycar and
        // PlateNumber.
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        paramsMap.put("parktimes",String.valueOf(time));
        paramsMap.put("ordercode",ordercode);
        String  site= getAppendUrl(HttpUrl.Park_Price_Url,paramsMap, parkId);

        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****4.10续停价格申请****/
    public void reqApplyRenew(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResPark> clazz,String parkCode,int time,String pas,String ordercode) {
        // The duration goes under time here, whereas the price requests put it under parktimes;
        // pas is sent as paypwd without getMD5Code.
        getTreeMap();
        paramsMap.put("berthcode",parkCode);
        paramsMap.put("time",String.valueOf(time));
        paramsMap.put("paypwd",pas);
        paramsMap.put("ordercode",ordercode);
        String  site= getAppendUrl(HttpUrl.Renew_Apply_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /****4.15查询钱包余额****/
    public RequsetController reqUserBalance(String parkId, int dataRequestMode, ResultHandler resultHandler, Class<ResBanaceQuil> clazz) {
        // Returns the controller after submitting it, so the caller can keep a reference. Here
        // setNoFailMsg is chained on the controller rather than called on the handler.
        getTreeMap();
        String site = getAppendUrl(HttpUrl.BanaceQuil, paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler, site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setNoFailMsg();
        okHttpClient.get(site, requsetController);
        return requsetController;
    }

    /****检测版本更新****/
    public void checkVersionUpdate(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResAppUpdate> clazz,String versionCode,String versionName,String ostype,String phonemodel) {
        // The progress bar is hidden, so this check runs without a visible loading indicator.
        getTreeMap();
        paramsMap.put("versioncode",versionCode);
        paramsMap.put("versionname",versionName);
        paramsMap.put("ostype",ostype);
        paramsMap.put("phonemodel",phonemodel);
        String  site= getAppendUrl(HttpUrl.App_Update_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(false);
        okHttpClient.get(site,requsetController);
    }

    /*********************2.2登录**********************/
    public void reqOkLogin(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResLogin> clazz,String mobile,String password) {
        // Sends only pwd and mobileno beyond the defaults, with the password as received.
        // requestLogin adds device fields and takes its parser from an object instead of a Class.
        getTreeMap();
        paramsMap.put("pwd", password);
        paramsMap.put("mobileno",getPhoneString(mobile));
        String  site= getAppendUrl(HttpUrl.Login_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /*********************2.3 判断是否有车占车位**********************/
    public void reqParking(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResParkState> clazz, boolean showProBar) {
        // Progress-bar visibility is left to the caller through showProBar; only the version keys
        // and parkuserid are sent.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.Park_State_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(showProBar);
        okHttpClient.get(site,requsetController);
    }

    /**
     * The mobile number goes through getPhoneString, and the progress bar is hidden for this
     * lookup.
     */
    public void getUserInfo(String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResParkState> clazz,String mobileno){
        getTreeMap();
        paramsMap.put("mobileno",getPhoneString(mobileno));
        String site = getAppendUrl(HttpUrl.GetUserInfo,paramsMap,parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(false);
        okHttpClient.get(site,requsetController);
    }



    /*********************2.4获取应用广告**********************/
    public void reqAdvertiment(Activity mContext,String parkId,int dataRequestMode,ResultHandler resultHandler,Class<ResMainInfo> clazz) {
        // setShowOutTime(false) is applied to the handler and setNoCheckSign(true) to the
        // controller; no other method in this class calls setNoCheckSign.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.Main_Activity_Url, paramsMap, parkId);
        resultHandler.setShowOutTime(false);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setNoCheckSign(true);
        okHttpClient.get(site,requsetController);
    }
    //绑定信用卡列表（新）
    public void reqCreditCardList(int dataRequestMode,ResultHandler resultHandler,Class<ResCreditCardList> clazz) {
        // Sends the constant URL as it is: there is no getTreeMap call, so the URL carries no
        // version keys and no parkuserid.
        String  site= HttpUrl.GET_CREDIT_CARD_LIST_URL;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    //t_appstr_cardinfo14新能源车牌号绑定
    public void reqBindOrUnbindCarPlate(int dataRequestMode,String parkuserid,String carid,String bindstatus,String vin,ResultHandler resultHandler,Class<ResBase> clazz) {
        // carid goes under platenumber, bindstatus under status and vin under vin; the parkuserid
        // argument is passed to getAppendUrl as the user id rather than being put in the map here.
        getTreeMap();
        paramsMap.put("vin", vin);
        paramsMap.put("platenumber", carid);
        paramsMap.put("status", bindstatus);
        String  site= getAppendUrl(HttpUrl.BIND_OR_UNBIND_CAR_URL,paramsMap, parkuserid);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    //(t_appstr_CreditCardsinfo)信用卡后付费绑定记录列表 信用卡绑定记录
    public void reqBindCreditRecord(int dataRequestMode,String parkuserid,ResultHandler resultHandler,Class<ResBase> clazz) {
        // Record lists like this one send only the version keys plus parkuserid, so a null or
        // empty id produces a URL with no user at all.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.BIND_CREDIT_CAR_RECORD_URL,paramsMap, parkuserid);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    //(t_appstr_cardinfo14)新能源车牌绑定记录列表新能源车牌绑定记录
    public void reqBindNewEnergyPlateRecord(int dataRequestMode, String parkuserid, ResultHandler resultHandler, Class<ResCarPlateList> clazz) {
        // Same shape as reqBindCreditRecord, but the response is parsed with the ResCarPlateList
        // type the caller passes in.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.BIND_NEW_ENERGY_PLATE_RECORD_URL,paramsMap, parkuserid);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    //充值缴费费记录接口（含缴费,充值）
    public void reqRechargeLaterPayRecord(int dataRequestMode, String parkuserid, ResultHandler resultHandler, Class<ResBase> clazz) {
        // Again only the defaults and the user id; the endpoint returns payment and recharge
        // records together.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.RECHARGE_LATER_PAY_RECORD_URL, paramsMap, parkuserid);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /*********************2.2.3 验证安全码**********************/
    public void reqCheckSafeCode(int dataRequestMode,String safeNo,String safeCode,ResultHandler resultHandler,Class<ResVerification> clazz,String mobileno) {
        // The user id is read from SettingPreferences at call time rather than passed in. The
        // phone number goes under mobilenumber, not mobileno.
        getTreeMap();
        paramsMap.put("safeno", safeNo);
        paramsMap.put("safecode", safeCode);
        paramsMap.put("mobilenumber", getPhoneString(mobileno));
        String site = getAppendUrl(HttpUrl.Check_Code_Url, paramsMap, SettingPreferences.getInstance().getParkNo());
        RequsetController requsetController = new RequsetController(resultHandler, site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site, requsetController);
    }

    /*********************2.3修改手机号码**********************/
    public void reqMobileCode(int dataRequestMode,String parkId,String mobile,String mobileCode,ResultHandler resultHandler,Class<ResLogin> clazz) {
        // The mobile number is sent raw under safeno, without getPhoneString, and the code goes
        // under safecode.
        getTreeMap();
        paramsMap.put("safeno", mobile);
        paramsMap.put("safecode", mobileCode);
        String  site= getAppendUrl(HttpUrl.UpdateMobilecode,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }


    /*********************2.4获取动态码**********************/
    public void reqVerification(int dataRequestMode,String mobile,String process,ResultHandler resultHandler,Class<ResVerification> clazz,String countcode,String randKey) {
        // The query is built by concatenation, so the version keys are absent and all four values
        // are always appended. A null argument becomes the text "null" through Java string
        // concatenation. Only the mobile number passes through getPhoneString.
        String  site= HttpUrl.Get_Code_Url+"&mobileno="+getPhoneString(mobile)+"&msgtype="+process+"&codeval="+countcode+"&sno="+randKey;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    //获取圈存验证码
    public void reqVerification(int dataRequestMode,String mobile,String process,String creditCardNum,ResultHandler resultHandler,Class<ResVerification> clazz,String countcode,String randKey) {
        // codeval and sno are appended only when countcode and randKey are both non-empty; if
        // either is missing, neither is sent. creditCardMantissa is always appended, even when it
        // is null.
        String  site= HttpUrl.Get_Code_Url+"&mobileno="+getPhoneString(mobile)+"&msgtype="+process+"&creditCardMantissa="+creditCardNum;
        if(!TextUtils.isEmpty(countcode)&&!TextUtils.isEmpty(randKey))
            site= site+"&codeval="+countcode+"&sno="+randKey;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /*********************2.1获取图形码**********************/
    public void reqImgMsg(String mobile,ResultHandler resultHandler,Class<ResImgMsg> clazz) {
        // The flag is fixed at 1 instead of a caller mode, and the progress bar, the progress
        // display, the time-out display and the failure message are all switched off.
        String  site= HttpUrl.Get_Img_Code_Url+"&mobileno="+getPhoneString(mobile);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(1).setParserClass(clazz).setShowProBar(false).setShowOutTime(false).setNoFailMsg().setShowProgress(false);
        okHttpClient.get(site,requsetController);
    }

    /*********************2.2注册**********************/


    public void reqRegister(int dataRequestMode,String mobile,String password1,String password2,String simName,ResultHandler resultHandler,Class<ResRegister> clazz) {
        // Both passwords go through getMD5Code before they are concatenated, and simName is sent
        // under imei. No version keys are included because the map is not used.
        String  site= HttpUrl.Register_Url+"&loginpwd="+MathsUtil.getMD5Code(password1)+"&paypwd="+ MathsUtil.getMD5Code(password2)+"&mobileno="+getPhoneString(mobile)+"&imei="+simName;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    public void reqRegister2(int dataRequestMode,String mobile,String loginPwd,String unique,String codeRand,String codeval,ResultHandler resultHandler,Class<ResRegister> clazz) {
        // Registers with a login password only; no paypwd is sent. unique goes under imei and the
        // code pair under safeno and safecode.
        String  site= HttpUrl.Register_Url+"&loginpwd="+MathsUtil.getMD5Code(loginPwd)+"&mobileno="+getPhoneString(mobile)+"&imei="+unique+"&safeno="+codeRand+"&safecode="+codeval;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    public void reqMobile(int dataRequestMode,String mobileNun,ResultHandler resultHandler,Class<ResLogin> clazz) {
        // setNoFailMsg is chained on the controller; the only parameter is the number after
        // getPhoneString.
        String  site= HttpUrl.MobileSect+"&mobileno="+getPhoneString(mobileNun);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setNoFailMsg();
        okHttpClient.get(site,requsetController);
    }

    public void reqHTML(int dataRequestMode,ResultHandler resultHandler,Class<ResUrl> clazz) {
        // Same GetUrl endpoint as requestHTML but with no parameters; requestHTML adds the version
        // keys and parkuserid and turns the progress bar on.
        String  site= HttpUrl.GetUrl;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);

    }

    /*********************1.15路段详情接口**********************/
    public void requestRoadDetails(int dataRequestMode,String roadId,ResultHandler resultHandler,Class<ResRoadInfo> clazz) {

        // roadId is appended as given under SectionId; with no map, the version keys are not sent.
        String  site= HttpUrl.Road_Details_Url+"&SectionId="+roadId;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /*********************1.16全部分类列表搜索接口**********************/
    public void requestRoadPage(int dataRequestMode,int pageSize,int currentPage,ResultHandler resultHandler,Class<ResRoadList> clazz) {

        // Example: pageSize 20 and currentPage 2 give …&PageSize=20&PageIndex=2; the ints are
        // written in decimal by string concatenation.
        String  site= HttpUrl.Road_Page_Url+"&PageSize="+pageSize+"&PageIndex="+currentPage;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /*********************1.17商圈搜索接口**********************/
    public void requestTradeRoad(int dataRequestMode,String tradeId,ResultHandler resultHandler,Class<ResRoadList> clazz) {

        // tradeId is appended unchanged under BusinessAreaCode.
        String  site= HttpUrl.Trade_Road_Url+"&BusinessAreaCode="+tradeId;
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /*********************区域、片区、商圈、关键字路段查询接口**********************/
    public void requestBerthList(int dataRequestMode,String site,ResultHandler resultHandler,Class clazz) {
        // The caller supplies the complete URL and nothing is added, so any version keys or user
        // id must already be in site.
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /************7.2 后付费停车支付**************/
    public void reqPendingPay(int dataRequestMode,String parkId,ResultHandler resultHandler,Class clazz,String ordercode,String paypass,String bargainordercode) {
        // ifsendpaypwd is "1" when a payment password comes with the request; reqPendingPayNoPwd
        // sends "2" and no paypwd. A null or empty bargainordercode is sent as an empty value, so
        // that key is always present.
        getTreeMap();
        paramsMap.put("ordercode",ordercode);
        paramsMap.put("paypwd",paypass);
        paramsMap.put("ifsendpaypwd","1");
        paramsMap.put("bargainordercode", TextUtils.isEmpty(bargainordercode)?"":bargainordercode);
        String  site= getAppendUrl(HttpUrl.BackPay,paramsMap, parkId);     //backpay
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /************7.3 后付费停车支付（免密）**************/
    public void reqPendingPayNoPwd(int dataRequestMode,String parkId,ResultHandler resultHandler,Class clazz,String ordercode,String s) {
        // Only ordercode and ifsendpaypwd=2 are added; the failure message is not suppressed here,
        // unlike reqPendingPay.
        getTreeMap();
        paramsMap.put("ordercode",ordercode);
        paramsMap.put("ifsendpaypwd","2");
        String  site= getAppendUrl(HttpUrl.BackPay,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site, requsetController);
    }

    /************3.1	充值接口，--获取充值订单**************/
    public void reqRechargeOrderCode(int dataRequestMode,String parkId,ResultHandler resultHandler,Class clazz,String type,String mony) {
        // Same Get_Order_Url as requestOrderPay and requestOrderPayCmb; this variant omits alitype
        // and does not set the progress bar.
        getTreeMap();
        paramsMap.put("type",type);
        paramsMap.put("price",mony);
        String  site= getAppendUrl(HttpUrl.Get_Order_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /************罚单支付（BackPay） **************/
    public void reqRechargeOrderCodeBack(int dataRequestMode,String parkId,ResultHandler resultHandler,Class clazz,String type,String arrearsordercode,String pas,String bargainordercode) {
        // Calls Post_Payment_Url with the payment password as given. reqRechargeOrderZfbWx uses
        // the same endpoint without paypwd and with alitype set. As in reqPendingPay, an empty
        // bargainordercode is sent as an empty value.
        getTreeMap();
        paramsMap.put("type",type);
        paramsMap.put("arrearsordercode",arrearsordercode);
        paramsMap.put("paypwd",pas);
        paramsMap.put("bargainordercode", TextUtils.isEmpty(bargainordercode)?"":bargainordercode);
        String  site= getAppendUrl(HttpUrl.Post_Payment_Url,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }


    /************罚单支付（支付宝、微信）**************/
    public void reqRechargeOrderZfbWx(int dataRequestMode,String parkId,ResultHandler resultHandler,Class clazz,String type,String arrearsordercode, String bargainordercode) {
        // No payment password is sent on this path; the empty-value handling of bargainordercode
        // matches the password variant above.
        getTreeMap();
        paramsMap.put("type",type);
        paramsMap.put("arrearsordercode",arrearsordercode);
        paramsMap.put("bargainordercode", TextUtils.isEmpty(bargainordercode)?"":bargainordercode);
        paramsMap.put("alitype","1");//1使用appid返回订单码
        String  site= getAppendUrl(HttpUrl.Post_Payment_Url,paramsMap, parkId);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }


    /************7.4 罚单补缴**************/
    public void reqPayBackRecord(int dataRequestMode,String parkId,ResultHandler resultHandler,Class<ResPayBack> clazz) {
        // Only the defaults and parkuserid are sent, so the records returned depend solely on the
        // user id.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.PayBack,paramsMap, parkId);

        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);

    }

    /************7.1 无需申请查询罚单信息**************/
    public void reqNoApplyBackPay(int dataRequestMode, String parkCode, ResultHandler resultHandler,  Class<ResPayBack> clazz) throws UnsupportedEncodingException {
        // The plate is URL-encoded as UTF-8 before concatenation, so characters outside ASCII
        // arrive intact; no other method in this class encodes a value. The checked
        // UnsupportedEncodingException is declared, not caught, so callers must handle it even
        // though Java always supports UTF-8.
        String site =HttpUrl.BackPay_OutTime +"&carcode="+ URLEncoder.encode(parkCode,"utf-8");

        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site, requsetController);
    }

    /*********************2.4获取余额**********************/
    public void reqBalanceQuery(int dataRequestMode,String parkId,ResultHandler resultHandler,Class<ResBanaceQuil> clazz){
        // One of three callers of BanaceQuil, alongside reqUserBalance and requestUserAccount;
        // this one sets neither setNoFailMsg nor setShowProBar.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.BanaceQuil,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    /*********************2.6 欠费解除接口**********************/
    public void requestOutTime(int dataRequestMode,String parkId,String ordercode,String paypwd,ResultHandler resultHandler, Class<ResRecharge> clazz){
        // ordercode and paypwd are both sent as given, with no getMD5Code on the password.
        getTreeMap();
        paramsMap.put("ordercode",ordercode);
        paramsMap.put("paypwd",paypwd);
        String  site= getAppendUrl(HttpUrl.BackPay_Outtime,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);

    }

    ////设置默认卡
    public void reqSetDefaultCard(String parkuserid,int dataRequestMode,ResultHandler resultHandler,Class<ResMyBank> clazz,String creditno) {
        // The card is chosen by creditno; the user comes from the parkuserid argument.
        getTreeMap();
        paramsMap.put("creditno",creditno);
        String  site= getAppendUrl(HttpUrl.SET_DEFAULT_CREDIT_URL,paramsMap, parkuserid);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz);
        okHttpClient.get(site,requsetController);
    }

    ////判断是否申请预约(后付费)(预约临停申请)
    public void reqCheckBackCredit(String parkuserid,int dataRequestMode,ResultHandler resultHandler,Class<ResBase> clazz,String isbespeak) {
        // Calls setNoFailMsg on the handler and hides the progress bar, so this check shows
        // neither.
        getTreeMap();
        paramsMap.put("isbespeak",isbespeak);//1判断是否申请预约；2判断是否绑定信用卡
        String  site= getAppendUrl(HttpUrl.CHECK_HAS_BACKS_CREDIT_URL,paramsMap, parkuserid);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(false);
        okHttpClient.get(site,requsetController);
    }

    ////广告详细信息接口
    public void reqAdvImgInfos(String parkuserid,int dataRequestMode,ResultHandler resultHandler,Class clazz) {
        getTreeMap();
        
        // Example: mScreenWidth 1080 and mScreenHeight 0 send width=1080 and height=1280. The
        // values first assigned on this line are always replaced by the if blocks below.
        int width= BaseActivity.mScreenWidth,height=BaseActivity.mScreenHeight;

        if(BaseActivity.mScreenWidth>0){
            width= BaseActivity.mScreenWidth;
        }else{
            width=720;//设置默认值
        }

        if(BaseActivity.mScreenHeight>0){
            height= BaseActivity.mScreenHeight;
        }else{
            height=1280;//设置默认值
        }

        // The "" + prefix turns the ints into their decimal text for the map.
        paramsMap.put("width",""+width);
        paramsMap.put("height",""+height);
        String  site= getAppendUrl(HttpUrl.CHECK_HAS_START_ADV_INFOF_URL,paramsMap, parkuserid);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(false);
        okHttpClient.get(site,requsetController);
    }

    ////闪屏界面统计
    public void reqStatistics(String parkuserid,int dataRequestMode,ResultHandler resultHandler,Class clazz,String sharechannel,String padeid) {
        getTreeMap();

        // Build.MODEL and Build.VERSION.RELEASE come from the running device; appending "" turns a
        // null into the text "null" instead of putting a null value.
        String mobileInfo= Build.MODEL,os= Build.VERSION.RELEASE;// 手机型号, android系统版本号

        paramsMap.put("phonetype", mobileInfo + "");
        paramsMap.put("phonesystem", os + "");
        // This version key is separate from the version_name_app entry seeded by getTreeMap, so
        // both go out in the URL.
        paramsMap.put("version", "2.8.6");
        paramsMap.put("sharechannel",sharechannel);
        paramsMap.put("pageid",padeid);
        String  site= getAppendUrl(HttpUrl.STATISTICS_URL,paramsMap, parkuserid);
        resultHandler.setNoFailMsg();
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(false);
        okHttpClient.get(site,requsetController);
    }

    /*********************3.1充值**********************/
    public void requestOrderPay(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String type,String recharge_et_account){
        // Sets alitype to 1 and shows the progress bar. requestOrderPayCmb builds the same URL
        // when its iSind flag is false.
        getTreeMap();
        paramsMap.put("type",""+type);
        paramsMap.put("price",""+recharge_et_account);
        paramsMap.put("alitype","1");//1	使用appid返回订单码
        String  site= getAppendUrl(HttpUrl.Get_Order_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************4.17判断是否设置过支付密码**********************/
    public void paswordJudge(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bankType){
        getTreeMap();//若都没有设置密码，则会返回 密码 未设置
        paramsMap.put("banktype",""+bankType);
        String  site= getAppendUrl(HttpUrl.Paypass_BindBank,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }


    /*********************4.15支付密码修改接口**********************/
    public void UpdateModifyPassword(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String passWordOld,String passwordNew){
        // An empty or null old password is put unchanged, so null stays null, while the new
        // password always goes through getMD5Code.
        getTreeMap();

        //原密码为空时原样上传，不做MD5
        if(!TextUtils.isEmpty(passWordOld)){
            passWordOld=MathsUtil.getMD5Code(passWordOld);
        }
        paramsMap.put("oldpwd",passWordOld);
        paramsMap.put("newpwd",MathsUtil.getMD5Code(passwordNew));
        String  site= getAppendUrl(HttpUrl.UpdateModify_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************4.15支付密码手工充值接口**********************/
    public void requestLimitRecharge(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz){
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.Limit_Recharge_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);

    }

    /*********************4.18手工充值判断是否绑卡**********************/
    public void requestHasBandCard(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bankType){
        getTreeMap();
        paramsMap.put("banktype",bankType);
        String  site= getAppendUrl(HttpUrl.Paypass_BindBank,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);

    }

    /*********************4.19直连充值**********************/
    public void requestRechange(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bankNo,String money,String payPas ) {
        // paypwd goes through getMD5Code; pwd_wrong is handed to setNoneShowCode before the
        // controller wraps the handler, so it applies to this request.
        getTreeMap();
        paramsMap.put("bankcode", bankNo);
        paramsMap.put("price", money);
        paramsMap.put("paypwd",MathsUtil.getMD5Code(payPas));
        String  site= getAppendUrl(HttpUrl.RechageBank,paramsMap, parkId);
        resultHandler.setNoneShowCode("pwd_wrong");
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }
    /*********************app支付，返回订单码**********************/
    public void requestOrderPayCmb(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String type,String recharge_et_account, boolean iSind){
        // appmerchantspay=1 is added only when iSind is true; otherwise the URL is the same as the
        // one requestOrderPay builds.
        getTreeMap();
        paramsMap.put("type",type);
        paramsMap.put("price",recharge_et_account);
        paramsMap.put("alitype","1");//1	使用appid返回订单码
        //旧版和新版区分，客户端提供
        if(iSind){
            paramsMap.put("appmerchantspay","1");
        }
        String  site= getAppendUrl(HttpUrl.Get_Order_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************4.18判断查询充值订单是否完成****date :	可选：查询银行订单时date=“YYYY-MM-DD”**********************/
    public void requestOrderResult(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String order,String date){
        // date is put only when it is non-empty, so an omitted date leaves the key out of the URL
        // instead of sending it blank.
        getTreeMap();
        paramsMap.put("rechargeno",order);
        if(!TextUtils.isEmpty(date)){
            paramsMap.put("date", date);
        }

        String  site= getAppendUrl(HttpUrl.Order_Result_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************6.12获取静态页面**********************/
    public void requestHTML(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz){
        // Same endpoint as reqHTML but built through the map, so the version keys and parkuserid
        // are included.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.GetUrl,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************6.1投诉接口**********************/
    public void SubmitComplaints(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String type, String carID, String park, String mobile, String dateAndTime, String mes){
        // Only the phone goes through getPhoneString; type goes under complaintype, park under
        // berth, dateAndTime under time and mes under comcontent, all as given.
        getTreeMap();
        paramsMap.put("complaintype",type);
        paramsMap.put("platenumber",carID);
        paramsMap.put("berth",park);
        paramsMap.put("phone",getPhoneString(mobile));
        paramsMap.put("time",dateAndTime);
        paramsMap.put("comcontent",mes);

        String  site= getAppendUrl(HttpUrl.Complain,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);

    }

    /*********************4.7修改登录密码接口**********************/
    public void UpdatePassword(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String passCha,String passNew){
        // Both the current and the new login password go through getMD5Code before being sent to
        // Updatelogin_Url.
        getTreeMap();
        paramsMap.put("oldpwd",MathsUtil.getMD5Code(passCha));
        paramsMap.put("newpwd",MathsUtil.getMD5Code(passNew));
        String  site= getAppendUrl(HttpUrl.Updatelogin_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }



    /*********************4.5忘记登录密码获取安全码接口**********************/
    public void requestVerification(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String idcard,String codeval ,String sno){
        // entype is fixed at "01", and idcard is sent under the bankno key.
        getTreeMap();
        paramsMap.put("entype","01");
        paramsMap.put("bankno", idcard);
        String  site= getAppendUrl(HttpUrl.ForgetPWD_Veri,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************4.6忘记登录密码接口**********************/
    public void requestFindPWD(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String pas,String sno ,String sca ){
        // The new payment password is hashed with getMD5Code under paypwd; the code pair goes
        // under safeno and safecode.
        getTreeMap();
        paramsMap.put("paypwd", MathsUtil.getMD5Code(pas));
        paramsMap.put("safeno", sno);
        paramsMap.put("safecode", sca);
        String  site= getAppendUrl(HttpUrl.ForgetPWD_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************9.2忘记登录密码接口**********************/
    public void requestBindbank(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String mobile,String paypwd,String sno,String sca){
        // Sends the new login password, hashed, as loginpwd with the processed mobile number and
        // the code pair to Forgetlogin_Url.
        getTreeMap();
        paramsMap.put("loginpwd",MathsUtil.getMD5Code(paypwd));
        paramsMap.put("mobileno",getPhoneString(mobile));
        paramsMap.put("safeno",sno);
        paramsMap.put("safecode",sca);
        String  site= getAppendUrl(HttpUrl.Forgetlogin_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************4.20再次绑卡界面绑卡列表接口（同6.6）**********************/
    public void requestMyBags(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz){
        // Same request as reqMyBags, with the progress bar switched on.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.GetBankCard,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);

    }

    /*********************查询是否已提交身份认证**********************/
    public void requestHasIdentity(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz){
        // Only the defaults and the user id are sent; the result tells whether identity documents
        // were already submitted.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.Transfer_Check_Identity_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /***************************3.
     * 6	无车流水记录查询	****************/
    public void requestBilldetil(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz){
        // Shows the progress bar but turns off the time-out display.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.BillDetails,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true).setShowOutTime(false);
        okHttpClient.get(site,requsetController);
    }

    /***************************6.7解绑卡界面解绑解绑	****************/
    public void requestremove(String organID,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bankcode,String banktype,String status){
        // organID is used as the user id for parkuserid; the caller chooses status, whereas
        // reqRemoveBank always sends "2".
        getTreeMap();
        paramsMap.put("bankcard",bankcode);
        paramsMap.put("banktype",banktype);
        paramsMap.put("status",status);
        String  site= getAppendUrl(HttpUrl.Bind_BankCard,paramsMap, organID);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);

    }

    /***************************4.3	根据车位码获取车位状态及信息	****************/
    public void requestParkBcode(String organID,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bcode,String type,String presale){
        // Unlike reqParkCodeInfo, an empty type is not replaced with "1" and is sent as given;
        // presale goes under isbespeak, and setNoFailMsg is chained on the controller.
        getTreeMap();
        paramsMap.put("berthcode",bcode);
        paramsMap.put("ordertype",type);
        paramsMap.put("isbespeak",presale);
        String  site= getAppendUrl(HttpUrl.ParkBcode,paramsMap, organID);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true).setNoFailMsg();
        okHttpClient.get(site,requsetController);

    }

    /***************************2.4	获取用户余额信息	****************/
    public void requestUserAccount(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz){
        // Same URL as reqUserBalance, but this one shows the progress bar and does not return the
        // controller.
        getTreeMap();
        String site = getAppendUrl(HttpUrl.BanaceQuil, paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler, site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true).setNoFailMsg();
        okHttpClient.get(site, requsetController);
    }

    /***************************4.5	获取停车价格	****************/
    public void requestGetParkPrice(String organID,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bcode,String time,String deadline,String ifnewenergycar,String PlateNumber ,String ordertype,String isBespeak){
        // time is already text here, unlike reqParkPrice's int. deadline goes under stype and
        // isBespeak under isbespeak.
        getTreeMap();
        paramsMap.put("berthcode",bcode);
        paramsMap.put("parktimes", time);
        paramsMap.put("stype", deadline);
        paramsMap.put("ifnewenergycar", ifnewenergycar);
        paramsMap.put("PlateNumber",PlateNumber);
        paramsMap.put("ordertype",ordertype);
        paramsMap.put("isbespeak",isBespeak);
        String  site= getAppendUrl(HttpUrl.Park_Price_Url,paramsMap, organID);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true).setNoFailMsg();
        okHttpClient.get(site, requsetController);
    }

    /***************************4.6	立即停车（生成订单）	****************/
    public void requestParkOrder(String organID,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bcode,String time,String mobileno,String ifnewenergycar,String PlateNumber,String ordertype,String payPwd){
        // payPwd goes through getMD5Code here. reqTomorrwApplyParkNew calls the same
        // Park_Order_Url but sends paypwd as given.
        getTreeMap();
        paramsMap.put("berthcode",bcode);
        paramsMap.put("time",time);
        paramsMap.put("ifnewenergycar",ifnewenergycar);
        paramsMap.put("PlateNumber",PlateNumber);
        paramsMap.put("ordertype",ordertype);
        paramsMap.put("paypwd", MathsUtil.getMD5Code(payPwd));
        paramsMap.put("mobileno", getPhoneString(mobileno));
        String  site= getAppendUrl(HttpUrl.Park_Order_Url,paramsMap, organID);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true).setNoFailMsg();
        okHttpClient.get(site, requsetController);
    }

    /***************************2.7	查询预约订单状态	****************/
    public void requestOrderDetails(String organID, int dataRequestMode, ResultHandler resultHandler, Class clazz, String phone, String ordertype) {
        // Looks up bookings by ordertype and mobile number; the phone passes through
        // getPhoneString.
        getTreeMap();
        paramsMap.put("ordertype", ordertype);
        paramsMap.put("mobileno", getPhoneString(phone));
        String site = getAppendUrl(HttpUrl.Quenry_Order_Url, paramsMap, organID);
        RequsetController requsetController = new RequsetController(resultHandler, site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site, requsetController);
    }

    /***************************2.8	取消预约	****************/
    public void cancelParkOrder(String organID, int dataRequestMode, ResultHandler resultHandler, Class clazz, String phone) {
        // Identifies the booking only by the user id and the mobile number; no order code is sent.
        getTreeMap();
        paramsMap.put("mobileno", getPhoneString(phone));
        String site = getAppendUrl(HttpUrl.Cancel_Order_Url, paramsMap, organID);
        RequsetController requsetController = new RequsetController(resultHandler, site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site, requsetController);
    }
    ////新闻列表
    public void requestNewsList(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz, String pageIndex, boolean isLoading) {
        // isLoading drives the progress bar, so callers can load further pages without showing it.
        getTreeMap();
        paramsMap.put("pageIndex",pageIndex);
        String  site= getAppendUrl(HttpUrl.ParkConsu,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(isLoading);
        okHttpClient.get(site,requsetController);
    }

    /*判断是否绑卡，bankType=10(浦发）*/
    public void reqHasBind(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz, String bankType) {
        // Same key, endpoint and progress-bar setting as requestHasBandCard; paswordJudge differs
        // only in writing "" + bankType, which turns a null type into the text "null".
        getTreeMap();
        paramsMap.put("banktype",bankType);
        String  site= getAppendUrl(HttpUrl.Paypass_BindBank,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }



    ////停车记录界面停车详情接口
    public void reqStopDetail(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz, String bargainordero) {
        // bargainordero is sent under the key bargainorder.
        getTreeMap();
        paramsMap.put("bargainorder",bargainordero);
        String  site= getAppendUrl(HttpUrl.StopDetail,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    ////停车记录界面停车记录接口
    public void reqStopRecode(String parkId, int dataRequestMode, ResultHandler resultHandler, Class clazz,String pageIndex) {
        // pageIndex is put only when non-empty; without it the request carries just the defaults
        // and parkuserid.
        getTreeMap();
        if(!TextUtils.isEmpty(pageIndex)){
            paramsMap.put("pageIndex",pageIndex);
        }

        String  site= getAppendUrl(HttpUrl.StopRecode,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }


    /*********************4.22获取转账支持银行列表接口**********************/
    public void requestTransferBanks(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz){
        // Only the defaults and the user id are sent.
        getTreeMap();
        String  site= getAppendUrl(HttpUrl.Transfer_Banks_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /**
     * 提交转账请求数据
     * @param dataRequestMode
     * @param refundmethod
     * @param transfermoney
     * @param bankpoundage
     * @param bankid
     * @param refundbank
     * @param bankcard
     * @param paypwd
     * @param resultHandler
     * @param clazz
     */
    public void reqTransferNewSaveUrl(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String refundmethod,
                                      String transfermoney, String bankpoundage,String bankid, String refundbank,
                                      String bankcard, String paypwd) {
        // paypwd is sent as passed in, with no getMD5Code, while reqTranCheckPwd hashes its
        // password; the bank fields go through unchanged.
        getTreeMap();
        paramsMap.put("refundmethod",refundmethod);
        paramsMap.put("transfermoney",transfermoney);
        paramsMap.put("bankpoundage",bankpoundage);
        paramsMap.put("bankid",bankid);
        paramsMap.put("refundbank",refundbank);
        paramsMap.put("bankcard",bankcard);
        paramsMap.put("paypwd",paypwd);

        String  site= getAppendUrl(HttpUrl.Transfer_New_Save_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }


    /**
     * 提交转账请求数据
     * @param dataRequestMode
     * @param refundmethod
     * @param transfermoney
     * @param mobil
     * @param paypwd
     * @param resultHandler
     * @param clazz
     */
    public void reqPhoneNewSave(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String refundmethod,
                                String transfermoney, String mobil,String paypwd) {
        // Same endpoint as reqTransferNewSaveUrl, but the destination is a mobile number passed
        // through getPhoneString instead of bank fields.
        getTreeMap();
        paramsMap.put("refundmethod",refundmethod);
        paramsMap.put("transfermoney",transfermoney);
        paramsMap.put("mobilenumber",getPhoneString(mobil));
        paramsMap.put("paypwd",paypwd);

        String  site= getAppendUrl(HttpUrl.Transfer_New_Save_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /**
     * 校验移动手机号是否在本地有注册
     * @param dataRequestMode
     * @param mobilenumber
     * @param resultHandler
     * @param clazz
     */
    public void reqCheckPhone(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String mobilenumber) {
        // The number goes through getPhoneString and is sent under mobilenumber.
        getTreeMap();
        paramsMap.put("mobilenumber",getPhoneString(mobilenumber));

        String  site= getAppendUrl(HttpUrl.Transfer_Check_Phone_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }


    /**
     * 索取提现流水详情
     * @param dataRequestMode
     * @param resultHandler
     * @param clazz
     */
    public void reqTransferdetil(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz) {
        // Only the defaults and the user id are sent; the progress bar is on.
        getTreeMap();

        String  site= getAppendUrl(HttpUrl.Transfer_Recode_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /**
     * 校验支付密码
     * @param dataRequestMode
     * @param paypwd
     * @param resultHandler
     * @param clazz
     */
    public void reqTranCheckPwd(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String paypwd) {
        // The password goes through getMD5Code before it is sent to Transfer_Check_Paypwd_Url.
        getTreeMap();
        paramsMap.put("paypwd",MathsUtil.getMD5Code(paypwd));

        String  site= getAppendUrl(HttpUrl.Transfer_Check_Paypwd_Url,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************6.5.3	绑卡申请验证码**********************/
    public void reqGetBindCode(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String mobil,String bankNum) {
        // bankNum is sent unchanged under bankcode; the mobile goes through getPhoneString under
        // mobileno.
        getTreeMap();
        paramsMap.put("bankcode",bankNum);
        paramsMap.put("mobileno", getPhoneString(mobil));
        String  site= getAppendUrl(HttpUrl.Get_Bind_Code,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************6.5.1	绑卡申请**********************/
    public void reqBindBankCard(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String bankCard,String mobiNum,String bankType,String status,String snNumber,String codeval) {
        // The bank phone goes through getPhoneString under bankphone; status is chosen by the
        // caller, whereas reqRemoveBank fixes it at "2".
        getTreeMap();
        paramsMap.put("bankcard",bankCard);
        paramsMap.put("bankphone",getPhoneString(mobiNum));
        paramsMap.put("banktype",bankType);
        paramsMap.put("status",status);
        paramsMap.put("safeno",snNumber);
        paramsMap.put("safecode",codeval);
        String  site= getAppendUrl(HttpUrl.Bind_BankCard,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.get(site,requsetController);
    }

    /*********************6.5.2	证件信息上传**********************/
    public void upCardInfo(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String name,String cardid,String carid,String fPath,String rPath,String frontName,String beforName){
        // The text fields go in the query string built by getAppendUrl, and the two images go in
        // the body through postFile. Each file map entry pairs a form field name with an
        // OkHelper.FileInfo holding an upload name and a local path; for frontName "front" the
        // upload name is front.jpg, whatever format the file has.
        getTreeMap();

        paramsMap.put("username",name);
        paramsMap.put("idcard",cardid);
        paramsMap.put("platenumber",carid);
        String  site= getAppendUrl(HttpUrl.Transfer_Identity_Url,paramsMap, parkId);
        Map<String,OkHelper.FileInfo> fileMap=new HashMap<String,OkHelper.FileInfo>();
        fileMap.put("idCardScanFilePath",new OkHelper.FileInfo(frontName+".jpg",fPath));
        fileMap.put("idCardScanAntiFilePath",new OkHelper.FileInfo(beforName+".jpg",rPath));
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(true);
        okHttpClient.postFile(site,fileMap,requsetController);
    }


    public void getCerfiles(String parkId,int dataRequestMode,ResultHandler resultHandler,Class clazz,String version){
        // appversion is always the literal "Android" and the caller's version goes under
        // versioncode; the progress bar is hidden.
        getTreeMap();
        paramsMap.put("appversion","Android");
        paramsMap.put("versioncode",version);
        String  site= getAppendUrl(HttpUrl.GET_CERFILES_URL,paramsMap, parkId);
        RequsetController requsetController = new RequsetController(resultHandler,site);
        requsetController.setFlag(dataRequestMode).setParserClass(clazz).setShowProBar(false);
        okHttpClient.get(site,requsetController);
    }
}
