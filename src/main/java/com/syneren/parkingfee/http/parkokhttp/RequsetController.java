/*
 * Carries per-request settings and the ResultHandler that OkHttpCommonCallBack reports to: the
 * target url, the parser class for the JSON body, the handlerFlag copied into each message's arg1,
 * and whether to show a progress bar. Setters return this so options can be chained before the
 * controller is passed to OkHttpRequestClient.
 */
package com.syneren.parkingfee.http.parkokhttp;

import android.content.Context;

import com.syneren.parkingfee.http.ResultHandler;

public class RequsetController {

    private ResultHandler mHandler;
    private Context context = null;
    /**
     * Stays 9999 unless the request-id constructor sets it.
     */
    private int requestId = 9999;
    private boolean isEnableCancle = true;//是否允许取消请求
    public String url;
    public boolean cache = false;//执行缓存
    public int handlerFlag;//辅助处理handler不同的flag，一般用于区分不同的紧挨着的请求
    public boolean showTimeOut = true;//网络请求超时是否进行提示
    public boolean isShowProBar = true;//是否显示进度条
    private boolean isShowProgress;
    /**
     * Must name a ResBase subclass, because the callback casts the parsed object to ResBase.
     */
    public Class parser;
    public static final String NO_FAIL_MSG = "no_msg_fail";
    public boolean noCheck = false;//不进行校验

    /**
     * init reads the handler's context, so the handler must not be null here.
     */
    public RequsetController(ResultHandler mHandler) {
        this.mHandler = mHandler;
        init();
    }

    /**
     * Skips init, so context stays null and OkHttpCommonCallBack shows no progress dialog even
     * though isShowProBar defaults to true.
     */
    public RequsetController(ResultHandler mHandler, int requestId) {
        this.mHandler = mHandler;
        this.requestId = requestId;
    }

    public RequsetController(ResultHandler mHandler, String url) {
        this.mHandler = mHandler;
        this.url = url;
        init();
    }

    public RequsetController setShowOutTime(boolean show) {
        this.showTimeOut = show;
        return this;
    }

    public RequsetController setNoCheckSign(boolean noSign) {
        this.noCheck = noSign;
        return this;
    }

    public RequsetController setShowProBar(boolean isShowProgress) {
        this.isShowProBar = isShowProgress;
        return this;
    }

    public RequsetController setNoneShowCode(String noneShowCode) {
        return this;
    }

    /**
     * Delegates to the handler; a null handler is ignored.
     */
    public RequsetController setNoFailMsg() {
        if (mHandler != null) {
            mHandler.setNoFailMsg();
        }
        return this;
    }

    public RequsetController setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequsetController setFlag(int flag) {
        this.handlerFlag = flag;
        return this;
    }

    public RequsetController setToCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public RequsetController setParserClass(Class t) {
        this.parser = t;
        return this;
    }

    /**
     * Separate from isShowProBar, which is the flag OkHttpCommonCallBack reads when deciding
     * whether to show the dialog.
     */
    public RequsetController setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
        return this;
    }

    private void init() {
        context = mHandler.getContext();
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public ResultHandler getmHandler() {
        return mHandler;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isEnableCancle() {
        return isEnableCancle;
    }

    public RequsetController setEnableCancle(boolean enableCancle) {
        isEnableCancle = enableCancle;
        return this;
    }

    public Context getContext() {
        return context;
    }
}
