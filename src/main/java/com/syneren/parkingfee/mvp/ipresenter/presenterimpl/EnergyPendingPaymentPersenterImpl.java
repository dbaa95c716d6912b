/*
 * Drives payment of an outstanding energy order by one of four ways: account balance, Alipay,
 * WeChat or credit card. The public entry methods record the chosen way in PayWay. Balance and
 * card go through a password dialog from PayOrderUtilImpl, whose canReqPay callback hashes the
 * password and sends the request. Alipay and WeChat first request an order from the server and
 * hand the reply to the matching SDK. Every server reply arrives on mHandler, which routes it by
 * the request code in arg1; requests read orderInfo and parkNo, which initPayOrderUtil loads, and
 * a successful payment ends in paySucc, which finishes the activity with an isToParking result.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.PayWayInfo;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResEnergerOrder;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResRechargeMoney;
import com.syneren.parkingfee.http.mode.WechatEntity;
import com.syneren.parkingfee.mvp.base.PersenterBase;
import com.syneren.parkingfee.mvp.functionutil.PayOrderUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.PayOrderUtilImpl;
import com.syneren.parkingfee.mvp.ipresenter.EnergyPendingPaymentPresenter;
import com.syneren.parkingfee.mvp.iview.RechargeEnergyView;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.wxapi.WXPayEntryActivity;
import com.syneren.parkingfee.wxapi.WechatPayHelper;
import com.syneren.parkingfee.wxapi.ZhifubaoPayHelper;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 补缴支付逻辑
 */
public class EnergyPendingPaymentPersenterImpl extends PersenterBase implements EnergyPendingPaymentPresenter {
    /**
     * Leaves vRechargeEnergy null; only the two-argument constructor sets the view that
     * initListData and updateListView call.
     */
    public EnergyPendingPaymentPersenterImpl(Activity context) {
        super(context);
    }

    public EnergyPendingPaymentPersenterImpl(Activity context, RechargeEnergyView view) {
        super(context);
        vRechargeEnergy = view;
    }

    /**
     * Static so other classes can read it; handlePayWX overwrites it with the appid of each WeChat
     * order before sending the pay request.
     */
    public static String WECHAT_APP_ID = "";

    private List<PayWayInfo> listPayWays;
    /**
     * Request codes travel as msg.arg1, so the handler can tell which request a reply belongs to;
     * each must stay distinct.
     */
    private final int REQUEST_PAY_PENDING = 0;
    private final int REQUEST_PAY_PENDING_ZFB = 1;
    private final int REQUEST_PAY_PENDING_WX = 2;
    private final int REQUEST_PAY_PENDING_CREDIT = 3;
    private final int REQUEST_CREDIT_INFOS = 4;
    private String PAY_PWD_FLAG__NEED = "1";
    private String PAY_PWD_FLAG_NO_NEED = "2";
    /**
     * Order types sent to the server when creating a payment order; toRechargeZFB, toRechargeWX
     * and toPay pass the matching one.
     */
    private String RECHARGE_TYPE_ZFB = "7";
    private String RECHARGE_TYPE_WX = "9";
    private String RECHARGE_TYPE_CREDIT = "8";

    private List<MybankInfo> mCreditInfoList;

    private ResEnergerOrder orderInfo;
    private String parkNo;

    private boolean fromPark;

    /**
     * 0 balance, 1 Alipay, 2 WeChat, 3 credit card; set by the public entry methods and read later
     * by toPay and the Alipay callback, so it must be set before the password dialog or SDK call.
     */
    private int PayWay = 0;

    private RechargeEnergyView vRechargeEnergy;

    @Override
    protected void initHander() {
        mHandler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 96: 请求成功, 95: 请求失败
                if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_PAY_PENDING) {
                    paySucc(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_PAY_PENDING_ZFB) {
                    handlePayZFB(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_PAY_PENDING_WX) {
                    handlePayWX(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_PAY_PENDING_CREDIT) {
                    paySucc(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_CREDIT_INFOS) {
                    handleCreditInfos(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == REQUEST_PAY_PENDING_CREDIT) {
                    // Balance and card failures carry a ResPark that PayOrderUtil turns into its
                    // own failure message, while Alipay and WeChat failures just toast the ResBase
                    // msg.
                    ResPark res = (ResPark) msg.obj;
                    payOrderUtil.showPayFailed(res);
                } else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == REQUEST_PAY_PENDING) {
                    ResPark res = (ResPark) msg.obj;
                    payOrderUtil.showPayFailed(res);
                } else if (msg.what == ResultHandler.RESPONSE_FAIL && (msg.arg1 == REQUEST_PAY_PENDING_ZFB || msg.arg1 == REQUEST_PAY_PENDING_WX)) {
                    ResBase res = (ResBase) msg.obj;
                    TagUtil.showToast(context, res.msg);
                } else {
                    // Reached for any other combination, including a failed credit-info request.
                    TagUtil.showToast(context, "请求超时");
                }
            }
        };
    }

    @Override
    protected void initPayOrderUtil() {
        // Every payment request reads orderInfo and parkNo, so this must run before any of them;
        // orderInfo comes from the launching intent's "orderdata" extra.
        parkNo = SettingPreferences.getInstance().getParkNo();
        orderInfo = (ResEnergerOrder) context.getIntent().getSerializableExtra("orderdata");
        payOrderUtil = new PayOrderUtilImpl(context);
        // Must be set before any password dialog opens, because the dialog answers through this
        // listener.
        payOrderUtil.useInterfaceMsg(true);
        payOrderUtil.setListener(new PayOrderUtil.PayOrderUtilListener() {
            @Override
            public void timeout() {

            }

            @Override
            public void wrongPaypwd() {
                context.startActivity(new Intent(context, PersonalInfoActivity.class));
            }

            @Override
            public void canReqPay(String editTxPwd) {
                // The password is sent only as its MD5 hash; toPay then picks balance or card by
                // PayWay.
                toPay(MathsUtil.getMD5Code(editTxPwd));
            }

            @Override
            public void canTomorrowPay() {

            }

            @Override
            public void notEnoughMoney() {
                // The extras tell RechargeActivity to return to this pending payment after topping
                // up.
                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("continuePay", 1);
                intent.putExtra("fromEnergyPending", true);
                context.startActivity(intent);
            }
        });
    }

    private void toPay(String strPwdCodeMd5) {
        // For any PayWay other than 0 or 3 nothing is sent, since Alipay and WeChat need no
        // password.
        if (PayWay == 0) {
            reqPendingPay(strPwdCodeMd5, true);
        } else if (PayWay == 3) {
            reqRechargeOrderCode(RECHARGE_TYPE_CREDIT, REQUEST_PAY_PENDING_CREDIT, ResPark.class, strPwdCodeMd5);
        }
    }

    private class ZFBEnergyCallBackImpl implements ZhifubaoPayHelper.ZFBCallBack {


        @Override
        public void callBack() {
            // With PayWay 0 the Alipay result is treated as a balance top-up, so the user is told
            // to continue; otherwise a success message is built locally and goes through paySucc
            // like a server reply.
            if (PayWay == 0) {
                rechargeSucc();
            } else {
                ResBase resBase = new ResBase();
                resBase.msg = "补缴申请提交成功";
                paySucc(resBase);
            }

        }
    }

    @Override
    public void registerPayReceiver() {
        // Unregisters first so a second call does not leave an earlier receiver registered
        // alongside the new one.
        unregisterPayReceiver();
        // The helper's own toast is turned off; the result is reported through
        // ZFBEnergyCallBackImpl instead.
        ZhifubaoPayHelper.getInstance(context).setShowToast(false).initBroadcast(context, new ZFBEnergyCallBackImpl());
    }

    @Override
    public void unregisterPayReceiver() {
        ZhifubaoPayHelper.getInstance(context).unReisterZhiFuRecei(context);
    }

    private void handlePayZFB(Object respond) {
        // Hands the server's order reply straight to the Alipay SDK; the outcome comes back later
        // through the broadcast registered in registerPayReceiver.
        ZhifubaoPayHelper.requestZhiFuSdk(context, respond);
    }

    private void handlePayWX(Object respond) {
        WechatEntity wechatResult = (WechatEntity) respond;
        // A null reply does nothing; a reply without data only toasts its msg.
        if (wechatResult != null) {
            if (wechatResult.data != null) {
                WechatEntity wEntity = wechatResult.data;
                WECHAT_APP_ID = wEntity.appid;
                PayReq req = getPayReq(wEntity);
                WechatPayHelper weHelper = WechatPayHelper.getInstance(context);
                // Turns off the toast in the WeChat result screen before the request is sent.
                WXPayEntryActivity.showToast = false;
                weHelper.sendPayReq(req);
            } else {
                TagUtil.showToast(wechatResult.msg);
            }
        }
    }

    /**
     * 生成微信支付请求
     */
    private PayReq getPayReq(WechatEntity entity) {
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.nonceStr = entity.noncestr;
        req.prepayId = entity.prepayid;
        // Fixed package value that WeChat app payment expects; the other fields are copied
        // unchanged from the server's signed order.
        req.packageValue = "Sign=WXPay";
        req.sign = entity.wx_sign;
        req.timeStamp = entity.timestamp;
        return req;
    }

    @Override
    public void payPendingPayment() {
        PayWay = 0;
        // Only opens the password dialog; the request is sent from canReqPay once a password is
        // entered.
        payOrderUtil.showPayInputDialog("");
    }

    //充值成功，提示用户继续补缴
    private void rechargeSucc() {
        AppFunctionUtil.showOnlyMsgDialog(context, "充值成功，请继续补缴", null, false);
    }

    private void paySucc(Object object) {
        final ResBase res = (ResBase) object;
        // From the parking flow the user chooses: yes returns isToParking true, no returns false,
        // both with RESULT_OK before finishing; otherwise the server msg is shown and the result
        // is always false.
        if (fromPark) {
            AppFunctionUtil.showSelectMsgDialog(context, "补缴成功，是否继续申请停车？", new AppFunctionUtil.ParkCallBackListener() {

                @Override
                public void callBackOnly() {
                    Intent intent = new Intent();
                    intent.putExtra("isToParking", true);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            }, new AppFunctionUtil.ParkCallBackListener() {

                @Override
                public void callBackOnly() {
                    Intent intent = new Intent();
                    intent.putExtra("isToParking", false);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            }, false, "是", "否");
        } else {
            AppFunctionUtil.showOnlyMsgDialog(context, res.msg, new AppFunctionUtil.ParkCallBackListener() {

                @Override
                public void callBackOnly() {
                    Intent intent = new Intent();
                    intent.putExtra("isToParking", false);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            }, false);
        }
    }

    @Override
    public void toRechargeZFB() {
        PayWay = 1;
        reqRechargeOrderCode(RECHARGE_TYPE_ZFB, REQUEST_PAY_PENDING_ZFB, ResRechargeMoney.class);
    }

    @Override
    public void toRechargeWX() {
        PayWay = 2;
        reqRechargeOrderCode(RECHARGE_TYPE_WX, REQUEST_PAY_PENDING_WX, WechatEntity.class);
    }

    @Override
    public void toRechargeCredit() {
        PayWay = 3;
        // Like balance payment, the card request waits for the password dialog and is sent from
        // toPay with PayWay 3.
        payOrderUtil.showPayInputDialog("");
    }

    @Override
    public void initListData() {
        List<PayWayInfo> payWayInfos = initParams();
        vRechargeEnergy.initView(payWayInfos);
    }

    @Override
    public void reqCreditInfos() {
        // Reads the park number from preferences again instead of using the parkNo field; the
        // reply is handled by handleCreditInfos.
        DataCenter.getInstance(context).reqMyBags(SettingPreferences.getInstance().getParkNo(), REQUEST_CREDIT_INFOS, mHandler, ResMyBank.class);
    }

    @Override
    public void setFromPark(boolean fromPark) {
        this.fromPark = fromPark;
    }

    private void handleCreditInfos(Object object) {
        ResMyBank res = (ResMyBank) object;
        // Only the first card is shown, and only when its BankCard is non-empty.
        this.mCreditInfoList = res.data.credititems;
        if (mCreditInfoList != null && mCreditInfoList.size() > 0 && !TextUtils.isEmpty(mCreditInfoList.get(0).BankCard)) {
            updateListView();
        }
    }

    private void updateListView() {
        String commonCreditNum = mCreditInfoList.get(0).BankCard;
        // Keeps the first six and last four characters with thirteen asterisks between, so
        // "6225881234567890" becomes "622588*************7890"; BankCard needs at least six
        // characters or substring throws.
        commonCreditNum = commonCreditNum.substring(0, 6) + "*************" + commonCreditNum.substring(commonCreditNum.length() - 4, commonCreditNum.length());
        commonCreditNum = "信用卡(" + commonCreditNum + ")";
        vRechargeEnergy.updateListView(commonCreditNum);
    }

    private List<PayWayInfo> initParams() {
        String usePrice = "";
        if (MainActivity.parkState != null && MainActivity.parkState.data != null) {
            // The label shows the balance only when MainActivity.parkState has been loaded;
            // otherwise it is plain text.
            usePrice = "可用余额" + DataFormatUtil.formatData(MainActivity.parkState.data.OveragePrice) + "元";
        } else {
            usePrice = "可用余额";
        }
        listPayWays = new ArrayList<PayWayInfo>();
        // Balance is preselected by the third argument; the other three start unselected.
        listPayWays.add(new PayWayInfo("宜停车余额", usePrice, true));
        listPayWays.add(new PayWayInfo("支付宝", "推荐有支付宝账户的用户使用"));
        listPayWays.add(new PayWayInfo("微信", "推荐有微信账户的用户使用"));
        listPayWays.add(new PayWayInfo("信用卡", "支持信用卡支付"));
        if (MainActivity.parkState != null && MainActivity.parkState.data != null) {
            double moneyNeed = MathsUtil.parseDouble(orderInfo.ArrearsPrice);
            // A balance below the arrears moves the preselection to Alipay, e.g. balance 5.0
            // against ArrearsPrice "12.50".
            if (MainActivity.parkState.data.OveragePrice < moneyNeed) {
                listPayWays.get(0).setIsSelected(false);
                listPayWays.get(1).setIsSelected(true);
            }
        }
        return listPayWays;
    }

    private void reqPendingPay(String pwd, boolean paypwdFlag) {
        if (MainActivity.parkState != null && MainActivity.parkState.data != null) {
            double moneyNeed = MathsUtil.parseDouble(orderInfo.ArrearsPrice);
            // Same balance check as initParams, so an underfunded balance payment stops here with
            // a toast and no request; when parkState is null the request goes ahead unchecked.
            if (MainActivity.parkState.data.OveragePrice < moneyNeed) {
                TagUtil.showToast(context, "您的余额不足，请使用其他支付方式");
                return;
            }
        }
        // Always true from toPay, so the request is sent whenever the balance check passes.
        if (paypwdFlag) {
            DataCenter.getInstance(context).reqPendingPay(REQUEST_PAY_PENDING, parkNo, mHandler, ResPark.class, orderInfo.ArrearsOrderCode, pwd, orderInfo.BargainOrderCode);
        }
    }

    private void reqRechargeOrderCode(String orderType, int requestCode, Class resultClass) {
        // No password here; the server returns order data for the Alipay or WeChat SDK, parsed
        // into resultClass.
        DataCenter.getInstance(context).reqRechargeOrderZfbWx(requestCode, parkNo, mHandler, resultClass, orderType, orderInfo.ArrearsOrderCode, orderInfo.BargainOrderCode);
    }

    private void reqRechargeOrderCode(String orderType, int requestCode, Class resultClass, String pwd) {
        // Card payment carries the hashed password and settles on the server, so its reply goes to
        // paySucc or showPayFailed like a balance payment.
        DataCenter.getInstance(context).reqRechargeOrderCodeBack(requestCode, parkNo, mHandler, resultClass, orderType, orderInfo.ArrearsOrderCode, pwd, orderInfo.BargainOrderCode);
    }
}
