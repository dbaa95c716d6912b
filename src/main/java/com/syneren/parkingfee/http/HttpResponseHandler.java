/*
 * Turns AsyncHttpClient callbacks into Messages for a ResultHandler. It shows a progress dialog
 * when a request starts and dismisses it when the request finishes, fails or succeeds. On success
 * it decodes the body as UTF-8. For status 200 it parses the body as JSON on a worker thread, into
 * the runtime class of the parser object. It then posts RESPONSE_SUCCESS, RESPONSE_FAIL or
 * LOGIN_TIMEOUT, each tagged with the request flag. Transport failures post RESPONSE_TIME_OUT, and
 * status 401 or 403 goes through the string onFailure overload. The no-argument constructor leaves
 * the context, handler and parser unset.
 */
package com.syneren.parkingfee.http;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ProgressDialogBarCp;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class HttpResponseHandler extends AsyncHttpResponseHandler {
    private ResultHandler mHandler;
    /**
     * Request flag copied into msg.arg1, so the receiving ResultHandler can tell which request a
     * reply belongs to.
     */
    private int arg1 = 0;
    /**
     * Only its runtime class is used, as the JSON target type. The parsed result is cast to
     * ResBase, so this must be a ResBase or a subclass.
     */
    private Object parser;
    /**
     * Kept as a field rather than a local so the anonymous parsing thread can read it. Each
     * onSuccess call resets it.
     */
    private String contentSuccess;
    private Activity context;
    /**
     * Created lazily in onStart and kept afterwards, so a reused handler shows the same dialog
     * again instead of building a new one.
     */
    private ProgressDialogBarCp progressBar = null;
    /**
     * Gates only the default message posted when a 200 reply has an empty body.
     */
    public boolean showAmi = true;
    /**
     * Read in onStart, so it must be set with the chained setter before the request starts, or the
     * dialog is already shown.
     */
    public boolean showDialog = true;


    public HttpResponseHandler(){
    }

    public HttpResponseHandler(Activity context, ResultHandler mHandler, int arg1, Object parser) {
        this.mHandler = mHandler;
        this.arg1 = arg1;
        this.parser = parser;
        this.context = context;
    }
    public HttpResponseHandler setShowAmi( boolean showAmi) {
        this.showAmi = showAmi;
        return this;
    }
    public HttpResponseHandler setShowDialog( boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }
    @Override
    public void onStart() {
        super.onStart();
        if (progressBar == null && showDialog) {
            progressBar = ProgressDialogBarCp.createDialog(context);
            progressBar.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (showDialog && context!=null && progressBar != null) {
            progressBar.dismiss();
        }
    }
    /**
     * Posts RESPONSE_FAIL with a fresh ResBase carrying only the text. statusCode is not read, and
     * arg1 is left at 0. A null text posts nothing.
     */
    public void onFailure(String statusCode , String contect) {
        if (contect != null) {
            Message msg = Message.obtain();
            msg.what = ResultHandler.RESPONSE_FAIL;
            // ResultHandler expects a ResBase for RESPONSE_FAIL
            ResBase entity = new ResBase();
            entity.msg = contect;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        }
    }
    public Context getHandlerContext(){
        return context;
    }
    public ResultHandler getResultHandler(){
        return mHandler;
    }
    public Object getParserObject(){
        return parser;
    }
    public int getRequestFlag(){
        return arg1;
    }
    @Override
    public void onFailure(int statusCode, Header[] header, byte[] arg2, Throwable arg3) {
        Message msg = Message.obtain();
        // Every failure callback is reported as a timeout, whatever the status, body or throwable.
        // The handler only gets the request flag.
        msg.what = ResultHandler.RESPONSE_TIME_OUT;
        msg.arg1 = arg1;
        mHandler.sendMessage(msg);
       if (showDialog && context!=null && progressBar != null) {
            progressBar.dismiss();
        }
    }


    @Override
    public void onSuccess(final int statusCode, Header[] header, byte[] bytes) {
        // Dismissed before parsing starts, so the dialog closes at once while the worker thread
        // still runs.
        if (showDialog && context!=null && progressBar != null) {
            progressBar.dismiss();
        }
        contentSuccess = null;
        try{
             contentSuccess = new String(bytes, "utf-8");
            TagUtil.showLogDebug(" HttpResponse ========== " +  contentSuccess+"statusCode="+statusCode);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            // A decode failure becomes an empty body, which takes the empty-body branch below
            // rather than the parser.
            contentSuccess="";
        }
        try {
            // Only 200 is parsed. Statuses other than 200, 401 and 403 post nothing from here.
            if(statusCode == 200) {
                // parse the response off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (contentSuccess != null && !contentSuccess.equals("")) {
                            Message msg = Message.obtain();
                            msg.what = ResultHandler.RESPONSE_SUCCESS;
                            msg.arg1 = arg1;
                            // A null parse result posts no message at all, so the caller gets no
                            // reply for unparseable JSON.
                            msg.obj = JsonUtil.fromJson(contentSuccess, parser.getClass());
                            if (msg.obj != null) {
                                ResBase entity = (ResBase) msg.obj;
                                // status "1" means success. For example, status "0" with code
                                // "sid_expire" becomes LOGIN_TIMEOUT whose obj is the plain msg
                                // String, while any other code becomes RESPONSE_FAIL that keeps
                                // the parsed ResBase.
                                if (!entity.status.equals("1")) {
                                    if(entity.code.equals("sid_expire")) {
                                        TagUtil.showLogDebug("由于SID111登录无效");
                                        msg.what = ResultHandler.LOGIN_TIMEOUT;
                                        msg.obj = entity.msg;
                                        mHandler.sendMessage(msg);
                                        // Returns so the same Message is not sent a second time by
                                        // the shared send below.
                                        return;
                                    }else {
                                        msg.what = ResultHandler.RESPONSE_FAIL;
                                    }
                                }
                                mHandler.sendMessage(msg);
                            }
                        }else {
                            if(TextUtils.isEmpty(contentSuccess) && showAmi){
                                Message msg = Message.obtain();
                                msg.what = ResultHandler.RESPONSE_FAIL;
                                msg.arg1 = arg1;
                                ResBase entity = new ResBase();
                                entity.msg = "很抱歉，数据获取失败";
                                msg.obj = entity;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
            }else if(statusCode == 401){
                // Reaches the string overload, so the handler sees an ordinary RESPONSE_FAIL with
                // arg1 0 and this text as msg.
                onFailure("401" ,"没有登录");
            }else if(statusCode == 403){
                onFailure("404","没有权限");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
