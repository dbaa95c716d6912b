/*
 * Presenter for the main screen. It sends parking-state, polling, request-parking and
 * advertisement requests through DataCenter, all sharing one ResultHandler, and that handler
 * routes each reply by msg.arg1 (the request code) and msg.what (the outcome). A parking-state
 * reply updates the view, the booking flags and sometimes the balance. It then starts
 * UpdateService with the remaining seconds and the paid flag when a park is active, or stops the
 * service otherwise. The showPark field remembers whether the last reply had an active park, so
 * later failures mark the timer as errored only while one is shown. A login reply saves the
 * session and server time, then asks the view to build the map and fetch the parking state; a
 * failed login goes back to LoginActivity.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.ParkingFragment;
import com.syneren.parkingfee.activity.parking.FastParkActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResMainInfo;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.mvp.functionutil.UpDateAppUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.UpdateAppUtilImpl;
import com.syneren.parkingfee.mvp.ipresenter.MainPresenter;
import com.syneren.parkingfee.mvp.iview.MainView;
import com.syneren.parkingfee.service.UpdateService;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.DateDeserializer;
import com.syneren.parkingfee.util.TagUtil;

/**
 * The int constants below are request codes: each is passed to DataCenter as the request path, and
 * the handler matches it again in msg.arg1 to choose the reply method.
 */
public class MainModelImpl implements MainPresenter {
    public static final int GET_PARKING = 0;
    public static final int LOGIN = 1;
    public static final int POLLING_PARKING = 2;
    public static final int REQUEST_PAKRKING = 4;
    public static final int ADVERTISEMENT = 5;

    /**
     * Last parking-state reply of any kind; setOrderState hands it to the view and toFastPark
     * forwards its data.
     */
    private ResParkState parkState;
    private ResultHandler handler;

    private String createTimeNews;
    private String createTimeQuestion;
    private UpDateAppUtil upDateUtilImpl;

    /**
     * OrderType value that getIsPayed treats as paid.
     */
    private String PAYED_FLAG = "1";
    private final String Order_Type_Post_pay = "2";


    private String parkuserid;
    /**
     * Controls the loading indicator for get and poll requests; it starts true, handleGetData
     * clears it and setStateNull sets it again.
     */
    private boolean isShowRequestCircle = true;
    private String price = "";
    private MainActivity context;
    public MainView vMain;
    /**
     * True while the last parking reply showed an active park; the failure handlers act only when
     * it is set.
     */
    private boolean showPark = false;
    private int status = 0;


    public MainModelImpl(MainActivity context, MainView main) {
        vMain = main;
        this.context = context;
        initUpdateUtil();
        initHandler();
    }

    private void initUpdateUtil() {
        parkuserid = SettingPreferences.getInstance().getParkNo();
        // Defaults to 0 when the launching intent has no "status" extra.
        status = context.getIntent().getIntExtra("status", 0);
        upDateUtilImpl = new UpdateAppUtilImpl(context);
    }

    @Override
    public void initHandler() {
        // The handler must exist before any request runs, because every request method passes this
        // instance to DataCenter.
        handler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 96 carries a result, 95 and 99 report a failed request
                if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == GET_PARKING) {
                    handleGetData(msg.obj);
                } else if ((msg.what == ResultHandler.RESPONSE_TIME_OUT || msg.what == ResultHandler.RESPONSE_FAIL) && msg.arg1 == GET_PARKING) {
                    handleGetFail();
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == POLLING_PARKING) {
                    handlePollingData(msg.obj);
                } else if ((msg.what == ResultHandler.RESPONSE_TIME_OUT || msg.what == ResultHandler.RESPONSE_FAIL) && msg.arg1 == POLLING_PARKING) {
                    handlePollingFail();
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == LOGIN) {
                    handleLoginData(msg.what, msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == LOGIN) {
                    handleLoginData(msg.what, null);
                } else if (msg.what == ResultHandler.RESPONSE_TIME_OUT && msg.arg1 == LOGIN) {
                    handleLoginData(msg.what, null);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_PAKRKING) {
                    handleRequestData(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == ADVERTISEMENT) {
                    handleAdVer(msg.obj);
                }
                // Both flags are reset after every reply, so the fail-message and timeout settings
                // chosen by reqRequestParking last only until the next reply has been handled.
                handler.setNoFailMsg();
                handler.setShowOutTime(false);
            }
        };
    }

    /**
     * Stores both creation times for the getters, then decides whether to show the ad image and
     * which red badges to light.
     */
    private void handleAdVer(Object obj) {
        ResMainInfo resData = (ResMainInfo) obj;
        String activityUrl = SettingPreferences.getInstance().getActivityUrl();
        createTimeNews = resData.data.FirstNewsCreateTime;
        createTimeQuestion = resData.data.FirstQuestionCreateTime;

        // The ad shows when a saved URL differs from SpecialNewsSign (saved "a", sign "b"), or
        // when nothing is saved and an image is present, and in both cases only if isShowNewsImage
        // is set; a saved URL equal to the sign skips it.
        if ((!TextUtils.isEmpty(activityUrl) && !activityUrl.equals(resData.data.SpecialNewsSign))
                || (TextUtils.isEmpty(activityUrl) && !TextUtils.isEmpty(resData.data.SpecialNewsImage))) {
            if (resData.isShowNewsImage) {
                showAdvertisement(resData);
            }
        }

        // The news badge lights when the reply's first-news time is non-empty and differs from the
        // saved one; nothing here ever turns it off.
        String savefirstNewsCTime = SettingPreferences.getInstance().getFirstNewsCreateTime();
        if (!TextUtils.isEmpty(createTimeNews) && !savefirstNewsCTime.equals(createTimeNews)) {
            setRedFlag(ParkingFragment.NEWS_RED_FLAG, true);
        }

        String savefirstQuestionCreateTime = SettingPreferences.getInstance().getFirstQuestionCreateTime();
        if (!TextUtils.isEmpty(createTimeQuestion) && !savefirstQuestionCreateTime.equals(createTimeQuestion)) {
            setRedFlag(ParkingFragment.QUESTION_RED_FLAG, true);
        }
    }

    private void showAdvertisement(ResMainInfo resData) {
        vMain.showAdvertisement(resData);
    }

    /**
     * Both failure codes take the same path, to the login screen.
     */
    private void handleLoginData(int msgWhat, Object resObj) {
        if (msgWhat == 96) {
            ResLogin res = (ResLogin) resObj;
            SettingPreferences.getInstance().saveSid(res.data.sesionId);
            TagUtil.showLogDebug("sid=" + res.data.sesionId);
            // The server time is stored next to the local login time and is skipped when the reply
            // lacks SystemTime.
            if (res.data.SystemTime != null) {
                SettingPreferences spf = SettingPreferences.getInstance();
                spf.setServerTimeStamp(DateDeserializer.strToDateLong(res.data.SystemTime));
                spf.setLoginTimeStamp(System.currentTimeMillis());
            }
            // The version check runs only if LoginActivity has not already done one.
            if (!LoginActivity.hasCheckVersion) {
                upDateUtilImpl.checkVersionUpdate();
            }
            SettingPreferences.getInstance().setUserMsg(res.data.LoginName, "",  res.data.ParkId);
            TagUtil.showLogDebug("login success to requst parking state");
            // The map fragment is built before the parking state is requested through the view.
            initMapFragment();
            getGetParking();
        } else if (msgWhat == 95) {
            toLogin();
        } else if (msgWhat == 99) {
            toLogin();
        }
    }

    private void initMapFragment() {
        vMain.initMapFragment();
    }

    private void getGetParking() {
        TagUtil.showLogDebug("GET_PARKING");
        vMain.getGetParking();
    }

    /**
     * Opens login with STATUS 1 and the saved phone number, then finishes this activity so Back
     * does not return to it.
     */
    private void toLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("STATUS", 1);
        SettingPreferences spf = SettingPreferences.getInstance();
        intent.putExtra("phonenumber", spf.getUserPhoneNumber());
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Same branching as handleGetData, but it leaves the balance and the loading-indicator flag
     * untouched.
     */
    private void handlePollingData(Object obj) {
        parkState = (ResParkState) obj;
        setOrderState(parkState.data);
        if (parkState.msg.equals("未停车")) {
            showPark = false;
            notPaking();
        } else {
            showPark = true;
            // State 0 is the normal timer display; the failure handlers pass 1.
            setTwoTimeState(0);
            int endSeconds = parkState.data.RemainTime;
            boolean isPayed = getIsPayed(parkState.data.OrderType);
            startParkService(endSeconds, isPayed);
        }
    }

    /**
     * Clearing isShowRequestCircle makes later get and poll requests run without the loading
     * indicator.
     */
    private void handleGetData(Object obj) {
        isShowRequestCircle = false;
        parkState = (ResParkState) obj;
        setOrderState(parkState.data);
        setUserBalance(parkState.data.OveragePrice + "");
        if (parkState.msg.equals("未停车")) {
            notPaking();
            showPark = false;
        } else {
            showPark = true;
            setTwoTimeState(0);
            int endSeconds = parkState.data.RemainTime;
            boolean isPayed = getIsPayed(parkState.data.OrderType);
            startParkService(endSeconds, isPayed);
        }
    }

    private void setUserBalance(String money) {
        String userMoney = DataFormatUtil.formatData(money) + "";
        vMain.setUserMoney(userMoney);
        SettingPreferences.getInstance().setUserBalance(userMoney);

    }

    /**
     * Only the exact string "1" counts as paid; null or any other value gives false.
     */
    private boolean getIsPayed(String str) {
        if (PAYED_FLAG.equals(str)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The user asked to park: when the reply shows no active park, FastParkActivity opens for a
     * result, carrying the reply data.
     */
    private void handleRequestData(Object obj) {
        parkState = (ResParkState) obj;
        setOrderState(parkState.data);
        setUserBalance(parkState.data.OveragePrice + "");
        if (parkState.msg.equals("未停车")) {
            showPark = false;
            notPaking();
            toFastPark();
        } else {
            showPark = true;
            setTwoTimeState(0);
            int endSeconds = parkState.data.RemainTime;
            boolean isPayed = getIsPayed(parkState.data.OrderType);
            startParkService(endSeconds, isPayed);
        }
    }

    private void toFastPark() {
        Intent pIntent = new Intent(context, FastParkActivity.class);
        pIntent.putExtra("data", parkState.data);
        context.startActivityForResult(pIntent, 0);
    }

    /**
     * Unlike a polling failure, a failed get also shows the network error, and it does so only
     * while a park is displayed.
     */
    private void handleGetFail() {
        if (showPark) {
            TagUtil.showLogDebug("handleGetFail Get_Error");
            setTwoTimeState(1);

            vMain.showNetError();
        }

    }

    private void handlePollingFail() {
        if (showPark) {
            TagUtil.showLogDebug("handlePollingFail Get_Error");
            setTwoTimeState(1);
        }
    }

    /**
     * Hides the countdown and stops the timing service.
     */
    private void notPaking() {
        vMain.closeCountText();

        boolean showPark = this.showPark;
        stopParkService();

    }

    /**
     * The parameter is the data part of the reply, while the view receives the whole reply from
     * the field.
     */
    private void setOrderState(ResParkState parkState) {
        vMain.setStateData(this.parkState);
        DBPreferences dbs = new DBPreferences();
        // The arrears badge changes only when ArrearsStatus is non-empty: "1" shows it and any
        // other value hides it.
        if (parkState != null && !TextUtils.isEmpty(parkState.ArrearsStatus)) {
            boolean hasBackBill = "1".equals(parkState.ArrearsStatus);
            setRedFlag(ParkingFragment.BACK_RED_FLAG, hasBackBill);
        }

        // A null reply, a missing IsBespeak or any value other than "1" counts as no booking: both
        // order flags are cleared and the tomorrow text is blanked.
        if (parkState == null || parkState.IsBespeak == null || !parkState.IsBespeak.equals("1")) {
            dbs.setOrderFlag(false, false);
            vMain.setTomorrowDes("");
            return;
        }

        // The second order flag is true only when the booking's OrderType is "2".
        if (parkState.bespeakInfo != null && "2".equals(parkState.bespeakInfo.OrderType)) {
            dbs.setOrderFlag(true, true);
        } else {
            dbs.setOrderFlag(true, false);
        }

        vMain.setTomorrowDes(TextUtils.isEmpty(parkState.bespeakTips) ? "" : parkState.bespeakTips);
    }

    /**
     * If the service is already running, Android delivers this new intent to it again, so each
     * parking reply refreshes the remaining seconds and the paid flag.
     */
    private void startParkService(int endSeconds, boolean isBuyed) {
        Intent intent = new Intent(context,
                UpdateService.class);
        intent.putExtra("service", 1);
        intent.putExtra("times", endSeconds);
        intent.putExtra("isBuyed", isBuyed);
        context.startService(intent);
    }

    private void stopParkService() {
        Intent intent = new Intent(context,
                UpdateService.class);
        context.stopService(intent);
    }

    private void setTwoTimeState(int userState) {
        vMain.setMainTimeState(userState, true);
    }


    private void setRedFlag(int state, boolean isVisible) {
        vMain.setRedFlag(state, isVisible);
    }

    /**
     * The parking-state request is posted 800 ms later on the handler's looper and runs whether or
     * not a version check was started.
     */
    @Override
    public void judgeLogin() {
        if (!LoginActivity.hasCheckVersion) {
            upDateUtilImpl.checkVersionUpdate();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reqGetParking();
            }
        }, 800);
    }

    /**
     * Polls quietly: no failure message and no timeout prompt.
     */
    @Override
    public void reqPollingParking() {
        TagUtil.showLogDebug("PollingParking");
        handler.setNoFailMsg();
        handler.setShowOutTime(false);
        reqParking(POLLING_PARKING, isShowRequestCircle);
    }

    /**
     * Triggered by the user, so failures and timeouts are shown and the loading indicator is
     * always on.
     */
    @Override
    public void reqRequestParking() {
        TagUtil.showLogDebug("RequestParking");
        handler.setHasFailMag();
        handler.setShowOutTime(true);
        reqParking(REQUEST_PAKRKING, true);
    }

    @Override
    public void reqGetParking() {
        handler.setNoFailMsg();
        handler.setShowOutTime(false);
        reqParking(GET_PARKING, isShowRequestCircle);
    }

    @Override
    public void reqAdvertiment() {
        DataCenter.getInstance(context).reqAdvertiment(context, parkuserid, ADVERTISEMENT, handler, ResMainInfo.class);
    }

    @Override
    public String getNewsCreateTime() {
        return createTimeNews;
    }

    @Override
    public String getQuestionCreateTime() {
        return createTimeQuestion;
    }

    /**
     * Makes the next get or poll show the loading indicator again.
     */
    @Override
    public void setStateNull() {
        isShowRequestCircle = true;
    }

    /**
     * The handler expects the code passed as path to come back in msg.arg1.
     */
    private void reqParking(int path, boolean isLoading) {
        DataCenter.getInstance(context).reqParking(parkuserid, path, handler, ResParkState.class, isLoading);
    }
}
