/*
 * Hosts a WebView page whose address, optional POST body, title, JavaScript switch and zoom switch
 * come from the launching Intent, and closes with a result code that tells the caller how the page
 * ended. onCreate picks one of three load paths: posting the "json" extra when both url and json
 * are present, a direct loadUrl with a wider settings set when JavaScript is requested, or
 * AppUiUtil.setUrlWithServer otherwise. WebClient loads navigations itself and ends the screen
 * with result 2 on an address CmbPayAssist.isReturnUrl accepts. chromeClient sends page file
 * pickers to the camera or a content chooser, and onActivityResult hands the picked Uri back
 * through uploadImage. When StartPageEntity allows sharing, a share popup stores an index and page
 * id that reqShareSuccess reports after an RxBus SHARE_SUCCESS event.
 */
package com.syneren.parkingfee.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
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

import java.io.File;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public class WebViewActivity extends BaseActivity {
    /**
     * Single-Uri callback from openFileChooser, held until uploadImage answers it and then cleared
     * to null.
     */
    ValueCallback<Uri> mUploadMessage;

    /**
     * onActivityResult tells camera results from chooser results by these two request codes.
     */
    private static final int TAKE_PHOTO = 10001;
    private static final int CHOOSE_PHOTO = 10002;
    private WebView browser;
    private ProgressBar pb;
    /**
     * Array-form callback from onShowFileChooser; uploadImage answers it once and clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private TextView tvtitle;
    private String titleStr;
    private PopupWindowHelper mHelper;
    private PopShareView popShareView;
    /**
     * Null when the Intent carries no "StartPageEntity" extra, which hides the share button and
     * skips RxBus registration.
     */
    private StartPageEntity startPageEntity;//启动页
    private View rootView;//根View
    private View rlShare;

    /**
     * Filled by the popup's callBackIndex and sent by reqShareSuccess; until then index is 0 and
     * pageId is null.
     */
    private int index;
    private String pageId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_web);
        ActManager.getInstance().addActivity(this);
        rlShare = findViewById(R.id.rl_share);
        pb = findViewById(R.id.pb);
        browser = findViewById(R.id.webview);

        tvtitle = findViewById(R.id.head_title);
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
        // POST path needs both url and json non-empty; the setSupportZoom(false) here is replaced
        // by the Zoom extra applied after the branches.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(json)) {
            bs.setJavaScriptEnabled(setJavaScriptEnabled);
            bs.setSaveFormData(false);
            bs.setSavePassword(false);
            bs.setSupportZoom(false);
            // String.getBytes() encodes the body with the platform default charset.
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
                bs.setAllowFileAccess(true);
                bs.setAllowFileAccessFromFileURLs(false);
                bs.setAllowUniversalAccessFromFileURLs(false);
                bs.setAllowContentAccess(true);

                browser.loadUrl(url);
            } else {
                // The helper receives the WebView and url, and the settings it returns are the
                // ones the zoom lines below change.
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
                // Back button and hardware back both finish with RESULT_OK and an empty Intent.
                setResult(RESULT_OK, new Intent());
                exit();
            }
        });

        // Sharing needs IsShare equal to 1; onDestroy unregisters from RxBus under the same test
        // so registration and removal stay paired.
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
            // Appended only when a park number is stored and IsStatic is 2; the "&" form expects
            // the url to already carry a query string. The entity is changed in place, and the
            // same object is later passed to PopShareView.
            if (!TextUtils.isEmpty(parkNo) && startPageEntity.IsStatic == 2) {
                startPageEntity.url += "&parkuserid=" + MathsUtil.DEXString(parkNo);
            }

            // Registration is what lets reqShareSuccess receive SHARE_SUCCESS events.
            RxBus.getDefault().register(WebViewActivity.this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the back key on key-up so the WebView's own history is never walked back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            exit();

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    class WebClient extends WebViewClient {
        /**
         * Once set, later calls to the string overload neither load anything nor let the WebView
         * load, since the method still returns true.
         */
        private boolean isCmbReturn;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("OverrideUrl: ", url);
            if (!isCmbReturn) {
                if (CmbPayAssist.getInstance().isReturnUrl(url) && !TextUtils.isEmpty(getIntent().getStringExtra("json"))) {
                    isCmbReturn = true;
                    setResult(2, new Intent());
                    exit();
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e("OverrideUrl2: ", request.getUrl().toString());
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            TagUtil.showLogDebug("webview onclick...");
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the WebView again after onReceivedError hid it.
            WebViewActivity.this.browser.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any error reported through this overload hides the whole WebView until the next
            // page load starts.
            WebViewActivity.this.browser.setVisibility(View.INVISIBLE);
            TagUtil.showToast("请求超时");
        }
    }

    class chromeClient extends WebChromeClient {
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
            // A prompt whose message is "1" is answered with "result" and no dialog; any other
            // prompt gets default handling.
            if (message.equals("1")) {
                result.confirm("result");
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Capture-enabled requests open the camera, others a content chooser; storing the
            // callback after launching works because the result arrives later on onActivityResult.
            if (fileChooserParams.isCaptureEnabled()) {
                takeCamera();
            } else {
                takePhoto();
            }
            // Returning true tells the WebView the app will answer this callback, which
            // uploadImage does.
            mUploadCallbackAboveL = filePathCallback;
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.e("openFileChooser: ", capture + "");
            // The older callback is stored and the image picker is opened; uploadImage answers it
            // with the photo result.
            mUploadMessage = valueCallback;
            takePhoto();
        }
    }

    /**
     * Builds the helper and share view once on first use and reuses them; showing is skipped while
     * the popup is already up.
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
                    WebViewActivity.this.index = index;
                    WebViewActivity.this.pageId = pageid;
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
            RxBus.getDefault().unregister(WebViewActivity.this);
        }
        super.onDestroy();
    }

    /**
     * Shared by the back button, back key and return-address path so all finish alike; loginToMain
     * runs only when this activity is the root of its task.
     */
    private void exit() {

        boolean isTaskRoot = isTaskRoot();
        if (isTaskRoot) {
            AppFunctionUtil.loginToMain(this);
        }

        finish();

    }

    /**
     * Opens a system chooser over any openable image content; its answer comes back under
     * CHOOSE_PHOTO.
     */
    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), CHOOSE_PHOTO);
    }

    /**
     * File the camera writes into; set in takeCamera and read back under TAKE_PHOTO.
     */
    private File mTmpFile;

    private void takeCamera() {
        // Current milliseconds give each shot its own name, e.g. "<cache dir>/123.jpg".
        String cameraFielPath = getDefaultDir() + "/" + System.currentTimeMillis() + ".jpg";
        Log.e("takeCamera: ", cameraFielPath);
        mTmpFile = new File(cameraFielPath);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared for this package, and getUriForFile
        // throws IllegalArgumentException if the file's directory is not covered by its paths.
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", mTmpFile);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(takePhotoIntent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share view first, whatever its request code.
        if (popShareView != null) popShareView.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera's Intent data is not used; the Uri is rebuilt from mTmpFile,
                    // where EXTRA_OUTPUT told the camera to write.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", mTmpFile);
                    if (uri != null) {
                        uploadImage(uri);
                    }
                } else {
                    // Answering with null on cancel releases the page's file input instead of
                    // leaving it waiting.
                    uploadImage(null);
                }
                break;
            case CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // data may be null even on RESULT_OK, in which case null is passed on.
                    Uri uri = data != null ? data.getData() : null;
                    uploadImage(uri);
                } else {
                    uploadImage(null);
                }
                break;
        }
    }

    /**
     * Answers whichever callbacks are pending and clears each, so a callback is answered at most
     * once; a null Uri stands for no selection.
     */
    private void uploadImage(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            if (uri != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
            } else {
                // No selection is reported as a null array, not an empty one.
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
    }

    @RxBusReact(clazz = Integer.class, tag = Tags.SHARE_SUCCESS)
    public void reqShareSuccess(Integer index) {
        DataCenter.getInstance(this).reqStatistics(SettingPreferences.getInstance().getParkNo(),
                0,
                new ResultHandler(this).setNoFailMsg().setShowOutTime(false), ResBase.class,
                String.valueOf(this.index), pageId);
    }

    /**
     * Uses the external cache directory when external storage is mounted, else the internal cache;
     * appending "" turns the File into its path string.
     */
    private String getDefaultDir() {
        String dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && getApplication() != null) {
            dir = getApplication().getExternalCacheDir() + "";
        } else {
            dir = getApplication().getCacheDir() + "";
        }
        return dir;
    }

}
