/*
 * Builds one OkHttpClient with fixed timeouts, retry on connection failure, the app's hostname
 * verifier and an SSL socket factory set from the first usable certificate, then runs asynchronous
 * GET and file-upload POST requests on it. Each request rewrites the controller's url through
 * StringsUtil.urlParse and MathsUtil.getEncryptionValuePair. It then creates a fresh
 * OkHttpCommonCallBack for that controller, shows its progress bar via onStart, and enqueues the
 * call, so OkHttp's callbacks feed onSuccess or onFailure. cancleAllRequest cancels every queued
 * and running call on the client's dispatcher.
 */
package com.syneren.parkingfee.http.parkokhttp;

import com.syneren.parkingfee.ParkApplication;
import com.syneren.parkingfee.http.RequstClient;
import com.syneren.parkingfee.http.ssl.CerfilesAssist;
import com.syneren.parkingfee.http.ssl.HttpsUtils;
import com.syneren.parkingfee.http.ssl.SSLUtil;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.utilhttp.OkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRequestClient {


    /**
     * Connect timeout is 6000 ms; read and write timeouts are four times that, 24000 ms.
     */
    private final int TimeoutConnection = 6000;// 单位：毫秒
    private boolean isNotFirstReq; // 是否不是 第一次访问
    private OkHttpClient okHttpClient;

    public void cancleAllRequest() {
        try {
            okHttpClient.dispatcher().cancelAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public OkHttpRequestClient() {
        okHttpClient = getClient();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    private OkHttpClient getClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(TimeoutConnection, TimeUnit.MILLISECONDS)
                .readTimeout(4 * TimeoutConnection, TimeUnit.MILLISECONDS)
                .writeTimeout(4 * TimeoutConnection, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .hostnameVerifier(AppFunctionUtil.getHostnameVerifier());

        InputStream ins = null;

        try {
            // Candidates are the CerfilesAssist streams followed by the bundled cer asset.
            // Checking a stream consumes it, so only the index of the first enabled one is kept
            // and every stream is closed.
            List<InputStream> cerList = CerfilesAssist.getInputStreams();
            cerList.add(ParkApplication.getInstance().getAssets().open("cer/szrtc.cer"));
            // 找出第一个可用证书的位置
            int pkPosition = -1;
            for (int i = 0; i < cerList.size(); i++) {
                InputStream in = cerList.get(i);
                boolean enable = SSLUtil.isCertificateEnable(in);
                TagUtil.showLogcat(RequstClient.class, "CertificateEnable[" + i + "]=" + enable);
                if (enable && pkPosition == -1) {
                    pkPosition = i;
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException e) {

                    }
                }
            }
            // If no certificate is enabled, ins stays null and HttpsUtils.setSSLSocketFactory
            // receives null.
            if (pkPosition != -1) {
                // 流已被读取关闭，重新打开后取出可用证书，其余关闭
                List<InputStream> cerList2 = CerfilesAssist.getInputStreams();
                cerList2.add(ParkApplication.getInstance().getAssets().open("cer/szrtc.cer"));
                ins = cerList2.get(pkPosition);
                // Removing the chosen stream keeps it open for HttpsUtils while the loop closes
                // all the others.
                cerList2.remove(ins);
                for (InputStream in : cerList2) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (final IOException e) {

                        }
                    }
                }
            }

        } catch (IOException e) {
            // An IOException, such as a failed asset open, still lets the client be built, with
            // ins null unless it was already selected.
            e.printStackTrace();
        }
        HttpsUtils.setSSLSocketFactory(okHttpClientBuilder, ins);
        return okHttpClientBuilder.build();
    }

    /**
     * get请求
     */
    public void get(String url, final RequsetController controller) {
        // Overwriting controller.url lets the callback's https check see the final rewritten URL.
        controller.url = MathsUtil.getEncryptionValuePair(StringsUtil.urlParse(url));
        TagUtil.showLogcat(RequstClient.class, "HttpRequest = " + controller.url);
        Request request = new Request.Builder()
                .url(controller.url)
                .build();
        Call call = okHttpClient.newCall(request);
        final OkHttpCommonCallBack okHttpCommonCallBack = new OkHttpCommonCallBack(controller);
        okHttpCommonCallBack.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.toString();
                TagUtil.showLogcat(RequstClient.class, "failure: " + msg);
                okHttpCommonCallBack.onFailure(0, e.getMessage());
            }

            // OkHttp calls onResponse for any HTTP status, so error statuses are not filtered
            // here; the body is judged only by OkHttpCommonCallBack.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                // The content length is only logged and is -1 when the server does not send it.
                long len = response.body().contentLength();
                TagUtil.showLogcat(RequstClient.class, "success: " + len);
                try {
                    // If reading the body runs out of memory, result stays null, and onSuccess
                    // routes it to onFailure, giving RESPONSE_TIME_OUT.
                    result = response.body().string();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                okHttpCommonCallBack.onSuccess(result);
            }
        });
    }

    /**
     * post 异步获取网络数据
     */
    public void postFile(String url, Map<String, OkHelper.FileInfo> map, final RequsetController controller) {
        // Same URL rewrite as get. The multipart body is built by OkHelper.getRequest from the map
        // of file entries.
        controller.url = MathsUtil.getEncryptionValuePair(StringsUtil.urlParse(url));
        TagUtil.showLogcat(RequstClient.class, "HttpRequest = " + controller.url);
        Request request = OkHelper.getRequest(controller.url, map);

        Call call = okHttpClient.newCall(request);
        final OkHttpCommonCallBack okHttpCommonCallBack = new OkHttpCommonCallBack(controller);
        okHttpCommonCallBack.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TagUtil.showLogcat(RequstClient.class, e.toString());
                okHttpCommonCallBack.onFailure(0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike get, the body is read without an OutOfMemoryError guard and logged in
                // full.
                String body = response.body().string();
                TagUtil.showLogcat(RequstClient.class, "success: " + body);
                okHttpCommonCallBack.onSuccess(body);

            }
        });

    }

}
