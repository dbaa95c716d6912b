/*
 * WeChat starts or re-delivers this screen with a result intent. handleIntent passes it to onReq
 * or onResp, and each of those finishes the screen. An intent that handleIntent rejects finishes
 * it at once.
 */
package com.syneren.parkingfee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.EnergyPendingPaymentPersenterImpl;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a WechatPayHelper pay request. A paid order is announced like an Alipay one
 * (ZhifubaoPayHelper's broadcast, state 1), so the paying screen's callback runs.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * False when the paying screen shows its own success message.
     */
    public static boolean showToast = true;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_result);
        // The API is built with the energy-payment presenter's WeChat app id, which must match the
        // id the pay request was sent with.
        api = WXAPIFactory.createWXAPI(this, EnergyPendingPaymentPersenterImpl.WECHAT_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result rather than the one the screen was
        // first created with.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends this screen answers only.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type show nothing, but the screen still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (showToast) {
                    TagUtil.showToast(this, "您已充值成功");
                }
                Intent it = new Intent(ZhifubaoPayHelper.Helper_Pay_Zfb_Broadcast_Flag);
                it.putExtra(ZhifubaoPayHelper.PayState, 1);
                AppFunctionUtil.sendBroadMsg(this, it);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // Cancel and failure show only a toast and send no broadcast, so the paying screen
                // is not told about them.
                TagUtil.showToast(this, "您已取消支付");
            } else {
                TagUtil.showToast(this, "支付失败");
            }
        }
        // The screen finishes on every response, so it never stays open after WeChat returns.
        finish();
    }
}
