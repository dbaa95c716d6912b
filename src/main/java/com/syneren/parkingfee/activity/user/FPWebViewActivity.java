/*
 * Hosts a WebView that either POSTs a JSON body to a URL or loads a URL, with a fixed address used
 * when none is given, and sets it up from intent extras. Downloads that the page starts are handed
 * to the system DownloadManager. A receiver registered in onCreate and unregistered in onDestroy
 * matches each completion against downloadId and opens the file as a PNG image. When the
 * StartPageEntity extra marks the page shareable, a bottom button opens a share popup that stores
 * the chosen channel index and page id, and the activity subscribes to RxBus so that a
 * SHARE_SUCCESS event reports them through DataCenter. Back navigation walks the WebView history
 * first and finishes only when there is none left.
 */
package com.syneren.parkingfee.activity.user;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.syneren.parkingfee.view.PopShareView;

import java.io.File;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public class FPWebViewActivity extends BaseActivity {

	private TextView tvtitle;
	private WebView browser;
	private ProgressBar pb;
	private View rlShare;// 分享按钮容器
	private PopupWindowHelper mHelper;// 分享弹窗
	private StartPageEntity startPageEntity;// 当前页面信息
	private PopShareView popShareView;// 分享界面
	private String titleStr;// 页面标题
	private int index;// 记录分享渠道的索引
	private String pageId;// 记录当前的pageid
	private View rootView;
	/**
	 * Id of the latest download this activity queued. It is set back to -1 once that download's
	 * completion has been handled, which makes later broadcasts for it be ignored.
	 */
	long downloadId;
	DownloadCompleteReceiver receiver;

	/**
	 * Acts only when the broadcast's id equals downloadId and the query finds that download
	 * successful. For example, if another download with id 57 completes while downloadId is 12,
	 * file stays null and the method returns.
	 */
	private class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
				File file = id == downloadId ? queryDownloadedFile(downloadManager) : null;
				// 不是本页面成功完成的下载
				if (file == null) {
					return;
				}
				// Reset before launching the viewer so that a repeated broadcast for the same id
				// is ignored.
				downloadId = -1L;
				// The viewer type is always PNG, whatever mime type the page reported.
				String type = "image/png";
				Intent i = new Intent(Intent.ACTION_VIEW);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri uri = FileProvider.getUriForFile(FPWebViewActivity.this, "com.syneren.parkingfee.provider", file);
					i.setDataAndType(uri, type);
				} else {
					i.setDataAndType(Uri.fromFile(file), type);
				}
				context.startActivity(i);
			}
		}
	}
	/**
	 * Hands the URL to any app that handles browsable VIEW intents.
	 */
	private void downloadByBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Queues the download with DownloadManager into the public Downloads folder, naming the file
	 * from the URL and Content-Disposition with image/png as the guess type. The returned id
	 * overwrites downloadId, so only the most recent download is tracked.
	 */
	private void downloadBySystem(String url, String contentDisposition, String mimeType) {
		// 指定下载地址
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
		request.allowScanningByMediaScanner();
		// 设置通知的显示类型，下载进行时和完成后显示通知
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 允许在计费流量下下载
		request.setAllowedOverMetered(true);
		// 允许该记录在下载管理界面可见
		request.setVisibleInDownloadsUi(true);
		// 允许漫游时下载
		request.setAllowedOverRoaming(true);
		// 设置下载文件保存的路径和文件名
		String fileName = URLUtil.guessFileName(url, contentDisposition, "image/png");
		Toast.makeText(this,"正在下载中",Toast.LENGTH_SHORT).show();
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		// 向系统申请下载，返回系统分配的此次下载的 ID
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadId	= downloadManager.enqueue(request);
	}


	/**
	 * Returns the local file for downloadId only if that download's status is successful. It
	 * returns null when downloadId is -1, when the cursor is null or empty, or when the local URI
	 * column is null. Any cursor obtained is closed.
	 */
	public File queryDownloadedFile(DownloadManager downloadManager) {
		File targetFile = null;
		if (downloadId != -1L) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			Cursor cur = downloadManager.query(query);
			if (cur != null) {
				if (cur.moveToFirst()) {
					String uri = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (uri != null) {
						String path = Uri.parse(uri).getPath();
						targetFile = new File(path);
						Uri number_url = Uri.parse(uri);
					}

				}
				cur.close();
			}

		}
		return targetFile;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is always unregistered because onCreate always registers it. RxBus
		// unregistration uses the same IsShare == 1 test as onCreate, so only a registered
		// subscriber is removed.
		unregisterReceiver(receiver);
		if (startPageEntity != null && startPageEntity.IsShare == 1) {
			RxBus.getDefault().unregister(this);
		}

	}
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fp_view_web);
		receiver = new DownloadCompleteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, intentFilter);
		ActManager.getInstance().addActivity(this);// 加入集合
		// 初始化
		rlShare = findViewById(R.id.rl_share);
		pb = (ProgressBar) findViewById(R.id.pb);
		browser = (WebView) findViewById(R.id.webview);
		tvtitle = (TextView) findViewById(R.id.head_title);
		titleStr = getIntent().getStringExtra("title");
		tvtitle.setText(titleStr);
		browser.setWebChromeClient(new chromeClient());
		browser.setWebViewClient(new WebClient());
		browser.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				downloadBySystem(url, contentDisposition, mimetype);
			}
		});

		// 判断当前类型，是否显示分享按钮
		startPageEntity = (StartPageEntity) getIntent().getSerializableExtra("StartPageEntity");
		// 获取当前url跟json
		String url = getIntent().getStringExtra("url");
		String json = getIntent().getStringExtra("json");
		// 获取是否支持js
		boolean setJavaScriptEnabled = getIntent().getBooleanExtra("SetJavaScriptEnabled", false);
		// 获取是否显示缩放
		boolean isZoom = getIntent().getBooleanExtra("Zoom", true);
		WebSettings settings = browser.getSettings();

		// When both url and json are present, the page is POSTed with the json bytes as its body
		// in the platform default charset. JavaScript then follows the extra, and form and
		// password saving are turned off. Otherwise the url is loaded by the branch below.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(json)) {
			settings.setJavaScriptEnabled(setJavaScriptEnabled);
			settings.setSaveFormData(false);   //表单数据是否保存。默认true
			settings.setSavePassword(false);   //密码是否保存。默认true
			settings.setSupportZoom(false);    //缩放
			browser.postUrl(url, json.getBytes());
		} else {
			// An empty url falls back to a fixed site address.
			if (TextUtils.isEmpty(url)) {
				url = "https://www.parking-portal.example";// 若是Url为空,跳转官网
			}

			// With JavaScript enabled, the WebView is set up here with caching, DOM storage, a
			// wide viewport and zoom, then loads the page directly. Otherwise
			// AppUiUtil.setUrlWithServer loads it, and the settings object it returns replaces the
			// local one.
			if (setJavaScriptEnabled) {
				//启用缓存
				settings.setAppCacheEnabled(true);
				//是否允许通过Javascript打开窗口（默认是不赋值，false的），一般为true
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				// 支持js
				settings.setJavaScriptEnabled(true);

				settings.setSupportZoom(true);  //是否可以缩放，默认true
				settings.setBuiltInZoomControls(true);  //是否显示缩放按钮，默认false
				settings.setUseWideViewPort(true);  //设置此属性，可任意比例缩放。大视图模式
				settings.setLoadWithOverviewMode(true);  //和setUseWideViewPort(true)一起解决网页自适应问题
				settings.setAppCacheEnabled(true);   //是否使用缓存
				settings.setDomStorageEnabled(true);  //DOM Storage

				// 加载路径
				browser.loadUrl(url);
			} else {
				// 加载路径
				settings = AppUiUtil.setUrlWithServer(browser, url);
			}
		}

		// This runs after every branch, so the Zoom extra (default true) overrides the zoom flags
		// set above. For example, the POST branch first turns zoom off but still ends up zoomable
		// unless Zoom is false.
		settings.setBuiltInZoomControls(isZoom);
		settings.setSupportZoom(isZoom);
		settings.setUseWideViewPort(true);

		View backBtn = findViewById(R.id.back_btn);
		View webdelete = findViewById(R.id.webview_delete);
		backBtn.setVisibility(View.VISIBLE);
		webdelete.setVisibility(View.VISIBLE);

		// 退出按钮
		webdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		// The title back button sets RESULT_OK each time, then steps back through the page
		// history. It exits only when no history is left.
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 标题返回按钮
				setResult(RESULT_OK, new Intent());
				if (browser.canGoBack()) {
					browser.goBack();// 返回前一页面
				} else {
					exit();
				}
			}
		});

		// The share button and the RxBus subscription exist only when the entity's IsShare is 1.
		if (startPageEntity == null || startPageEntity.IsShare != 1) {
			// 没有分享功能
			rlShare.setVisibility(View.GONE);
		} else {

			rlShare.setVisibility(View.VISIBLE);// 显示底部按钮
			rlShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showSharePop();
				}
			});

			// 将用户的id拼接到分享链接
			String parkNo = SettingPreferences.getInstance().getParkNo();
			// When IsStatic is 2 and a park number is stored, the converted number is appended to
			// the share URL as a parkuserid parameter. This changes the same entity that the share
			// popup later receives.
			if (!TextUtils.isEmpty(parkNo) && startPageEntity.IsStatic == 2) {
				startPageEntity.url += "&parkuserid=" + MathsUtil.DEXString(parkNo);
			}

			RxBus.getDefault().register(this);
		}
	}

	/**
	 * 显示分享框
	 */
	private void showSharePop() {
		// The popup and the share view are built on the first tap and reused afterwards. The
		// callback dismisses the popup and records the chosen channel index and page id, which
		// reqShareSuccess sends later.
		if (mHelper == null) {
			mHelper = new PopupWindowHelper(this);// 分享弹窗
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
					FPWebViewActivity.this.index = index;
					FPWebViewActivity.this.pageId = pageid;
				}
			});
			rootView = findViewById(R.id.wb_root);
		}

		// Showing is skipped while the popup is already visible, so repeated taps do not stack
		// popups.
		if (!mHelper.isShowing()) {
			mHelper.showPopupWindow(popShareView, rootView, 0.7f);
		}
	}

	/**
	 * 关闭
	 */
	private void exit() {
		// When this activity is the task's root, finishing it would end the task, so loginToMain
		// is called before finish().
		boolean taskRoot = isTaskRoot();
		if (taskRoot) {
			AppFunctionUtil.loginToMain(this);
		}

		finish();
	}

	// 将结果转交给分享界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once showSharePop has created the share view.
		if (popShareView != null) {
			popShareView.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 分享成功之后请求次数
	@RxBusReact(clazz = Integer.class, tag = Tags.SHARE_SUCCESS)
	public void reqShareSuccess(Integer index) {
		// Runs on an RxBus event tagged SHARE_SUCCESS. The request sends the index and pageId
		// fields stored by the popup callback, not the event's Integer payload.
		String parkNo = SettingPreferences.getInstance().getParkNo();// 用户ID
		final int SHARE_SUCCESS = 0;
		DataCenter.getInstance(this).reqStatistics(parkNo, SHARE_SUCCESS, new ResultHandler(this).setNoFailMsg().setShowOutTime(false), ResBase.class, String.valueOf(this.index),
				this.pageId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.e("onKeyDown: ", (keyCode == KeyEvent.KEYCODE_BACK) + "," + browser.canGoBack());
		// Hardware back moves through the WebView history while any exists and consumes the event.
		// With no history the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack()) {
			browser.goBack();// 返回前一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	class chromeClient extends WebChromeClient {

		private Animation animation;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			tvtitle.setText(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// A prompt whose message is exactly "1" is answered with "result" and no dialog is
			// shown. All other prompts get the default behaviour.
			if (message.equals("1")) {
				result.confirm("result");
				return true;
			}

			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	/**
	 * 网页加载处理
	 */
	class WebClient extends WebViewClient {
		
		/**
		 * Once set, every later navigation is swallowed, because shouldOverrideUrlLoading still
		 * returns true without loading anything.
		 */
		private boolean isCmbReturn;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!isCmbReturn) {
				// On the first URL that CmbPayAssist treats as a return URL, and only for pages
				// opened with a json body, the activity sets result code 2 and exits. Every other
				// URL is loaded in this same WebView.
				if (CmbPayAssist.getInstance().isReturnUrl(url) && !TextUtils.isEmpty(getIntent().getStringExtra("json"))) {
					isCmbReturn = true;
					setResult(2, new Intent());
					exit();
				} else {
					view.loadUrl(url); // 根据传入的参数再去加载新的网页
				}
			}
			return true; // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			TagUtil.showLogDebug("webview onclick...");
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Made visible again at each page start, because onReceivedError hides it.
			browser.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error hides the whole WebView until the next page load starts.
			browser.setVisibility(View.INVISIBLE);
			TagUtil.showToast("请求超时");
		}
	}

	/**
	 * 定义事件字符串
	 *
	 */
	public interface Tags {
		// 分享成功之后通知
		String SHARE_SUCCESS = "SHARE_SUCCESS";
	}
}
