package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResAppUpdate;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.UpdateManager;
import com.syneren.parkingfee.view.DialogTransferDesc;
import com.syneren.parkingfee.view.UpdateDialog;

import java.util.Calendar;

public class AboutUsNewActivity extends BaseActivity implements View.OnClickListener {
	private TextView phoneTx;
	private TextView portalsTx;
	// 显示版本
	private ImageView showNew;
	private TextView showNewTx;
	private RelativeLayout updateApp;
	private ProgressBar bar;

	/**
	 * Built on first use in showDescDetail and reused on later taps.
	 */
	private DialogTransferDesc dialogTranDesc;

	/**
	 * Request tags: each request carries one of these, and the handler matches msg.arg1 against
	 * them, so the values must stay distinct; 0 marks the update check.
	 */
	private static final int UPDATE_APP_FLAG = 0;
	private static final int MANUAL_FLAG = 2;
	private static final int PARK_ABOUT_FLAG = 3;
	private static final int PRIVACY_ABOUT_FLAG = 4;

	private TextView txCopyright;
	// 判断是否正在获取更新信息
	private boolean getUpdate = false;
	// 更新,操作指南等返回结果
	private ResAppUpdate resUpdate = null;
	/**
	 * Empty until a guide request succeeds; onClick tests it for null or empty to choose between
	 * opening the page directly and fetching the URL first.
	 */
	private String helpUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_new);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		AppUiUtil.initTitleLayout("关于我们", this, null);

		findViewById(R.id.offline_item).setOnClickListener(this);
		findViewById(R.id.manual_item).setOnClickListener(this);
		findViewById(R.id.portals_item).setOnClickListener(null);
		findViewById(R.id.customer_hot_item).setOnClickListener(null);

		phoneTx = (TextView) findViewById(R.id.customer_hot_content);
		portalsTx = (TextView) findViewById(R.id.portals_content);

		findViewById(R.id.park_protocol_item).setOnClickListener(this);
		findViewById(R.id.tran_protocol_item).setOnClickListener(this);
		findViewById(R.id.privacy_protocol_item).setOnClickListener(this);

		txCopyright = (TextView) findViewById(R.id.tx_copyright);
		txCopyright.setText(getString(R.string.about_copyright, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		showNew = (ImageView) findViewById(R.id.show_new);

		showNewTx = (TextView) findViewById(R.id.show_new_tx);

		updateApp = (RelativeLayout) findViewById(R.id.update_item);
		updateApp.setOnClickListener(this);

		// Same view as showNewTx; its text is the version line that stays visible when
		// showVersion(false) runs.
		TextView versionTx = (TextView) findViewById(R.id.show_new_tx);
		versionTx.setText("当前为最新版本V".concat("2.8.6"));

		bar = (ProgressBar) findViewById(R.id.version_progress);

		// A versionType of 0 shows the up-to-date text; any other value shows the new-version
		// marker instead.
		if (MainActivity.versionType == 0) {
			showVersion(false);
		} else {
			showVersion(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_item:
			// The row is disabled before the getUpdate check, and getUpdate blocks a second
			// request while one is pending; the handler's failure path and every dialog button
			// clear both together.
			updateApp.setClickable(false);
			TagUtil.showLogDebug("1");
			if (!getUpdate) {
				getUpdate = true;
				TagUtil.showLogDebug("2");
				bar.setVisibility(View.VISIBLE);
				requestAppUpdate();
			}
			break;
		case R.id.manual_item:// 操作指南
			// Once a guide request has succeeded, the cached URL opens directly; otherwise the
			// page opens from the handler after the fetch.
			if (helpUrl != null && !helpUrl.equals("")) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", helpUrl);
				intent.putExtra("title", "操作指南");
				startActivity(intent);
			} else
				requestHTML(MANUAL_FLAG);

			break;
		case R.id.offline_item: {
			Intent it = new Intent(this, OfflineMapActivity.class);
			startActivity(it);
			break;
		}
		case R.id.customer_hot_item:
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneTx.getText().toString()));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
			break;
		case R.id.portals_item:
			Intent portalsIntent = new Intent();
			portalsIntent.setAction("android.intent.action.VIEW");
			Uri webUrl = Uri.parse(portalsTx.getText().toString());
			TagUtil.showLogDebug(webUrl.toString());
			portalsIntent.setData(webUrl);
			startActivity(portalsIntent);
			break;
		case R.id.park_protocol_item:
			requestHTML(PARK_ABOUT_FLAG);
			break;
		case R.id.privacy_protocol_item:
			requestHTML(PRIVACY_ABOUT_FLAG);
			break;
		case R.id.tran_protocol_item:
			showDescDetail();
			break;
		}
	}

	/**
	 * All page requests send the stored park number; the flag decides which handler branch gets
	 * the result and so which URL field is opened.
	 */
	private void requestHTML(int flag) {
		DataCenter.getInstance(this).requestHTML(SettingPreferences.getInstance().getParkNo(), flag, handler, ResUrl.class);
	}

	private void requestAppUpdate() {

		// The version code and version name are sent as strings, together with the OS name and the
		// device model.
		String ver_code = String.valueOf(44);
		String os = "android";
		String phone_model = Environments.getOsBuildModel();
		DataCenter.getInstance(this).requestAppUpdate(SettingPreferences.getInstance().getParkNo(), UPDATE_APP_FLAG, handler, ResAppUpdate.class, ver_code, "2.8.6", os,
				phone_model);
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// An arg1 of 0 matches UPDATE_APP_FLAG, the tag sent by requestAppUpdate.
			if (msg.arg1 == 0) {
				switch (msg.what) {

				case ResultHandler.RESPONSE_FAIL:
				case ResultHandler.RESPONSE_TIME_OUT:
					// A failed or timed-out check undoes the state set in onClick, so the row can
					// be tapped again.
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
					break;
				case ResultHandler.RESPONSE_SUCCESS:
					resUpdate = (ResAppUpdate) msg.obj;
					// The dialog opens only when the response carries a data object; that object's
					// flag chooses the button layout.
					if (resUpdate.data != null) {
						showDialog();
					}
					break;
				}
			} else if (msg.arg1 == MANUAL_FLAG) {// 操作指南
				switch (msg.what) {
				case ResultHandler.RESPONSE_SUCCESS: {
					ResUrl rs = (ResUrl) msg.obj;
					helpUrl = rs.data.help;
					Intent intent = new Intent(AboutUsNewActivity.this, WebViewActivity.class);
					intent.putExtra("url", helpUrl);
					intent.putExtra("title", "操作指南");
					startActivity(intent);
					break;
				}
				// Failed page requests are ignored: nothing is shown, and helpUrl stays empty, so
				// the next tap requests the URL again.
				default:
					break;
				}
			} else if (msg.arg1 == PARK_ABOUT_FLAG) {// 服务协议
				switch (msg.what) {
				case ResultHandler.RESPONSE_SUCCESS: {
					ResUrl rs = (ResUrl) msg.obj;
					Intent intentservice = new Intent(AboutUsNewActivity.this, WebViewActivity.class);
					intentservice.putExtra("title", "服务协议");
					intentservice.putExtra("url", rs.data.parkrule);
					startActivity(intentservice);
					break;
				}
				default:
					break;
				}
			} else if (msg.arg1 == PRIVACY_ABOUT_FLAG) {// 隐私条款
				switch (msg.what) {
				case ResultHandler.RESPONSE_SUCCESS: {
					ResUrl rs = (ResUrl) msg.obj;
					Intent intentService = new Intent(AboutUsNewActivity.this, WebViewActivity.class);
					intentService.putExtra("title", "个人隐私条款");
					intentService.putExtra("url", rs.data.personalclause);
					startActivity(intentService);
					break;
				}
				default:
					break;
				}
			}
		}
	};

	private void showDialog() {
		final UpdateDialog dialog = new UpdateDialog(this);
		// Touching outside does not close the dialog, so the check state is reset only through the
		// button handlers below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setProgressMsg(resUpdate.data.version_msg == null ? "" : resUpdate.data.version_msg);
		dialog.setProgressMsgDes(resUpdate.data.version_msg_content != null ? resUpdate.data.version_msg_content : "");
		// Flag 1 offers a dismiss button and an update button, flag 2 offers only the update
		// button, and flag 0 replaces the message and offers a confirm button.
		if (resUpdate.data.flag == 1) {
			dialog.setButton1OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			});
			dialog.setButton2OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The download uses the URL from the response; the dialog closes and the check
					// state resets right after the download starts.
					new UpdateManager(AboutUsNewActivity.this, resUpdate.data.download_url).startDownloadFile();

					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			}, "立即更新", R.drawable.btn_yellow_selector);
		} else if (resUpdate.data.flag == 2) {
			// With the first button hidden, the only way out of the dialog is the update button,
			// which starts the download.
			dialog.hideCustomBtn1();
			dialog.findViewById(R.id.prompt_sub).setBackgroundResource(R.drawable.login_btn_selector);
			dialog.setButton2OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new UpdateManager(AboutUsNewActivity.this, resUpdate.data.download_url).startDownloadFile();
					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			}, "更新", R.drawable.btn_yellow_selector);
		} else if (resUpdate.data.flag == 0) {
			dialog.hideCustomBtn1();

			// Replaces the version_msg text set above, so the server message is not shown in this
			// case.
			dialog.setProgressMsg("已更新到最新版本！");
			dialog.setButton2OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					bar.setVisibility(View.INVISIBLE);
					getUpdate = false;
					updateApp.setClickable(true);
				}
			}, "确定", R.drawable.login_btn_selector);
		}
	}

	/**
	 * 显示版本新旧信息
	 * 
	 * @param show
	 *            参数含义 true:有新版本 false：已是最新版本
	 */
	public void showVersion(boolean show) {
		// Both views must already be bound; a call made before initView changes nothing.
		if (show && showNew != null && showNewTx != null) {
			showNew.setVisibility(View.VISIBLE);
			showNewTx.setVisibility(View.INVISIBLE);
		} else if (!show && showNew != null && showNewTx != null) {
			showNew.setVisibility(View.INVISIBLE);
			showNewTx.setVisibility(View.VISIBLE);
		}
	}

	private void showDescDetail() {
		if (dialogTranDesc == null) {
			// The dialog width is the window width minus 3 dp, converted to pixels by
			// DataFormatUtil.setDip2px.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			width -= DataFormatUtil.setDip2px(this, 3);
			dialogTranDesc = new DialogTransferDesc(this, width, 0, getResources().getString(R.string.transfer_balance_desc), "销户退费说明");

		}
		dialogTranDesc.show();

	}
}
