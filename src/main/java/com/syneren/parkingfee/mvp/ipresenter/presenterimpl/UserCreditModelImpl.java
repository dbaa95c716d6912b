/*
 * Manages bank-card binding for a parking user: it checks the entered card details, asks for a
 * pay-password check, and loads, caches and removes cards through DataCenter. Each request carries
 * one of four request codes, which comes back as msg.arg1 on the shared ResultHandler and picks
 * the branch in handleMessage. The list field holds the last card list; reqMyBags answers from it
 * when it has entries, and unbinding empties it so the next load goes to the server. The presenter
 * is held by SoftReference and read through get() in every callback.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.MyCreditInfo;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResCreditCardList;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.mvp.functionutil.SetPayPwdUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.SetPayPwdUtilImpl;
import com.syneren.parkingfee.mvp.ipresenter.UserCreditPresenter;
import com.syneren.parkingfee.mvp.ipresenter.UserCreditPresenterM;
import com.syneren.parkingfee.util.TagUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class UserCreditModelImpl implements UserCreditPresenterM{

    /**
     * Request codes passed to DataCenter and returned as msg.arg1, so handleMessage can tell which
     * call answered; they must stay distinct.
     */
    private static final int BIND_CREDIT_CARD = 1;
    private static final int CHECK_BAG = 2;
    private static final int UNBIND_BAG = 3;
    private static final int REQUEST_GET_CREDIT_LIST = 4;

    /**
     * parkuserid is read from SettingPreferences once, when initHandler runs, and is sent with the
     * list and remove requests; creName and creNum keep the values read by the last bindCredit
     * call.
     */
    private String parkuserid;
    private String creName;
    private String creNum;

    private ResultHandler handler;
    private SoftReference<UserCreditPresenter> piUserCredit;


    private SetPayPwdUtil payPwdUtil;
    //银行卡类表
    private List<MybankInfo> list;

    /**
     * The reference must be set before initHandler and initPaypwd run, because both read the
     * Activity through it.
     */
    public UserCreditModelImpl(UserCreditPresenter userCreditPresent) {
        piUserCredit = new SoftReference<UserCreditPresenter>(userCreditPresent);
        initHandler();
        initPaypwd();
    }

    @Override
    public void initHandler() {
        final Activity activity = piUserCredit.get().getContext();
        parkuserid = SettingPreferences.getInstance().getParkNo();

        handler = new ResultHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 96: request succeeded, 95: request failed
                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                    switch (msg.arg1) {
                        case BIND_CREDIT_CARD:
                            TagUtil.showToast(activity, "绑定成功");
                            piUserCredit.get().bindCreditSuccess();
                            break;
                        case CHECK_BAG:

                            ResMyBank resMyBank = (ResMyBank) msg.obj;

                            list = resMyBank.data.items;
                            // A card is shown only when the list has at least one entry and the
                            // first entry's BankCard is not the empty string; otherwise the view
                            // gets the add-card state.
                            if (list != null && !list.isEmpty() && !list.get(0).BankCard.equals("")) {
                                piUserCredit.get().hasCredit(list);// 显示我的银行卡
                            } else {
                                piUserCredit.get().hasNoCredit();//添加银行卡
                            }
                            break;

                        case UNBIND_BAG:

                            ResMyBank resMyBank1 = (ResMyBank) msg.obj;

                            list = resMyBank1.data.items;
                            // Emptying the cached list makes reqMyBags skip the cache and send a
                            // CHECK_BAG request, so the view is refreshed from the server after
                            // removal.
                            if (list != null) {
                                list.clear();
                            }
                            reqMyBags();
                            TagUtil.showToast(activity, "解绑成功");
                            break;

                        case REQUEST_GET_CREDIT_LIST:
                            piUserCredit.get().doGetSupportBankListSuccess((ResCreditCardList) msg.obj);
                            break;

                    }
                } else if (msg.what == ResultHandler.RESPONSE_FAIL) {
                    switch (msg.arg1) {
                        case REQUEST_GET_CREDIT_LIST:
                            piUserCredit.get().doGetSupportBankListFail();
                            break;
                    }
                }
            }
        };
    }

    private void initPaypwd() {
        payPwdUtil = new SetPayPwdUtilImpl(piUserCredit.get().getContext());
        // When the pay-password check succeeds, the flow continues in reqBindCredit; a timeout is
        // passed on to the presenter.
        payPwdUtil.setListener(new SetPayPwdUtil.PaypwdUtilListener() {
            @Override
            public void setPwdTimeout() {
                piUserCredit.get().setPwdTimeout();
            }

            @Override
            public void checkPaypwdSuccss() {
                reqBindCredit();
            }
        });
    }

    @Override
    public void bindCredit() {
        creName = piUserCredit.get().getCreName();
        creNum = piUserCredit.get().getCreNum();
        Activity context = piUserCredit.get().getContext();
        // Each failed check shows a prompt and returns before the pay-password step, so no request
        // is sent.
        if (TextUtils.isEmpty(creName)) {
            TagUtil.showToast(context, "请输入持卡人姓名");
            return;
        }
        if (TextUtils.isEmpty(creNum)) {
            TagUtil.showToast(context, "请输入卡号");
            return;
        }
        if (creNum.length() < 1) {
            TagUtil.showToast(context, "请输入正确的卡号");
            return;
        }
        //验证支付密码
        payPwdUtil.checkHasPaypwd();
    }

    @Override
    public void checkMyCredit() {
        reqMyBags();
    }

    @Override
    public void unbindMyCredit() {
        reqRemoveCredit();
    }

    @Override
    public void doGetSupportBankList() {
        Activity activity = piUserCredit.get().getContext();
        // The reply comes back through handleMessage under REQUEST_GET_CREDIT_LIST, typed as
        // ResCreditCardList.
        DataCenter.getInstance(activity).reqCreditCardList(REQUEST_GET_CREDIT_LIST, handler, ResCreditCardList.class);
    }


    private void reqBindCredit() {
        Activity activity = piUserCredit.get().getContext();
    }

    private void reqMyBags() {
        // Uses the cached list when it has entries, for example two cards stored by an earlier
        // CHECK_BAG reply; a null or empty cache sends a CHECK_BAG request instead.
        if (list != null && list.size() != 0) {
            piUserCredit.get().hasCredit(list);//显示我的银行卡
        } else {
            Activity activity = piUserCredit.get().getContext();
            DataCenter.getInstance(activity).reqMyBags(parkuserid, CHECK_BAG, handler, ResMyBank.class);
        }
    }


    private void reqRemoveCredit() {
        Activity activity = piUserCredit.get().getContext();
        // The card to remove is the view's selected credit info: its BankType and BankCard are
        // sent with the user id under UNBIND_BAG.
        MyCreditInfo creditInfo = piUserCredit.get().getCreditInfo();
        String type = creditInfo.BankType;
        String code = creditInfo.BankCard;
        DataCenter.getInstance(activity).reqRemoveBank(parkuserid, UNBIND_BAG, handler, ResMyBank.class, type, code);
    }
}
