/*
 * Shows the wallet screen: the account balance, the bound cards and a bill history grouped by
 * month with per-month totals and a type filter. Every server call goes through DataCenter with a
 * request code, and the shared handler dispatches the reply on msg.what and msg.arg1, updating
 * fields such as list, userMoneyDou and payType. The balance is re-requested on every onResume,
 * while bills are requested once at creation. After that, filtering is done locally by rebuilding
 * childdate and calling parseList again. A transfer needs a loaded, non-zero balance, then a
 * pay-password check, then an identity query that decides which screen opens next.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synedex.mylibrary.StatusBarUtil;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.ExpandListAdapter;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.BillDetilsInfo;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResBillDetils;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.http.mode.ResPayBind;
import com.syneren.parkingfee.http.mode.ResTransferIdentityInfo;
import com.syneren.parkingfee.mvp.functionutil.SetPayPwdUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.SetPayPwdUtilImpl;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ListNoDataView;
import com.syneren.parkingfee.view.ParkPopMenu;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;
import com.syneren.parkingfee.view.stickylayout.PinnedHeaderExpandableListView;
import com.syneren.parkingfee.view.stickylayout.StickyLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 支付包界面
 *
 */
public class MyBagActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {
	/**
	 * Bound-card entries from the latest CHECK_BAG reply; the unbind confirmation reads the entry
	 * at positionsta.
	 */
	private List<MybankInfo> list;
	private PopupWindow popupWindow;
	private PromptDialog promptdialog;
	private TextView my_money;
	private TextView money_getting;
	private ParkPopMenu popMenu;
	private CheckBox checkBox;
	private List<BillDetilsInfo> getBillList;// 所有账单信息集合
    private PinnedHeaderExpandableListView billListView;// 支付包账单列表
    private ExpandListAdapter adapt;// 展开分组列表适配器
	private StickyLayout stickyLayout;
    private ListNoDataView noDataView;// 无数据视图


    /**
     * Request codes handed to DataCenter and returned in msg.arg1, so the handler can tell which
     * reply arrived; they share no meaning with the payType values below even where the numbers
     * match.
     */
    private static final int CHECK_BAG = 1;
	private static final int UNBIND_BAG = 2;
	private static final int CHECK_PW = 3;
	private static final int SET_PW = 4;
	private static final int Transfer_Check = 5;
    private static final int Transfer_Identity_Check = 6;
	private static final int BILL_INFOS = 7;
	/**
	 * Values of payType; TIME_OUT is set when a CHECK_PW reply is anything other than success.
	 */
	private static final int NO_PAY = 1;
	private static final int YES_PAY = 2;
	private static final int TIME_OUT = 0;
	/**
	 * Index into list of the card to unbind; while it is -1, confirming the unbind dialog sends no
	 * request.
	 */
	private int positionsta = -1;
	private int payType = NO_PAY;
	/**
	 * First and second six-character entries of the set-password dialog; an empty string means
	 * that entry has not been typed yet.
	 */
	private String pwdStr1 = "";
	private String pwdStr2 = "";
	/**
	 * Balance parsed from the latest CHECK_BAG reply; -1 means not yet loaded or unparseable,
	 * which the transfer button treats as still loading.
	 */
	private float userMoneyDou = -1;
    /**
     * Created on the first transfer tap and reused for later taps, so its listener is attached
     * only once.
     */
    private SetPayPwdUtilImpl mSetPayPwdUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏,并从最近任务列表中隐藏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybag);
		StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.rlay_bag_header));
        ActManager.getInstance().addActivity(this);
        ActManager.getInstance().addPayActivity(this);
		// The views must exist before registerRxBus, because getPopMenuState writes to checkBox;
		// initBillView also sends the one bill request.
		initView();
        initBillView();
		registerRxBus();
        CheckTopInfo.getInstance().startCheck(this);
	}


    @Override
    protected void onRestart() {
        super.onRestart();
		// onCreate runs the same check on first start, so this only covers returning from the
		// stopped state.
		CheckTopInfo.getInstance().startCheck(this);
    }

    /**
     * Left empty; the status bar for this screen is set in onCreate with StatusBarUtil instead.
     */
    @Override
	protected void setStatusBar() {

	}

    /**初始化title
     *
     */
	private void initView() {
		AppUiUtil.initTitleLayout("钱包", this,null);
		my_money = (TextView) findViewById(R.id.money_tv);
		money_getting = (TextView) findViewById(R.id.money_getting);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // onResume also runs after onCreate, so the balance and card list reload each time the
        // screen comes back, for example after a recharge.
        requestMyBags(SettingPreferences.getInstance().getParkNo());
	}

	/**按钮点击回调
	 *
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.remove_cancel:
			popupWindow.dismiss();
			break;
		case R.id.remove_bingding:
			// The dialog is built only when none is open; both of its buttons set the field back
			// to null so the next request builds a fresh one.
			if (promptdialog == null) {
				promptdialog = new PromptDialog(this);
				promptdialog.setCanceledOnTouchOutside(false);
				promptdialog.show();
				promptdialog.setProgressMsg("是否确认解除绑定?");
				promptdialog.setProgressIMG(R.drawable.doubt);
				promptdialog.setSubButtonOnClickListener(this);
			}
			popupWindow.dismiss();
			break;
		// 解绑提示dialog的确定按钮
		case R.id.prompt_sub:
			// The card type and number of the selected entry are sent; an unbind reply then
			// triggers a fresh balance and card request.
			if (positionsta != -1) {
				requestremove(SettingPreferences.getInstance().getParkNo(), list.get(positionsta).BankType, list.get(positionsta).BankCard);
			}
			promptdialog.dismiss();
			promptdialog = null;
			break;
			// 解绑提示dialog的取消按钮
		case R.id.prompt_cal:
			promptdialog.dismiss();
			promptdialog = null;
			break;
		case R.id.mybag_bank://绑定银行卡
			goToBankActivity();
			break;
		case R.id.mybag_rechareg://充值
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.mybag_tran://转账
            // The balance is not known yet, so a reload is started and the tap is dropped; the
            // user must tap again once the reply lands.
            if(userMoneyDou==-1){
                TagUtil.showToast(MyBagActivity.this, "正在获取您的账户余额...");
                requestMyBags(SettingPreferences.getInstance().getParkNo());
                return;
            }

            // An exact float comparison; any positive balance, however small, passes on to the
            // password check.
            if(userMoneyDou==0){
                TagUtil.showToast(MyBagActivity.this, "您的余额为"+userMoneyDou+",无法进行转账");
                return;
            }
            //检查支付密码，通过后查询身份信息
            if(mSetPayPwdUtil == null){
                mSetPayPwdUtil = new SetPayPwdUtilImpl(this);
                mSetPayPwdUtil.setListener(new SetPayPwdUtil.PaypwdUtilListener() {
                    @Override
                    public void setPwdTimeout() {
                        TagUtil.showToast("请求超时");
                    }

                    @Override
                    public void checkPaypwdSuccss() {
                        requestHasIdentity(SettingPreferences.getInstance().getParkNo());
                    }
                });
            }
            mSetPayPwdUtil.checkHasPaypwd();
            break;
		// The filter listeners are set again on every tap before the menu drops down under
		// line_bill_type.
		case R.id.type_bill_select:
			popMenu.setOnItemClickListener(popmenuItemClickListener);
			popMenu.setOnDismissListener(ondismiss);
			popMenu.showAsDropDown(findViewById(R.id.line_bill_type), 0);
			break;
		default:
			TagUtil.showLogDebug(MyBagActivity.class, "参数出错");
            break;
		}
	}

	/**跳转到绑定银行卡界面
	 *
	 */
	private void goToBankActivity() {
		AppFunctionUtil.openActivity(this, BindCardActivity.class);
	}

	/**
	 * One handler serves every request in this screen; msg.what carries the outcome and msg.arg1
	 * the request code.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                if (msg.arg1 == CHECK_BAG) {
                    ResMyBank res = (ResMyBank) msg.obj;
                    list = res.data.items;
                    // The formatted text is only for display; the same value is parsed again below
                    // for the numeric checks on the transfer button.
                    my_money.setText(MathsUtil.formatMoneyData(String.valueOf(res.data.OveragePrice)));
                    my_money.setVisibility(View.VISIBLE);
                    money_getting.setVisibility(View.GONE);

                    if(!TextUtils.isEmpty(String.valueOf(res.data.OveragePrice))){
                        // A parse failure resets the balance to -1, so the next transfer tap
                        // re-requests it instead of using a stale value.
                        try{
                            userMoneyDou = Float.parseFloat(String.valueOf(res.data.OveragePrice));
                        }catch (Exception e){
							e.printStackTrace();
							userMoneyDou=-1;
                        }
                    }

                    
                } else if (msg.arg1 == Transfer_Identity_Check){
                    ResTransferIdentityInfo resTransferIdentityInfo=(ResTransferIdentityInfo)msg.obj;
					Intent intentI;
					// A missing ID card number or user name sends the user to upload
					// identification first; otherwise the identity data is passed to the transfer
					// screen.
					if(TextUtils.isEmpty(resTransferIdentityInfo.data.IdCard)||TextUtils.isEmpty(resTransferIdentityInfo.data.UserName)){
						 intentI = new Intent(MyBagActivity.this, UploadIdentification2.class);
					}else {
						 intentI = new Intent(MyBagActivity.this, TransferBankActvity2.class);
						 intentI.putExtra("resTransferIdentityInfo",resTransferIdentityInfo.data);
					}
					startActivity(intentI);

				}else if (msg.arg1 == UNBIND_BAG) {
					// The local card list is emptied at once and then refilled by a new CHECK_BAG
					// request.
					ResMyBank res = (ResMyBank) msg.obj;
					list = res.data.items;
					if (list != null) {
						list.clear();
					}
                    requestMyBags(SettingPreferences.getInstance().getParkNo());
                    TagUtil.showToast(MyBagActivity.this, "解绑成功");
				} else if (msg.arg1 == SET_PW) {
					// A successful password set marks the account as having a pay password, so
					// later checkPayState calls pass.
					payType = YES_PAY;
					ResLogin obj = (ResLogin) msg.obj;
					TagUtil.showToast(MyBagActivity.this, "支付密码设置成功");
				} else if (msg.arg1 == CHECK_PW) {
					ResPayBind res = (ResPayBind) msg.obj;
					// An empty PayPwd opens the set-password prompt; a non-empty one goes straight
					// to binding a card.
					if (TextUtils.isEmpty(res.data.PayPwd)) {// 检测是否设置支付密码
						payType = NO_PAY;
						checkPayState();
					} else {
						payType = YES_PAY;
						goToBankActivity();
					}

				}else if (msg.arg1 == BILL_INFOS) {
					// 账单详情
					ResBillDetils resbill = (ResBillDetils) msg.obj;
					getBillList = resbill.data.items;
					parseList(getBillList);

				}
			} else if (msg.what == ResultHandler.RESPONSE_TIME_OUT && msg.arg1 == BILL_INFOS) {
				setNoDataView(true);
			} else if (msg.what == ResultHandler.RESPONSE_FAIL&&msg.arg1==Transfer_Identity_Check) {
				ResBase obj=(ResBase)msg.obj;

			} else if (msg.arg1 == CHECK_PW) {
				// 服务器在当前操作空闲中
				payType = TIME_OUT;
				checkPayState();
			}
		}
	};

    /**获取支付包
     *
     * @param parkuserid
     */
    private void requestMyBags(String parkuserid) {
		// The park number comes from preferences at call time; the reply arrives in the handler as
		// CHECK_BAG.
		DataCenter.getInstance(this).requestMyBags(SettingPreferences.getInstance().getParkNo(), CHECK_BAG, handler, ResMyBank.class);
	}

	/**解除绑定
	 *
	 * @param parkuserid
	 * @param banktype
	 * @param bankcode
	 */
	private void requestremove(String parkuserid, String banktype, String bankcode) {
		// Sends the card number and card type together with a fixed "2" argument; the reply is
		// handled as UNBIND_BAG.
		DataCenter.getInstance(this).requestremove(SettingPreferences.getInstance().getParkNo(), UNBIND_BAG, handler, ResMyBank.class, bankcode, banktype,"2");
	}

	/**支付密码接口
	 *
	 * @param parkuserid
	 * @param banktype
	 */
	private void paswordJudge(String parkuserid, String banktype) {
	}

	/**设置支付密码接口
	 *
	 * @param payNew 支付密码
	 * @param parkuserid
	 */
	private void UpdateModifyPassword(String payNew, String parkuserid) {
		// An empty string is passed ahead of the new password; the reply is handled as SET_PW.
		DataCenter.getInstance(this).UpdateModifyPassword(SettingPreferences.getInstance().getParkNo(), SET_PW, handler, ResLogin.class, "", payNew);
	}

	private void requestHasIdentity (String parkuserid) {
        // The value returned by setShowOutTime(false) is what receives the reply, tagged
        // Transfer_Identity_Check.
        DataCenter.getInstance(this).requestHasIdentity(SettingPreferences.getInstance().getParkNo(), Transfer_Identity_Check, handler.
                setShowOutTime(false), ResTransferIdentityInfo.class);
    }

    /**检测支付状态，如果没有支付密码，则提示设置支付密码
	 *
	 * @return
	 */
	private boolean checkPayState() {
		if (payType == NO_PAY) {
			// This local dialog shadows the promptdialog field, so the unbind dialog's null check
			// is not affected by it.
			final PromptDialog promptdialog = new PromptDialog(this);
			promptdialog.setCanceledOnTouchOutside(false);
			promptdialog.show();
			promptdialog.setProgressMsg("您没有支付密码,是否设置\n支付密码?");
			Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
			Button dialogOK = (Button) promptdialog.findViewById(R.id.prompt_sub);
			dialogOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					chargepassword();
					promptdialog.dismiss();
				}
			});
			dialogCal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					promptdialog.dismiss();
				}
			});
			return false;
		}else if(payType == TIME_OUT){// 服务器在当前操作空闲中
			showTimeoutDialog();
			return false;
		}
		return true;
	}

	/**
	 * 显示超时dialog.<br>
	 */
	private void showTimeoutDialog() {
		// Only the confirm button is visible, and it closes both the dialog and this screen.
		final PromptDialog promptdialog = new PromptDialog(this);
		promptdialog.show();
		promptdialog.setSubButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				promptdialog.dismiss();
				finish();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogOK = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogOK.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
		TextView contentTv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		contentTv.setText("请求超时,请稍候再试");
	}

	/**
	 * 设置支付密码界面
	 */
	private void chargepassword() {
		// Both entries are reset so each time the dialog opens, it starts again from the first
		// entry.
		pwdStr1 = "";
		pwdStr2 = "";
		final PayPwDialog dialog = new PayPwDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.settextview();
		final TextView tx = (TextView) dialog.findViewById(R.id.pro_tx);
		tx.setText("请设置支付密码");
		final Button PWT_Btn = (Button) dialog.findViewById(R.id.ok_btn);
		final EditText PWDText = (EditText) dialog.findViewById(R.id.pw_tx);
		PWT_Btn.setText("确认");
		// The button stays disabled until the second six-character entry has been typed.
		PWT_Btn.setEnabled(false);
		PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
		PWT_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a match the password is sent and the dialog closes; on a mismatch both
				// entries are cleared and the dialog returns to the first prompt.
				if (pwdStr1.equals(pwdStr2)) {
					UpdateModifyPassword(pwdStr1, SettingPreferences.getInstance().getParkNo());
					dialog.dismiss();
				} else {
					PWDText.setText("");
					pwdStr1 = "";
					pwdStr2 = "";
					PWT_Btn.setEnabled(false);
					PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
					tx.setText("请设置支付密码");
					TagUtil.showToast(MyBagActivity.this, "两次输入的支付密码不同，请重新设置");
				}
			}
		});
		PWDText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing the sixth character stores the first entry and clears the field; that
				// clear fires onTextChanged again with length 0, which matches neither branch. The
				// next six characters become pwdStr2. Any later typing is ignored, since both
				// entries are then non-empty.
				if (pwdStr1.equals("") && PWDText.getText().toString().length() == 6) {
					pwdStr1 = PWDText.getText().toString();
					PWDText.setText("");
					tx.setText("请再次输入支付密码");
				} else if (pwdStr2.equals("") && PWDText.getText().toString().length() == 6) {
					pwdStr2 = PWDText.getText().toString();
					PWT_Btn.setEnabled(true);
					PWT_Btn.setBackgroundResource(R.drawable.login_btn_selector);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 初始化账单信息view.<br>
	 * <p>
	 * 1.初始化按钮点击事件。<br> 2.初始化无数据时视图。<br> 3.初始化List集合。<br> 4.初始化PopView视图。
	 */
	private void initBillView() {
		findViewById(R.id.mybag_rechareg).setOnClickListener(this);
		findViewById(R.id.mybag_tran).setOnClickListener(this);
		findViewById(R.id.mybag_bank).setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.type_bill_select);
		checkBox.setOnClickListener(this);
		noDataView = (ListNoDataView) findViewById(R.id.bill_no_data);
		billListView = (PinnedHeaderExpandableListView) findViewById(R.id.bill_explistview);
		billListView.setGroupIndicator(null);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		// On KitKat and later the sticky layout is told about a 20-unit status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			stickyLayout.setStatusBarHeight(20);
		}
		// The filter menu spans the full screen width and is 300dp tall.
		popMenu = new ParkPopMenu(this, mScreenWidth, Environments.dip2px(300));
		popMenu.addItems(ConfigInfo.POPULWINDOW, ConfigInfo.IMGSHOWINDOW);
		View footView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.view_more_msg, null);
		billListView.addFooterView(footView);
		SettingPreferences sf = SettingPreferences.getInstance();
		// Bills are fetched once; every later filter reuses getBillList without a new request.
		requestBilldetil(sf.getParkNo());
	}
	/**
	 * RxBus注册观察者
	 * <p>
	 * 接收PopMenu 消失隐藏的通知
	 */
	private void registerRxBus() {
		RxBus.getDefault().register(this);
	}

	/**
	 * 获得PopMenu消失时的通知状态
	 * <p>
	 * 改变checkbox 的选择状态
	 *
	 * @param hasNet
	 */
	@RxBusReact(clazz = Boolean.class, tag = "TAGS_POP_MENU_DISMISS")
	public void getPopMenuState(Boolean hasNet) {
		// The value posted on the bus is copied straight onto the filter checkbox.
		checkBox.setChecked(hasNet);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate so the bus stops calling into a destroyed screen.
		RxBus.getDefault().unregister(this);
	}

	/**
	 * 查询账单信息接口
	 *
	 * @param parkuserid
	 *
	 */
	private void requestBilldetil(String parkuserid) {
		DataCenter.getInstance(this).requestBilldetil(SettingPreferences.getInstance().getParkNo(), BILL_INFOS, handler, ResBillDetils.class);
	}

	/**
	 * 解析账单信息数据.<br>
	 *
	 * <p>
	 * 1.判空后新建存储账单的集合对象。<br>
	 * 2.遍历所有账单数据，添加所按月分类的数据。<br>
	 */
	public void parseList(List<BillDetilsInfo> getBillList) {
		try {
			// Each group row holds the month key, the getMoney total and the loseMoney total; each
			// child row holds seven bill fields in a fixed order, and indices 0, 3 and 4 are read
			// below.
			List<List<String>> group = new ArrayList<List<String>>();
			List<String> groupList = new ArrayList<String>();
			List<List<Object>> child = new ArrayList<List<Object>>();
			if (getBillList == null || getBillList.size() == 0) {
				setNoDataView(false);
			} else {
				noDataView.setVisibility(View.GONE);
				billListView.setVisibility(View.VISIBLE);
				// groupchage holds "@" plus the last added key. A key is appended unless it occurs
				// inside that string, so for AddTime "a/b/c" the key is "a/b". A key that comes
				// back later in the list is appended again and then removed by
				// removeDuplicateWithOrder.
				String groupchage = "@";
				for (int i = 0; i < getBillList.size(); i++) {
					List<Object> childList = new ArrayList<Object>();
					if (groupchage.indexOf(getBillList.get(i).AddTime.substring(0, getBillList.get(i).AddTime.lastIndexOf("/")).trim()) == -1) {
						groupchage = "@" + getBillList.get(i).AddTime.substring(0, getBillList.get(i).AddTime.lastIndexOf("/")).trim();
						groupList.add(getBillList.get(i).AddTime.substring(0, getBillList.get(i).AddTime.lastIndexOf("/")).trim());
					}
					// Order matters: index 0 is AddTime, 3 is DetailsPrice and 4 is PriceType, and
					// both the totals and the adapter rely on these positions.
					childList.add(getBillList.get(i).AddTime);
					childList.add(getBillList.get(i).SectionName);
					childList.add(getBillList.get(i).BillDetailsType);
					childList.add(getBillList.get(i).DetailsPrice);
					childList.add(getBillList.get(i).PriceType);
					childList.add(getBillList.get(i).ChildID);
                    childList.add(getBillList.get(i).BerthCode);
					child.add(childList);
				}
				// Keeps the first occurrence of each key, so the groups follow the order in which
				// months first appear in the data.
				MyBagActivity.removeDuplicateWithOrder(groupList);
				for (int i = 0; i < groupList.size(); i++) {
					List<List<Object>> childEverygroup = new ArrayList<List<Object>>();
					List<String> groupgetList = new ArrayList<String>();
					double getMoney = 0;
					double loseMoney = 0;
					for (int j = 0; j < child.size(); j++) {
						// A child row joins a group when the text before its last "/" equals the
						// key. An AddTime with no "/" makes substring throw, which the catch below
						// turns into a toast.
						if (groupList.get(i).equals(child.get(j).get(0).toString().substring(0, child.get(j).get(0).toString().lastIndexOf("/")))) {
							childEverygroup.add(child.get(j));
						}
					}
					for (int t = 0; t < childEverygroup.size(); t++) {

						// PriceType "1" adds the price to getMoney, and every other value adds it
						// to loseMoney. For example, prices 5 and 3 with type "1" plus 2 with type
						// "0" give a group row of the key, formatted 8 and formatted 2.
						if (childEverygroup.get(t).get(4).toString().equals("1")) {
							getMoney += MathsUtil.parseDouble(childEverygroup.get(t).get(3).toString());
						} else {
							loseMoney += MathsUtil.parseDouble(childEverygroup.get(t).get(3).toString());
						}
					}
					groupgetList.add(groupList.get(i));
					groupgetList.add(MathsUtil.formatMoneyData("" + getMoney));
					groupgetList.add(MathsUtil.formatMoneyData("" + loseMoney));
					group.add(groupgetList);
					// childdate is appended in step with group, so index i in both lists refers to
					// the same month.
					childdate.add(childEverygroup);
				}
				// A new adapter is built on every parse, including after each filter choice.
				adapt = new ExpandListAdapter(this, group, childdate, null, this);
				billListView.setAdapter(adapt);
				billListView.setOnHeaderUpdateListener(this);
				stickyLayout.setOnGiveUpTouchEventListener(this);
				// Every month group starts expanded.
				for (int i = 0; i < groupList.size(); i++) {
					billListView.expandGroup(i);
				}
			}
		} catch (Exception e) {
			e.getMessage();
			TagUtil.showToast(this, "数据解析出错");
		}

	}
	/**
	 * 账单列表无数据视图.<br>
	 *
	 * <p>
	 * 1.判断是否有网无数据。<br>
	 * 2.加载指定视图。<br>
	 *
	 * @param showNoNet
	 *            标识有无网络数据。<br>
	 */
	private void setNoDataView(boolean showNoNet) {
		// showNoNet is true only on a bill request timeout; an empty reply or an empty filter
		// result shows the no-data image.
		noDataView.setVisibility(View.VISIBLE);
		billListView.setVisibility(View.GONE);
		if (showNoNet) {
			noDataView.setNoNetImg();
		} else {
			noDataView.setNoDataImg();
		}
	}

	// 集合去除重复数据方法
	public static void removeDuplicateWithOrder(List<String> list) {
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}
	/**
	 * Declared after parseList but filled by it; it must be cleared before a re-parse, because
	 * parseList only appends.
	 */
	List<List<List<Object>>> childdate = new ArrayList<List<List<Object>>>();// 所有子节点数据以弹出菜单标记排序
	// 弹出菜单点击，按账单类型筛选
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Menu position maps to BillDetailsType as 0 all, 1 "1", 2 "4", 3 "5", 4 "2", 5 "3";
			// position 0 passes the full list itself, not a copy.
			List<BillDetilsInfo> getSonBillList = new ArrayList<BillDetilsInfo>();
            switch (position) {
            case 0:
                getSonBillList = getBillList;
                break;
            case 1:
                if (getBillList != null && getBillList.size() != 0) {
                    for (int i = 0; i < getBillList.size(); i++) {
                        if (getBillList.get(i).BillDetailsType.equals("1")) {
                            getSonBillList.add(getBillList.get(i));
                        }
                    }
                }
                break;
            case 2:
                if (getBillList != null && getBillList.size() != 0) {
                    for (int i = 0; i < getBillList.size(); i++) {
                        if (getBillList.get(i).BillDetailsType.equals("4")) {
                            getSonBillList.add(getBillList.get(i));
                        }
                    }
                }
                break;
            case 3:
                if (getBillList != null && getBillList.size() != 0) {
                    for (int i = 0; i < getBillList.size(); i++) {
                        if (getBillList.get(i).BillDetailsType.equals("5")) {
                            getSonBillList.add(getBillList.get(i));
                        }
                    }
                }
                break;
            case 4:
                if (getBillList != null && getBillList.size() != 0) {
                    for (int i = 0; i < getBillList.size(); i++) {
                        if (getBillList.get(i).BillDetailsType.equals("2")) {
                            getSonBillList.add(getBillList.get(i));
                        }
                    }
                }
                break;

            case 5:
                if (getBillList != null && getBillList.size() != 0) {
                    for (int i = 0; i < getBillList.size(); i++) {
                        if (getBillList.get(i).BillDetailsType.equals("3")) {
                            getSonBillList.add(getBillList.get(i));
                        }
                    }
                }
                break;

            default:
                break;
            }

            // Clearing first keeps groups from earlier filters out of the new adapter.
            childdate.clear();
            parseList(getSonBillList);
            popMenu.dismiss();
        }
	};

	// popwindow消失触发
	private PopupWindow.OnDismissListener ondismiss = new PopupWindow.OnDismissListener() {
		// Nothing happens here; the checkbox state is updated through getPopMenuState instead.
		@Override
		public void onDismiss() {
		}
	};
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// The pinned header reuses the group item layout, stretched to full width.
		View headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_explist_group, null);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// Element 0 of a group row is the month key, so a key "a/b" is shown as "a年b月".
		List<String> firstVisibleGroup = (List<String>) adapt.getGroup(firstVisibleGroupPos);
		TextView textView = (TextView) headerView.findViewById(R.id.group_nametime);
		textView.setText(firstVisibleGroup.get(0).replaceAll("/", "年") + "月");
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// The sticky layout takes over the drag only when the list is scrolled fully to its top;
		// otherwise the list scrolls itself.
		if (billListView.getFirstVisiblePosition() == 0) {
			View view = billListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}
}
