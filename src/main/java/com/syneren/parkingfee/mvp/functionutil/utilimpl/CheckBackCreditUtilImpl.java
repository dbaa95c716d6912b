/*
 * Requests the check-back-credit status for the stored park number through DataCenter and turns
 * the reply into listener callbacks or dialogs. reqCheckBackCredit starts the call, tagged with
 * HANDLER_CHECK_BACK_CREDIT_FLAG. The ResultHandler built in initHandler receives the result, and
 * fail replies carrying that tag go to handleCheckData, which branches on the response code. When
 * no listener is set, the arrears and card-binding cases show a dialog whose button opens the
 * matching activity instead. The flag decides whether a missing default card gets a dialog, and
 * reading it clears it.
 */
package com.syneren.parkingfee.mvp.functionutil.utilimpl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.syneren.parkingfee.activity.service.BackPayActivity;
import com.syneren.parkingfee.activity.user.BindCardActivity;
import com.syneren.parkingfee.activity.user.UserCreditActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.mvp.functionutil.CheckBackCreditUtil;
import com.syneren.parkingfee.util.AppFunctionUtil;

public class CheckBackCreditUtilImpl implements CheckBackCreditUtil {
    /**
     * Sent with the request and compared with msg.arg1, so only fail replies carrying this tag
     * reach handleCheckData.
     */
    private static final int HANDLER_CHECK_BACK_CREDIT_FLAG = 1;
    /**
     * Response code meaning a card is bound but none is the default; toSetCreidtDefault compares
     * against it.
     */
    public static final String NO_DEFAULT_CREDIT = "default_credit";
    private ResultHandler handler;
    private Activity context;
    private CheckBackCreditUtilListener listener;
    private boolean fromPark ;
    private boolean flag ;

    @Override
    public boolean isFlag() {
        // Read-and-clear: after setFlag(true), the first call returns true and every later call
        // returns false until the flag is set again, so the default-card dialog shows at most once
        // per arming.
        boolean isFlag = flag;
        flag = false;
        return isFlag;
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public CheckBackCreditUtilImpl(Activity context){
        this.context = context;
        // The handler must exist before reqCheckBackCredit, which hands it to DataCenter.
        initHandler();
    }

    @Override
    public void initHandler() {
        handler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                // Every message, whatever its outcome, first reports isBindCredit(true, null) to a
                // set listener, before the branches below run.
                if (listener != null) {
                    listener.isBindCredit(true,null);
                }
                if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == HANDLER_CHECK_BACK_CREDIT_FLAG) {
                    handleCheckData(CheckBackCreditUtilImpl.this.context, msg.obj, listener);
                } else if (msg.what == ResultHandler.RESPONSE_TIME_OUT){
                    // A timeout only disarms the flag; listener.timeout is not called here.
                    flag = false;
                }else if (msg.what == ResultHandler.RESPONSE_SUCCESS){
                    // A success reply reports hasBacks with a null message.
                    if (listener != null )
                        listener.hasBacks(null);
                }
            }
        };
    }

    @Override
    public void setListener(CheckBackCreditUtilListener listener) {
        this.listener = listener;
    }

    public boolean handleCheckData(final Activity context, Object obj, final CheckBackCreditUtilListener listener) {
        // obj must be a ResBase or null; null returns false without any callback or dialog.
        ResBase res = (ResBase) obj;
        if (res != null) {
            // Code Over_TimeArrears gives the server message to hasBacks, or, with no listener, a
            // dialog whose button opens BackPayActivity with fromPark in the bundle.
            if ("Over_TimeArrears".equals(res.code)) {
                if (listener != null) {
                    listener.hasBacks(res.msg);
                }else{
                    AppFunctionUtil.showSelectMsgDialog(context,res.msg, new AppFunctionUtil.ParkCallBackListener() {
                        @Override
                        public void callBackOnly() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("fromPark",fromPark);
                            AppFunctionUtil.openActivityWithBundle(context, BackPayActivity.class,bundle);

                        }
                    },null,true,"\u53bb\u8865\u7f34",null);
                    // 跳转去补缴页面
                }
                return true;
            } else if ("bind_credit".equals(res.code)) {
                if (listener != null) {
                    listener.isBindCredit(false,res);
                }else{
                    AppFunctionUtil.showSelectMsgDialog(context, res.msg, new AppFunctionUtil.ParkCallBackListener() {
                        @Override
                        public void callBackOnly() {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_fast",true);
                            AppFunctionUtil.openActivityWithBundleForResult(context, UserCreditActivity.class,bundle,100);
                        }
                    },null,true,"\u53bb\u7ed1\u5361",null);
                }
                return true; // 去绑卡
            } else { //toset creidt default not bind
                // Any other code, including null, goes to the default-card check, and that result
                // is returned.
                return toSetCreidtDefault(context,res.msg,res.code);
            }
        }
        return false;
    }
    public boolean toSetCreidtDefault(final Activity context, String msg, String code){
        // Only NO_DEFAULT_CREDIT acts here; any other code returns false with no callback.
        if (NO_DEFAULT_CREDIT.equals(code)){ // 已经绑卡但是没有默认的时候
            // The armed flag takes priority over the listener: if set, the dialog shows and isFlag
            // clears the flag; otherwise noneDefault goes to the listener. Only the dialog path
            // returns true.
            if (isFlag()){
                AppFunctionUtil.showSelectMsgDialog(context,msg,new AppFunctionUtil.ParkCallBackListener() {
                    @Override
                    public void callBackOnly() {
                        AppFunctionUtil.openActivity(context, BindCardActivity.class);
                    }
                },null,true,"\u8bbe\u7f6e\u9ed8\u8ba4\u5361",null);
                return true;
            }else if (listener != null){
                listener.noneDefault();
            }
        }
        return false;
    }
    @Override
    public void reqCheckBackCredit(String isbespeak,boolean flag) {
        // Arms or disarms the default-card dialog for this request's reply before sending it.
        this.flag = flag;
        reqCheckBackCredit(isbespeak);
    }

    @Override
    public void setFromPark(boolean b) {
        fromPark = b;
    }

    @Override
    public void reqCheckBackCredit(String isbespeak) {
        handler.setNoFailMsg();
        // The park number is read from SettingPreferences at call time, and isbespeak is passed
        // through unchanged.
        DataCenter.getInstance(context).reqCheckBackCredit(SettingPreferences.getInstance().getParkNo(),HANDLER_CHECK_BACK_CREDIT_FLAG,handler,ResBase.class,isbespeak);
    }
}
