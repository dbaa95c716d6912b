package com.syneren.parkingfee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.PopShareView;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * WeChat's answer to a PopShareView share. A share that went out is posted as "SHARE_SUCCESS"
 * with PopShareView's channel code (3 friend, 2 Moments), which the web pages count.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by PopShareView before sharing: true to a friend, false to Moments.
     */
    public static boolean isShareFriend;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PopShareView.APP_ID, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // The app shares only; WeChat's own requests are not served.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                TagUtil.showToast(this, " 分享成功 ");
                RxBus.getDefault().post(isShareFriend ? 3 : 2, "SHARE_SUCCESS");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                TagUtil.showToast(this, " 分享取消 ");
            } else {
                TagUtil.showToast(this, " 分享失败 ");
            }
        }
        finish();
    }
}
