/*
 * Presenter for adding paid parking time on a berth. It checks that the berth number has six
 * digits and has been validated, keeps the chosen plate, and sends an apply request through
 * DataCenter that shares one ResultHandler. The handler routes replies by msg.arg1. isValidNumber
 * starts true and is updated by berth-verification replies and by the view, and judgeSurePark
 * reads it before applying. PayOrderUtil handles failed payment replies: its listener opens the
 * personal-info or recharge screens, or sends the apply again with a password. A successful
 * payment opens the success screen, sets RESULT_OK on this activity and stores both order flags as
 * true.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.parking.ParkOrderSuccessPostPayActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.PlateNumberSelectInfo;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.mvp.functionutil.PayOrderUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.PayOrderUtilImpl;
import com.syneren.parkingfee.mvp.ipresenter.FastParkBuyablePresenter;
import com.syneren.parkingfee.mvp.iview.FastParkBuyableView;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;

public class ParkAddBuyableImpl implements FastParkBuyablePresenter {
    /**
     * "2" is sent both as the order type and as the booking flag in the berth check and in the
     * apply parameters; FAST_APPLY_PARK_AFTER goes only with reqApplyParkEnergy.
     */
    public static final String PARK_ADD_TIME_AFTER = "2";
    public static final String PARK_ADD_TIME_AFTER_ISBESPEAK = "2";

    public static final String FAST_APPLY_PARK_AFTER = "3";

    public static final String FAST_BENTH_PARK_AFTER = "2";

    /**
     * Request codes that come back in msg.arg1; reqApplyParkEnergy also passes a literal 0, so its
     * reply is handled as PAY_ORDER.
     */
    public final int PAY_ORDER = 0;

    public final int Verification_Berth = 1;
    public final int REQ_BANK_CREDIT_IFNOS = 3;

    private Activity context;
    private int typeFun;
    /**
     * Starts true, so judgeSurePark accepts a six-digit number before any verification reply has
     * arrived.
     */
    private boolean isValidNumber = true;
    /**
     * Set by reqParkCodeInfo and sent as the berth in both apply requests; it stays empty until
     * that call.
     */
    private String parkNumberStr = "";
    private ResCarPlate resCarPlate;

    private ResultHandler handler;
    private FastParkBuyableView vFastPark;

    private boolean hasBinkCredit = false;

    private boolean hasBackOrder = false;
    private PayOrderUtil payOrderUtil;

    private SettingPreferences sp;

    public ParkAddBuyableImpl(Activity context, FastParkBuyableView vFastPark) {
        this.vFastPark = vFastPark;
        this.context = context;
        sp = SettingPreferences.getInstance();
        initParams();
        initPayUtil();
        initHandler();
    }

    @Override
    public void initHandler() {
        handler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 96 carries a result, 95 a failed request, anything else a timeout
                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                    // Success replies are split by request code; any other arg1 is ignored here.
                    switch (msg.arg1) {
                        case PAY_ORDER:
                            handlePayData(msg.obj);
                            // Clears the saved pay-way flag once a payment succeeds.
                            SettingPreferences.getInstance().setIsPayedWay(false);
                            break;
                        case Verification_Berth:
                            verifyBerth(msg.obj);
                            break;
                        case REQ_BANK_CREDIT_IFNOS:
                            solveCredit(msg.obj);
                            solveBackOrder(msg.obj);
                            break;
                    }
                } else if (msg.what == ResultHandler.RESPONSE_FAIL) {
                    // The reply object is cast to ResPark for payments and to ResBase otherwise;
                    // the default branch covers the bank and credit request and shows the server's
                    // message.
                    switch (msg.arg1) {
                        case PAY_ORDER:
                            ResPark res = (ResPark) msg.obj;
                            payOrderUtil.showPayFailed(res);
                            break;
                        case Verification_Berth:
                            ResBase veriFailInfo = (ResBase) msg.obj;
                            // The "night_berth" code goes to promptNightBerth; any other code
                            // shows the server's msg in a prompt.
                            if ("night_berth".equals(veriFailInfo.code)) {
                                promptNightBerth();
                            } else {
                                AppUiUtil.showPrompt(context, veriFailInfo.msg, null);
                            }
                            break;
                        default:
                            ResBase<?> parkFailInfo = (ResBase<?>) msg.obj;
                            AppUiUtil.showPrompt(context, parkFailInfo.msg, null);
                            break;
                    }
                } else {
                    TagUtil.showToast(context, "您的请求已超时，请检查网络是否正常");
                }
            }
        };
    }

    private void promptNightBerth() {

    }

    /**
     * Starts the success screen with request code 8 and sets RESULT_OK with an empty intent, so
     * whoever opened this screen sees a successful add; both order flags are stored as true.
     */
    private void handlePayData(Object dataObj) {

        Intent intent = new Intent(context, ParkOrderSuccessPostPayActivity.class);
        context.startActivityForResult(intent, 8);
        context.setResult(Activity.RESULT_OK, new Intent());
        new DBPreferences().setOrderFlag(true, true);
    }

    /**
     * The listener maps each payment-failure outcome to a screen: a wrong pay password opens
     * personal info, and too little money opens recharge with continuePay set to 1.
     */
    private void initPayUtil() {
        payOrderUtil = new PayOrderUtilImpl(context);
        payOrderUtil.setListener(new PayOrderUtil.PayOrderUtilListener() {
            @Override
            public void wrongPaypwd() {
                context.startActivity(new Intent(context, PersonalInfoActivity.class));
            }

            @Override
            public void notEnoughMoney() {
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("continuePay", 1);
                context.startActivity(intent);
            }

            @Override
            public void timeout() {
            }

            // Sends the same apply again, this time with the password PayOrderUtil collected.
            @Override
            public void canReqPay(String md5Pwd) {
                reqApplyParkTomorrow(md5Pwd);
            }

            @Override
            public void canTomorrowPay() {
            }
        });
    }

    /**
     * The number is stored before the check, so a later apply uses this berth even if the
     * verification reply has not arrived.
     */
    @Override
    public void reqParkCodeInfo(String parkNumber) {
        this.parkNumberStr = parkNumber;
        DataCenter.getInstance(context).reqParkCodeInfoPostPay(sp.getParkNo(),
                Verification_Berth, handler, ResPark.class, parkNumber, PARK_ADD_TIME_AFTER, PARK_ADD_TIME_AFTER_ISBESPEAK);

    }

    /**
     * The length is checked before validity: "12345" gets the six-digit toast, while a six-digit
     * number that failed verification gets the invalid-berth toast.
     */
    @Override
    public void judgeSurePark(String parkNumber, ResCarPlate resCarPlate) {
        if (parkNumber.length() != 6) {
            TagUtil.showToast(context, "请输入六位数的泊位编号");
            return;
        }

        if (!isValidNumber) {
            TagUtil.showToast(context, "请输入有效的泊位号");
            return;
        }
        this.resCarPlate = resCarPlate;
        // The first attempt carries an empty password; canReqPay sends it again with one when
        // PayOrderUtil calls back.
        reqApplyParkTomorrow("");
    }

    /**
     * Only ever sets the flag to true, and only when the main screen's parking state holds a
     * non-empty BerthCode.
     */
    @Override
    public void initBenthCode() {
        if (MainActivity.parkState != null && MainActivity.parkState.data != null
                && !TextUtils.isEmpty(MainActivity.parkState.data.BerthCode)) {
            isValidNumber = true;
        }
    }

    @Override
    public void setValidNumber(boolean isValid) {
        isValidNumber = isValid;
    }

    /**
     * Status "1" marks the berth valid; any other status marks it invalid until a later check or
     * setValidNumber.
     */
    private void verifyBerth(Object obj) {
        ResPark park = (ResPark) obj;
        if (park.status.equals("1")) {
            isValidNumber = true;
            Object data = park.data;
        } else {
            isValidNumber = false;
        }
    }

    private void showAllowTime(ResPark errorObj) {
        if (errorObj.data != null) {
            vFastPark.showAllowTime(errorObj.data.needpaytimespan);
        }
    }

    private void solveCredit(Object obj) {
        hasBinkCredit = hasBinkCredit;
    }

    private void solveBackOrder(Object obj) {
        hasBackOrder = hasBackOrder;
    }


    public void reqApplyParkEnergy(String payPwdMd5) {

        String md5Pwd = MathsUtil.getMD5Code(payPwdMd5);
        String phoneNum = sp.getUserPhoneNumber();
        PlateNumberSelectInfo cph = AppFunctionUtil.getPlateNum(resCarPlate);
        DataCenter.getInstance(context).reqApplyParkEnergy(sp.getParkNo(),
                0, handler, ResPark.class, parkNumberStr, md5Pwd, phoneNum, FAST_APPLY_PARK_AFTER, cph.ifnewenergycar, cph.plateNumber);
    }

    /**
     * The password is hashed by MathsUtil before sending; the parameter order is berth, "0",
     * phone, order type, new-energy flag, plate number, hashed password.
     */
    public void reqApplyParkTomorrow(String payPwdMd5) {

        String md5Pwd = MathsUtil.getMD5Code(payPwdMd5);
        String phoneNum = sp.getUserPhoneNumber();
        PlateNumberSelectInfo cph = AppFunctionUtil.getPlateNum(resCarPlate);
        String[] params = {parkNumberStr, String.valueOf(0), phoneNum, PARK_ADD_TIME_AFTER, cph.ifnewenergycar, cph.plateNumber, md5Pwd};
        DataCenter.getInstance(context).reqTomorrwApplyParkNew(sp.getParkNo(), PAY_ORDER, handler, ResPark.class, params);
    }

    /**
     * The reply returns under REQ_BANK_CREDIT_IFNOS and goes to solveCredit and solveBackOrder.
     */
    @Override
    public void reqBackAndCreditInfos() {
        DataCenter.getInstance(context).reqMyBags(SettingPreferences.getInstance().getParkNo(), REQ_BANK_CREDIT_IFNOS, handler, ResMyBank.class);
    }

    /**
     * Reads the function type from the view once, during construction.
     */
    private void initParams() {
        typeFun = vFastPark.getFunType();
    }
}
