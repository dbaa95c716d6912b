/*
 * Share panel that inflates a grid of four targets (WeChat friend, WeChat moments, QQ and copy
 * link) and sends the link held in the StartPageEntity given to setStartPageEntity to the chosen
 * one. A grid tap goes from PopShareAdapter's callback to onCusItemClick, which lazily creates the
 * WeChat and QQ API objects. It then either copies the link, starts a QQ share, or loads the share
 * picture and sends a WeChat web-page message. The PopShareCallBack gets a share-type report for
 * each target except copy, plus a close request, which the cancel button also sends. The entity
 * must be set before any tap is handled.
 */
package com.syneren.parkingfee.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.PopShareAdapter;
import com.syneren.parkingfee.http.mode.StartPageEntity;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.ImageLoaderUtils;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.lanlatro.com.ecarutils.Utils.Util;

/**
 * 分享view
 */

public class PopShareView extends LinearLayout implements View.OnClickListener {
    /**
     * WeChat app id, used both to create the shared IWXAPI and to register it.
     */
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    public static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";

    private List<String> datas;
    private View txCancel;
    private PopShareCallBack popShareCallBack;
    private PopShareAdapter adapter;
    private StartPageEntity startPageEntity;


    /**
     * Static, so every PopShareView shares one WeChat API object, created by the first share tap
     * of any instance.
     */
    public static IWXAPI iwxApi;
    public Tencent mTencent;
    private Activity mContext;

    public void setStartPageEntity(StartPageEntity startPageEntity) {
        this.startPageEntity = startPageEntity;
    }

    public PopShareView(Activity context) {
        super(context);
        mContext = context;
        // initData must run first because it builds the adapter that initView hands to the grid;
        // in the reverse order the grid would get a null adapter.
        initData();
        initView();
    }

    public PopShareView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
        initView();
    }

    public PopShareView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initData();
        initView();
    }

    private void initData() {
        datas = new ArrayList<>();

        // The list index is the position onCusItemClick receives, so this order fixes the branches
        // there: 0 WeChat friend, 1 moments, 2 QQ, 3 copy link.
        datas.add("微信");
        datas.add("朋友圈");
        datas.add("QQ");
        datas.add("复制链接");
        adapter = new PopShareAdapter(getContext(), datas);
        adapter.setShareCallBack(new PopShareAdapter.ShareCallBack() {
            @Override
            public void callBack(int mPositon) {
                onCusItemClick(mPositon);
            }
        });
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pop_share, this);
        txCancel = findViewById(R.id.tx_pop_share_cancel);
        txCancel.setOnClickListener(this);

        GridView gridView = (GridView) findViewById(R.id.gv_pop_share);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_pop_share_cancel) {
            hidePop();
        }

    }

    private void hidePop() {
        if (popShareCallBack != null) {
            popShareCallBack.callBack();
        }
    }

    /**
     * 点击执行的代码
     *
     * @param position
     */
    public void onCusItemClick(final int position) {
        // Runs on every tap so the WeChat and QQ objects exist before any branch uses them; once
        // both exist it does nothing.
        initShareObj();
        if (position == 3) {
            // An empty or null url stops here with a toast and, unlike the other branches, leaves
            // the panel open.
            if (TextUtils.isEmpty(startPageEntity.url)) {
                TagUtil.showToast("链接有误");
                return;
            }
            AppFunctionUtil.copy(this.getContext(), startPageEntity.url);
            TagUtil.showToast("复制链接成功");
        } else if (position == 2) {
            toShareQQ();
            //qq
            popShareCallBack.callBackIndex(1,String.valueOf(startPageEntity.PageId));
        } else if (position == 1) {
            // The WeChat branches only start an image load, and the message is sent later from the
            // loader callback, so the type report and hidePop run before the share goes out. The
            // argument becomes the request scene: 1 here for moments, 0 below for a friend chat.
            getWxSharePic(1);
            //微信朋友圈
            WXEntryActivity.isShareFriend = false;
            popShareCallBack.callBackIndex(2,String.valueOf(startPageEntity.PageId));
        } else if (position == 0) {
            // The static flag on WXEntryActivity is set true for friend shares and false for
            // moments before the load starts.
            WXEntryActivity.isShareFriend = true;
            getWxSharePic(0);
            //微信好友
            popShareCallBack.callBackIndex(3,String.valueOf(startPageEntity.PageId));
        }
        hidePop();
    }

    public void setPopShareCallBack(PopShareCallBack popShareCallBack) {
        this.popShareCallBack = popShareCallBack;
    }

    private void initShareObj() {
        // iwxApi is static and shared by all instances, so WeChat registration happens only
        // while it is still null. mTencent belongs to each instance and is created on first use.
        if (iwxApi == null) {
            iwxApi = WXAPIFactory.createWXAPI(this.getContext(), APP_ID, true);
            iwxApi.registerApp(APP_ID);
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, getContext().getApplicationContext());
        }


    }

    //分享弹窗的回调
    public interface PopShareCallBack {
        void callBack();

        /**
         * 1、qq 2、wx朋友圈 3、wx好友
         * @param mType
         */
        void callBackIndex(int mType, String mId);
    }

    private String buildTransaction(String type) {
        // Appends the current time in milliseconds to keep transaction tags distinct; for example
        // type "webpage" at 1234 ms gives "webpage1234", and a null type yields the bare time.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 要分享的图片路径，没图片的用默认图片替代
     *
     * @param shareType
     */
    private void getWxSharePic(final int shareType) {
        // A failed load passes null so toShareWebPage falls back to the launcher icon; a cancelled
        // load only shows a toast and sends nothing.
        ImageLoaderUtils.loadImage(mContext, startPageEntity.SharePic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                toShareWebPage(null, shareType);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                toShareWebPage(bitmap, shareType);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                TagUtil.showToast("onLoadingCancelled");
            }
        });
    }

    /**
     * 分享链接
     *
     * @param videphoto
     */
    private void toShareWebPage(Bitmap videphoto, int mShareType) {


        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = startPageEntity.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = startPageEntity.name;
        // The description is left unset when Content is null or empty, while the title is copied
        // as is.
        if (!TextUtils.isEmpty(startPageEntity.Content)) {
            msg.description = startPageEntity.Content;
        }

        if (videphoto == null) {
            videphoto = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_launcher);
        }

        // 缩略图缩放为 150x150
        Bitmap thumbBmp = Bitmap.createScaledBitmap(videphoto, 150, 150,
                true);

        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mShareType;
        iwxApi.sendReq(req);
    }


    /**
     * 分享到QQ
     */
    public void toShareQQ() {
        // The QQ app is looked up by package name before anything else; if it is absent a toast is
        // shown and nothing is shared.
        if (!AppFunctionUtil.checkApkExist(this.getContext(),
                "com.tencent.mobileqq")) {
            TagUtil.showToast(this.getContext(), "检测到当前qq未安装,请下载后重试");
            return;
        }

        if(startPageEntity == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", startPageEntity.name);
        // summary and imageUrl are added only when non-empty; title and targetUrl are always put,
        // even when null.
        if (!TextUtils.isEmpty(startPageEntity.Content)) {
            params.putString("summary", startPageEntity.Content);
        }
        params.putString("targetUrl", startPageEntity.url);
        if (!TextUtils.isEmpty(startPageEntity.SharePic)) {
            params.putString("imageUrl", startPageEntity.SharePic);
        }
        params.putString("appName", "宜停车");
        params.putInt("cflag", 0);


        // Results of this call only show a toast.
        mTencent.shareToQQ(mContext, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                TagUtil.showToast(txCancel.getContext()," 分享成功 ");
            }

            @Override
            public void onError(UiError uiError) {
                TagUtil.showToast(txCancel.getContext()," 分享出错 ");
            }

            @Override
            public void onCancel() {
                TagUtil.showToast(txCancel.getContext()," 分享取消 ");
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands an activity result to the QQ SDK with its own listener; unlike the one in
        // toShareQQ, success here also posts 1 tagged SHARE_SUCCESS on RxBus.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {

            @Override
            public void onComplete(Object o) {
                TagUtil.showToast(txCancel.getContext()," 分享成功 ");
                RxBus.getDefault().post(1, "SHARE_SUCCESS");
            }

            @Override
            public void onError(UiError uiError) {
                TagUtil.showToast(txCancel.getContext()," 分享失败 ");
            }

            @Override
            public void onCancel() {
                TagUtil.showToast(txCancel.getContext()," 分享取消 ");
            }
        });
    }

}
