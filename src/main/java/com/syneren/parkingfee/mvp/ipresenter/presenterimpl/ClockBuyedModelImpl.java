/*
 * Forwards the ClockBuyedView calls to the wrapped view and handles ending a parking session.
 * leaveCar stores the park state and shows a confirm dialog. Confirming sends a leave request with
 * an empty pay password, and the ResultHandler routes that reply to handleToPay. If nothing is
 * owed, handleToPay broadcasts a leave action; otherwise it opens the order detail screen for a
 * result. A separate plain Handler receives counter messages from MsgReceiver and pushes them into
 * the view.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.service.EnergyOrderDetailActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResEnergerOrder;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.mvp.functionutil.PayOrderUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.PayOrderUtilImpl;
import com.syneren.parkingfee.mvp.iview.ClockBuyedView;
import com.syneren.parkingfee.service.MsgReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;

public class ClockBuyedModelImpl implements ClockBuyedView {
    private ClockBuyedView vClockBuyed;
    private ResultHandler mHandler;
    public static final int CLOSE_CLOCK_FRAGMENT = 2;
    public static final int RESULT_PAY_FLAG = 1;
    private static final int REQUEST_LEAVE_CAR = 0;
    private PayOrderUtil payOrderUtil;
    private ResParkState resParkState;
    /**
     * Stays null until regMsgReceiver runs, which is why unregReceiver checks it first.
     */
    private MsgReceiver msgReceiver = null;

    public ClockBuyedModelImpl(ClockBuyedView vClockBuyed) {
        this.vClockBuyed = vClockBuyed;
        initHandle();
    }

    private void toConfirmLeave() {
        AppFunctionUtil.showSelectMsgDialog(getContextV(), "确定结束本次停车？",
                new AppFunctionUtil.ParkCallBackListener() {
                    @Override
                    public void callBackOnly() {
                        reqLeaveCar("");
                    }
                }, false);
    }

    private void initHandle() {
        mHandler = new ResultHandler(getContextV()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                    switch (msg.arg1) {
                        // arg1 is the request code passed to reqLeave.
                        case REQUEST_LEAVE_CAR: {//离开 接口
                            handleToPay(msg.obj);
                        }
                        break;
                    }
                }
            }
        };
    }

    private void initPayUtil() {
        payOrderUtil = new PayOrderUtilImpl(getContextV());
        // canReqPay repeats the leave request with the entered password, and wrongPaypwd opens the
        // personal info screen. The other callbacks do nothing.
        PayOrderUtil.PayOrderUtilListener mPayOrderUtilListener = new PayOrderUtil.PayOrderUtilListener() {
            @Override
            public void canReqPay(String Paypwd) {
                reqLeaveCar(Paypwd);
            }

            @Override
            public void canTomorrowPay() {

            }

            @Override
            public void notEnoughMoney() {

            }

            @Override
            public void wrongPaypwd() {
                getContextV().startActivity(new Intent(getContextV(), PersonalInfoActivity.class));
            }

            @Override
            public void timeout() {

            }
        };
        payOrderUtil.setListener(mPayOrderUtilListener);
    }

    private void handleToPay(Object obj) {
        ResEnergerOrder res = (ResEnergerOrder) obj;
        // The amount stays 0 when the response or its data is missing or cannot be parsed. For
        // example, "abc" shows a toast and then takes the no-payment branch, while "12.5" gives
        // 12.5 and opens the order detail screen.
        double ArrearsPrice = 0;
        if (null != res && null != res.data) {
            try {
                ArrearsPrice = Double.parseDouble(res.data.ArrearsPrice);
            } catch (Exception e) {
                TagUtil.showToastShort("停车费用获取失败");
            }
        }
        // Any amount of zero or less counts as nothing owed, so a leave broadcast is sent instead
        // of a payment screen.
        if (ArrearsPrice <= 0) {
            AppFunctionUtil.sendBroadMsg(getContextV(), new Intent("com.syneren.parkingfee.leave.acition"));
        } else {
            Intent intent = new Intent(getContextV(), EnergyOrderDetailActivity.class);
            // Every "/" in the start time becomes "-" before the data is handed to the detail
            // screen.
            res.data.StartParkingTime = res.data.StartParkingTime.replace("/", "-");
            res.data.ArrearsPrice = MathsUtil.formatMoneyData(res.data.ArrearsPrice);
            intent.putExtra("orderdata", res.data);
            intent.putExtra("fromclock", true);
            // The CLOSE_CLOCK_FRAGMENT request code lets MainActivity recognise this result when
            // the detail screen finishes.
            getContextV().startActivityForResult(intent, CLOSE_CLOCK_FRAGMENT);
        }
    }

    @Override
    public MainActivity getContextV() {
        return vClockBuyed.getContextV();
    }


    @Override
    public void regMsgReceiver() {
        // Messages go to the plain handler below, not to mHandler.
        msgReceiver = new MsgReceiver(handler);
        msgReceiver.resisterCountReceiver(getContextV(), "com.syneren.parkingfee.times.acition.sz");
    }

    @Override
    public void unregReceiver() {
        if (null != msgReceiver) {
            AppFunctionUtil.unregisterReceiver(getContextV(), msgReceiver);
        }
    }

    @Override
    public void setViewData(Object obj, boolean flag) {
        vClockBuyed.setViewData(obj, flag);
    }

    @Override
    public void reqParkingState() {
        getContextV().requestParkState(null);
    }

    @Override
    public void setNeedPayPrice(String price) {
        //do nothing
    }

    @Override
    public Integer getApplyTotalTime() {

        // Reads the duration from the park state last held by the activity, so that state and its
        // data must already be loaded.
        return getContextV().getParkState().data.ApplyActualduration;
    }

    /**
     * arg1 3 updates the view with flag false and arg1 4 with flag true. Any other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 3) {
                setViewData(msg.obj, false);
            } else if (msg.arg1 == 4) {
                setViewData(msg.obj, true);
            }
        }
    };


    /**
     * The state must be stored before confirmation, because reqLeaveCar reads the berth code,
     * order code and plate from it.
     */
    public void leaveCar(ResParkState resParkState) {
        this.resParkState = resParkState;
        toConfirmLeave();
    }

    private void reqLeaveCar(String Paypwd) {
        String paruserid = SettingPreferences.getInstance().getParkNo();
        String benthCode = resParkState.data.BerthCode;//泊位编号
        String orderCode = resParkState.data.OrderCode;//上锁订单号
        String ifnewenergycar;
        String plateNumber;
        // With no plate, ifnewenergycar is "0" and the plate is sent empty. Otherwise it is "1"
        // and the plate is encoded.
        if (TextUtils.isEmpty(resParkState.data.platenumber)) {
            ifnewenergycar = "0";
            plateNumber = "";
        } else {
            ifnewenergycar = "1";
            plateNumber = DataFormatUtil.getEncodedStr(resParkState.data.platenumber);
        }
        DataCenter.getInstance(getContextV()).reqLeave(paruserid, REQUEST_LEAVE_CAR, mHandler, ResEnergerOrder.class, benthCode, orderCode, Paypwd, ifnewenergycar, plateNumber);

    }

    public void toRecharge() {
        Intent cIntent = new Intent(getContextV(), RechargeActivity.class);
        // The RESULT_PAY_FLAG request code lets the activity tell the recharge result apart from
        // the order-detail result.
        getContextV().startActivityForResult(cIntent, RESULT_PAY_FLAG);
    }
}
