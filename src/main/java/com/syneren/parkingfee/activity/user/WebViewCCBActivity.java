/*
 * Shows a WebView page configured from the launching Intent (url, optional POST body in "json",
 * title, JavaScript and zoom switches) and closes with a result code for the caller. onCreate
 * picks between posting the json body, a direct load with wider settings when JavaScript is
 * requested, and AppUiUtil.setUrlWithServer. WebClient lets the activity load the first overridden
 * navigation and, through its isCmbReturn flag, leaves later ones to the WebView; a fixed return
 * address closes with RESULT_OK after two seconds, while a CmbPayAssist return address on the POST
 * path closes at once with 2. A share popup, offered only when StartPageEntity.IsShare is 1,
 * stores the index and page id that reqShareSuccess reports on an RxBus SHARE_SUCCESS event.
 */
package com.syneren.parkingfee.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.StartPageEntity;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.PopupWindowHelper;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.cmb.CmbPayAssist;
import com.syneren.parkingfee.util.safe.AtyModule;
import com.syneren.parkingfee.view.PopShareView;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public class WebViewCCBActivity extends BaseActivity {
    private WebView browser;
    private ProgressBar pb;
    private TextView tvtitle;
    private String titleStr;
    private PopupWindowHelper mHelper;
    private PopShareView popShareView;
    private StartPageEntity startPageEntity;//启动页
    private View rootView;//根View
    private View rlShare;

    private boolean isPush;

    private int index;
    private String pageId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_web_ccb);
        ActManager.getInstance().addActivity(this);
        rlShare = findViewById(R.id.rl_share);
        pb = (ProgressBar) findViewById(R.id.pb);
        browser = (WebView) findViewById(R.id.webview);

        tvtitle = (TextView) findViewById(R.id.head_title);
        titleStr = getIntent().getStringExtra("title");
        tvtitle.setText(titleStr);

        browser.setWebChromeClient(new chromeClient());
        browser.setWebViewClient(new WebClient());
        startPageEntity = (StartPageEntity) getIntent().getSerializableExtra("StartPageEntity");
        String url = getIntent().getStringExtra("url");
        String json = getIntent().getStringExtra("json");
        // Defaults when the extras are absent: JavaScript off, zoom on.
        boolean setJavaScriptEnabled  = getIntent().getBooleanExtra("SetJavaScriptEnabled", false);
        boolean isZoom = getIntent().getBooleanExtra("Zoom", true);
        WebSettings bs = browser.getSettings();

        // POST path needs both url and json non-empty; the zoom set here is replaced by the Zoom
        // extra applied after the branches.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(json)) {
            bs.setJavaScriptEnabled(setJavaScriptEnabled);
            bs.setSaveFormData(false);
            bs.setSavePassword(false);
            bs.setSupportZoom(false);
            browser.postUrl(url, json.getBytes());
        } else {
            // A json extra without a url lands here, so the body is ignored and this fallback
            // address is loaded.
            if (TextUtils.isEmpty(url)) {
                url = "https://www.parking.example";
            }
            if (setJavaScriptEnabled) {
                bs.setAppCacheEnabled(true);
                bs.setJavaScriptCanOpenWindowsAutomatically(true);
                bs.setJavaScriptEnabled(true);
                bs.setSupportZoom(true);
                bs.setBuiltInZoomControls(true);
                bs.setUseWideViewPort(true);
                bs.setLoadWithOverviewMode(true);
                bs.setAppCacheEnabled(true);
                bs.setDomStorageEnabled(true);
                browser.loadUrl(url);
            } else {
                bs = AppUiUtil.setUrlWithServer(browser, url);
            }
        }
        // Runs on every load path, so the Zoom extra overrides each branch's own zoom setting.
        bs.setBuiltInZoomControls(isZoom);
        bs.setSupportZoom(isZoom);
        bs.setUseWideViewPort(true);   //设置内容自适应屏幕

        View backBtn = findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_OK, new Intent());
                exit();
            }
        });

        // Sharing needs IsShare equal to 1; onDestroy unregisters under the same test.
        if (startPageEntity == null || startPageEntity.IsShare != 1) {
            rlShare.setVisibility(View.GONE);
        } else {
            rlShare.setVisibility(View.VISIBLE);
            rlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSharePop();
                }
            });

            String parkNo = SettingPreferences.getInstance().getParkNo();
            // Appended only when a park number is stored and IsStatic is 2; the entity is changed
            // in place before PopShareView receives it.
            if (!TextUtils.isEmpty(parkNo) && startPageEntity.IsStatic == 2) {
                startPageEntity.url += "&parkuserid=" + MathsUtil.DEXString(parkNo);
            }

            RxBus.getDefault().register(WebViewCCBActivity.this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key on key-up and finishes with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            exit();

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    class WebClient extends WebViewClient {
        /**
         * Set on the first overridden navigation and never reset, so it splits the first call from
         * all later ones.
         */
        private boolean isCmbReturn;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // contains() matches the fixed address even with a query or fragment after it.
            if (url.contains("http://www.parking.example/App/Recharge/AliPay_Return_Url.html")) {
                isCmbReturn = true;
                // Handler() binds to the calling thread's looper; returning false lets the WebView
                // show the page for the two seconds before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, new Intent());
                        exit();
                    }
                }, 2000);
                return false;
            }
            // Trace: first call with an ordinary address sets the flag, loads it and returns true;
            // a second call skips this block and returns false, so the WebView loads it.
            if (!isCmbReturn) {
                if (CmbPayAssist.getInstance().isReturnUrl(url) && !TextUtils.isEmpty(getIntent().getStringExtra("json"))) {
                    isCmbReturn = true;
                    // Only on the POST path; the method then still returns false while the
                    // activity finishes.
                    setResult(2, new Intent());
                    exit();
                } else {
                    isCmbReturn = true;
                    view.loadUrl(url);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            TagUtil.showLogDebug("webview onclick...");
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewCCBActivity.this.browser.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any error through this overload hides the WebView until the next page load starts.
            WebViewCCBActivity.this.browser.setVisibility(View.INVISIBLE);
            TagUtil.showToast("请求超时");
        }
    }

    /**
     * Static, so it keeps no reference to the activity; it only answers prompts.
     */
    static class chromeClient extends WebChromeClient {
        private Animation animation;
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // A prompt whose message is "1" is answered with "result" and no dialog.
            if (message.equals("1")) {
                result.confirm("result");
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);

        }
    }

    /**
     * Builds the helper and share view once and reuses them; showing is skipped while the popup is
     * already up.
     */
    private void showSharePop() {
        if (null == mHelper) {
            mHelper = new PopupWindowHelper(this);
            mHelper.setFocusableTouch(false, false);
            popShareView = new PopShareView(this);
            popShareView.setStartPageEntity(startPageEntity);
            popShareView.setPopShareCallBack(new PopShareView.PopShareCallBack() {
                @Override
                public void callBack() {
                    if (mHelper != null && mHelper.isShowing()) {
                        mHelper.dismissPopupWindow();
                    }
                }

                @Override
                public void callBackIndex(int index, String pageid) {
                    // Saved so a later SHARE_SUCCESS event can report which entry was shared.
                    WebViewCCBActivity.this.index = index;
                    WebViewCCBActivity.this.pageId = pageid;
                }
            });
            rootView = findViewById(R.id.wb_root);
        }
        if (!mHelper.isShowing()) mHelper.showPopupWindow(popShareView, rootView, 0.7f);
    }

    public interface Tags {
        String SHARE_SUCCESS = "SHARE_SUCCESS";
    }

    @Override
    protected void onResume() {
        AtyModule.getinstance().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (startPageEntity != null && startPageEntity.IsShare == 1) {
            RxBus.getDefault().unregister(WebViewCCBActivity.this);
        }
        super.onDestroy();
    }

    /**
     * Shared by the back button, back key and return-address paths; loginToMain runs only when
     * this activity is the root of its task.
     */
    private void exit() {
        boolean isTaskRoot = isTaskRoot();
        if (isTaskRoot) {
            // 如果是APP新进程的第一个Activity
            AppFunctionUtil.loginToMain(this);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only forwarded to the share view, which exists after the popup has been
        // opened once.
        if (popShareView != null) popShareView.onActivityResult(requestCode, resultCode, data);
    }

    @RxBusReact(clazz = Integer.class, tag = Tags.SHARE_SUCCESS)
    public void reqShareSuccess(Integer index) {
        DataCenter.getInstance(this).reqStatistics(SettingPreferences.getInstance().getParkNo(),
                0,
                new ResultHandler(this).setNoFailMsg().setShowOutTime(false), ResBase.class,
                String.valueOf(this.index), pageId);
    }
}
