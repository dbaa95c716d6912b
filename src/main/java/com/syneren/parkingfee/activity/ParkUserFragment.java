/*
 * Drives the user page. After view creation it wires the menu rows, shows the masked phone number
 * and the cached avatar, and requests account state to fill in the balance. Requests go through
 * DataCenter with one shared handler, and replies are told apart by msg.arg1: 1 for the balance
 * and MANUAL_FLAG for the help page URL. The balance is requested again when the fragment is shown
 * or when the static isRequestCount flag is set, and the flag is cleared before each such request.
 * The invoice and assistant web pages open only when BaseActivity's permission manager returns
 * true, and code 1111 also opens the invoice page from onActivityResult.
 */
package com.syneren.parkingfee.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synedex.mylibrary.StatusBarUtil;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.service.ComplaintActivity;
import com.syneren.parkingfee.activity.service.InvoiceActivity;
import com.syneren.parkingfee.activity.service.StopRecordingActivity;
import com.syneren.parkingfee.activity.user.AboutUsNewActivity;
import com.syneren.parkingfee.activity.user.BindCarPlateActivity;
import com.syneren.parkingfee.activity.user.FPWebViewActivity;
import com.syneren.parkingfee.activity.user.MyBagActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.activity.user.SetActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.PhotoUtil;
import com.syneren.parkingfee.view.PromptDialog;
import com.syneren.parkingfee.view.RoundImageView;

import java.io.File;

public class ParkUserFragment extends BaseFragment implements View.OnClickListener {
	public static final int GET_FOR_MONEY = 1;
	private static final int MANUAL_FLAG = 0x02;
	/**
	 * Request code for PersonalInfoActivity. On RESULT_OK, onActivityResult reloads the avatar
	 * from its file.
	 */
	private final int UPDATE_PHOTOS = 3;
	private PromptDialog promptdialog;
	private TextView ueseMoney;
	private RoundImageView circleImg;
	/**
	 * Built as the cache path, then the phone number, then "i.jpg", with no separator added. Any
	 * path separator must therefore come from getCachePath.
	 */
	private String mPhotosPath;
	/**
	 * Public and static, so every instance shares it. onResume and onHiddenChanged reset it to
	 * false before requesting the balance.
	 */
	public static boolean isRequestCount = false;
	/**
	 * Kept by initView so resetTheme can find rl_top later.
	 */
	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_user, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	private void initView(View view) {
		rootView = view;

		view.findViewById(R.id.about_item).setOnClickListener(this);
		view.findViewById(R.id.robot_item).setOnClickListener(this);
		view.findViewById(R.id.stop_item).setOnClickListener(this);
		view.findViewById(R.id.conplain_item).setOnClickListener(this);
		view.findViewById(R.id.invoice_item).setOnClickListener(this);
		view.findViewById(R.id.setting_item).setOnClickListener(this);
		view.findViewById(R.id.bank_item).setOnClickListener(this);

		// The bind-plate row and its divider become visible only when pay-after is enabled, and
		// only then does the row get a click listener.
		if(AppFunctionUtil.isOpenPayAfter()) {
			View bindCarPlateItem = view.findViewById(R.id.bind_car_plate_item);
			bindCarPlateItem.setVisibility(View.VISIBLE);
			view.findViewById(R.id.bind_car_plate_item_line).setVisibility(View.VISIBLE);
			// View.findViewById returns the view itself when the id matches, so this sets the
			// listener on bindCarPlateItem.
			bindCarPlateItem.findViewById(R.id.bind_car_plate_item).setOnClickListener(this);
		}

		view.findViewById(R.id.description_item).setOnClickListener(this);
		view.findViewById(R.id.description_item2).setOnClickListener(this);

		ueseMoney = (TextView) view.findViewById(R.id.user_money);

		TextView tv =  (TextView) view.findViewById(R.id.user_phone);

		tv.setText(SettingPreferences.getInstance().getUserPhoneObscure());

		circleImg = (RoundImageView) view.findViewById(R.id.circle_img);
		view.findViewById(R.id.rl_head).setOnClickListener(this);
		circleImg.setOnClickListener(this);
		// Without usable external storage the avatar is not loaded, and the layout's own image
		// stays.
		if (Environments.isSDEnable()) {
			bitmapGetHead();
		}

		// Below API 19, the setting row is moved up by 20dp. The 1 ms animation sets translationY
		// almost at once, and the value stays after the animation ends.
		if (Build.VERSION.SDK_INT < 19) {

			ObjectAnimator animator = ObjectAnimator.ofFloat(view.findViewById(R.id.setting_item), "translationY",0,-DataFormatUtil.setDip2px(getActivity(),20));
			animator.setDuration(1);
			animator.start();

		}

	}
	/**
	 * Creates the cache directory if it is absent. If no avatar file exists it shows the bundled
	 * head image; otherwise it decodes a 193 by 193 thumbnail of the saved file.
	 */
	public void bitmapGetHead(){
		String dir_path = AppFunctionUtil.getCachePath();
		File dir = new File(dir_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mine_ipersonal_head_portrait);
		mPhotosPath = dir_path + SettingPreferences.getInstance().getUserPhoneNumber() + "i.jpg";
		File file = new File(mPhotosPath);
		if (!file.exists()) {

			circleImg.setImageBitmap(bmp);

		} else {
			Bitmap bitmap = PhotoUtil.getImageThumbnail(mPhotosPath, 193, 193);
			circleImg.setImageBitmap(bitmap);

		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The balance request runs without a progress bar. The value 1 passed inside
		// requestUserAccount equals the arg1 that the handler's balance branch checks.
		requestUserAccount(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The header row and the avatar share one case, and both open personal info for a
			// result so the avatar can be refreshed afterwards.
			case R.id.rl_head:
			case R.id.circle_img:
				Intent intent = new Intent(getActivity(),PersonalInfoActivity.class);

				startActivityForResult(intent, UPDATE_PHOTOS);

			break;
		case R.id.bank_item:
			startActivity(new Intent(getActivity(), MyBagActivity.class));
			break;
		case R.id.about_item:
			startActivity(new Intent(getActivity(), AboutUsNewActivity.class));
			break;
			case R.id.robot_item:
				//动态获取摄像头权限
				if(((BaseActivity) getActivity()).getPermissionManager().requestPermissions(1112, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
					gotoWebYI();
				}
			break;
			case R.id.invoice_item:  //电子发票

				InvoiceActivity.to(getActivity());

				break;
		case R.id.setting_item:
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;
			case R.id.stop_item:
				startActivity(new Intent(getActivity(), StopRecordingActivity.class));
				break;
			case R.id.conplain_item:
				startActivity(new Intent(ParkUserFragment.this.getActivity(), ComplaintActivity.class));
				break;
			case R.id.bind_car_plate_item:
				startActivity(new Intent(ParkUserFragment.this.getActivity(), BindCarPlateActivity.class));
				break;
			case R.id.description_item:  //参看教程
				// For example, the first tap finds helpUrl empty and requests it, and the handler
				// opens the page. Later taps use the cached URL directly.
				if(helpUrl==null||helpUrl.equals("")){
					requestHTML(MANUAL_FLAG);
				}else {
					Intent intent_h5 = new Intent(getActivity(),WebViewActivity.class);
					intent_h5.putExtra("url",helpUrl);
					intent_h5.putExtra("title", "操作指南");
					startActivity(intent_h5);
				}

				break;
				case R.id.description_item2:
					// With read and write both granted, the break leaves the switch right after
					// getpemession. Otherwise a prompt is shown first, and getpemession runs only
					// from its callback.
					if( ActivityCompat.checkSelfPermission(getActivity(),
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							) {
						getpemession();
						break;
					}
					// 未授权时先提示用户，确认后再申请读写权限
					AppUiUtil.showPrompt2(getActivity(), "保存发票需要申请您的手机的读写权限", new AppUiUtil.PromptClickListener() {
						@Override
						public void callBack() {
							getpemession();
						}
					});
					break;
			default:
			break;
		}
	}

	/**
	 * 申请读写权限，已授权时打开发票页面
	 */
	private void getpemession() {
		// Code 1111 is the same code that onActivityResult handles by opening this invoice page.
		// The URL carries the park number, the phone number and the sid from preferences.
		if(((BaseActivity) getActivity()).getPermissionManager().requestPermissions(1111, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
			String url = "https://web.invoice-service.example/wt/wechat/invoiceRouter.html?parkuserid="+ SettingPreferences.getInstance().getParkNo()
					+ "&mobileno=" + SettingPreferences.getInstance().getUserPhoneNumber()
					+ "&sid=" + SettingPreferences.getInstance().getSid();
			Intent intent_invoice = new Intent(getContext(), FPWebViewActivity.class);
			intent_invoice.putExtra("url", url);
			intent_invoice.putExtra("SetJavaScriptEnabled", true);
			startActivity(intent_invoice);
		}
	}

	private void gotoWebYI(){
		Intent intent_invoice = new Intent(getContext(), WebViewActivity.class);
		intent_invoice.putExtra("SetJavaScriptEnabled", true);
		intent_invoice.putExtra("title", "小宜");
		intent_invoice.putExtra("url", "http://203.0.113.10:8010/#/wechat");
		startActivity(intent_invoice);
	}

	/**
	 * Starts empty, so the first tutorial tap triggers requestHTML.
	 */
	private String helpUrl = "";
	private void requestHTML(int requestFlag) {
		DataCenter.getInstance(getActivity()).requestHTML(SettingPreferences.getInstance().getParkNo(),requestFlag, handler,ResUrl.class);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case UPDATE_PHOTOS: //修改头像回调
				// The avatar is reloaded only when the personal info screen returns RESULT_OK and
				// storage is available.
				if (resultCode == Activity.RESULT_OK && Environments.isSDEnable()) {
					bitmapGetHead();
				}
				break;
			// The invoice page opens whatever resultCode is.
			case 1111://自定义的code
				String url = "https://web.invoice-service.example/wt/wechat/invoiceRouter.html?parkuserid="+ SettingPreferences.getInstance().getParkNo()
						+ "&mobileno=" + SettingPreferences.getInstance().getUserPhoneNumber()
						+ "&sid=" + SettingPreferences.getInstance().getSid();
				Intent intent_invoice = new Intent(getContext(), FPWebViewActivity.class);
				intent_invoice.putExtra("url", url);
				intent_invoice.putExtra("SetJavaScriptEnabled", true);
				startActivity(intent_invoice);
				break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// For example, hidden true with the flag false does nothing. Hidden true with the flag
		// true refreshes and clears the flag. Hidden false always refreshes.
		if(!hidden||isRequestCount){
			isRequestCount=false;
			requestUserAccount(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// This is the only refresh path that shows a progress bar.
		if(isRequestCount){
            isRequestCount = false;
			requestUserAccount(true);
		}
		// resetTheme runs on every resume, whether or not a refresh happened.
		resetTheme();
	}
	/**
	 * A null or empty input shows "0.00". Any other value goes through MathsUtil.formatMoneyData
	 * before the balance label is set.
	 */
	private void setUserMoneyText(String str) {

		String money = "0.00";
		if(str != null && !str.equals("")) {
			money = MathsUtil.formatMoneyData("" + str);
		}

		ueseMoney.setText("余额: ¥" + money);
	}

	public void requestUserAccount(boolean isShowProBar) {
		String parkid = SettingPreferences.getInstance().getParkNo();
		DataCenter.getInstance(getActivity()).reqParking(parkid, 1, handler, ResParkState.class,isShowProBar);
	}

	private ResultHandler handler = new ResultHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			// A login timeout is handled before super.handleMessage, so the base handling is
			// skipped. The balance falls back to "0.00", and the logout dialog shows the text from
			// msg.obj.
			if(msg.what==ResultHandler.LOGIN_TIMEOUT){
				setUserMoneyText(null);
				ParkUserFragment.this.handler.showLogoutDialog(ParkUserFragment.this.getActivity(), (String) msg.obj);
				return;
			}
			super.handleMessage(msg);

			// arg1 tells which request the reply answers: 1 for the balance and MANUAL_FLAG for
			// the help URL.
			if (msg.arg1 == 1) {
				if(msg.what==ResultHandler.RESPONSE_SUCCESS){
					ResParkState parkState = (ResParkState) msg.obj;
					// OveragePrice is joined to an empty string so that any type becomes text. A
					// failed balance reply shows "0.00" instead.
					setUserMoneyText(parkState.data.OveragePrice+"");
				}else{
					setUserMoneyText(null);
				}

			} else if(msg.arg1 == MANUAL_FLAG){
				if(msg.what==ResultHandler.RESPONSE_SUCCESS){
					ResUrl rs = (ResUrl) msg.obj;
					// The URL is cached so later tutorial taps skip the request.
					helpUrl = rs.data.help;
					Intent intent = new Intent(ParkUserFragment.this.getActivity(),WebViewActivity.class);
					intent.putExtra("url",helpUrl);
					intent.putExtra("title", "操作指南");
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
	}
	public void resetTheme() {
		// The status bar is adjusted only while attached and only when MainActivity's current tab
		// is 3. rl_top is taken as the view the translucent status bar sits over.
		if(getActivity() == null) return;
		if(MainActivity.currentTab != 3) return;
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, rootView.findViewById(R.id.rl_top));
	}
}
