/*
 * Recharges the user's parking account balance through one of several payment channels and reports
 * the outcome. The user picks a channel and an amount from two radio groups that share one
 * listener. The recharge button checks the amount against limits from the server and against the
 * pay-password state, then sends an order request. Its response comes back into the single
 * ResultHandler, routed by msg.arg1, and that handler launches the matching SDK, plugin or
 * WebView. Completion returns through callBack, onActivityResult, a ZhifubaoPayHelper broadcast
 * callback or an RxBus event, and several of these paths query the order result before reporting
 * success.
 */
package com.syneren.parkingfee.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.activity.user.UserBankActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.activity.user.WebViewCCBActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.CmbReqDataEntity;
import com.syneren.parkingfee.http.mode.ResBanaceQuil;
import com.syneren.parkingfee.http.mode.ResLimitRecharge;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResPayBind;
import com.syneren.parkingfee.http.mode.ResRecharge;
import com.syneren.parkingfee.http.mode.ResRechargeCCBInfo;
import com.syneren.parkingfee.http.mode.ResRechargeCCBLInfo;
import com.syneren.parkingfee.http.mode.ResRechargeCmbInfo;
import com.syneren.parkingfee.http.mode.ResRechargeMoney;
import com.syneren.parkingfee.http.mode.ResRechargeResult;
import com.syneren.parkingfee.http.mode.WechatEntity;
import com.syneren.parkingfee.http.mode.entity.CcbLDataEntity;
import com.syneren.parkingfee.http.mode.entity.CcbReqDataEntity;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.EnergyPendingPaymentPersenterImpl;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.CustomYingShengPayHelper;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.cmb.CmbPayAssist;
import com.syneren.parkingfee.view.ClearEditText;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.ProgressDialogBarCp;
import com.syneren.parkingfee.view.PromptDialog;
import com.syneren.parkingfee.wxapi.WXPayEntryActivity;
import com.syneren.parkingfee.wxapi.WechatPayHelper;
import com.syneren.parkingfee.wxapi.ZhifubaoPayHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.yinsheng.android.app.merchant.IActionCallBack;
import com.yinsheng.android.app.merchant.YSPayAssist;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 账户充值之充值界面
 */
public class RechargeActivity extends BaseActivity implements OnClickListener, IActionCallBack {

    /**
     * Parsed amount from the last recharge click; addUserBalance later adds it to the cached
     * balance, so it is set before any request is sent.
     */
    private double moneyNum;// 充值金额数字形式
    private EditText PWDText;
    private TextView tx;
    private Button money_btn, PWT_Btn;
    private ClearEditText moneyEdit;
    private RadioGroup wayGroup, moneyGroup;
    /**
     * Channel codes are saved in SettingPreferences as the chosen channel and passed to DataCenter
     * as the request code, and the handler matches them against msg.arg1; where two codes share a
     * value (CCB_DRMB_WAY_PAY and PAY_ORDER_RESULT are both 11) the handler branch also checks the
     * response class.
     */
    public static final int UNION_PAY = 9; // 银联
    public static final int YIN_SHEND_PAY = 8;
    public static final int CAI_FU_TONG_PAY = 7; // 财付通
    /**
     * NO_PAY (1) and YES_PAY (2) double as values of hasPayPwdFlag, and NO_PAY is also the request
     * code of the pay-password query.
     */
    private final static int NO_PAY = 1;
    /**
     * Request code for order-result queries that carry a date; requestOrderResult(code, date)
     * picks it, and its failure message points to the bill details instead of saying the payment
     * failed.
     */
    public final static int PAY_ORDER_RESULT_WITH_CMB = 15;
    private final static int YES_PAY = 2;
    private final static int BIND_CARD = 3;
    public static final int ALIPAY_PAY = 10;
    //招商银行支付
    public static final int CMB_WAY_PAY = 14;
    /**
     * Request code for order-result queries without a date; onActivityResult also treats it as a
     * request code that closes the screen.
     */
    public static final int PAY_ORDER_RESULT = 11; // 支付结果
    //建行支付
    public final static int CCB_WAY_PAY = 12;
    private List<RadioButton> radioList;
    private ProgressDialogBarCp mProgressDialogBar;
    private CustomDialog customDialog;
    /**
     * Request code of the recharge-limit query sent from onAttachedToWindow.
     */
    private final static int LIMITE_RECHARGE = 6;
    public final static int PAY_TYPE_NONE = -1; // 无
    //微信支付
    public final static  int PAY_TYPE_WX = 13; // 微信支付
    /**
     * Prefix to which the server's payno is appended to build the WebView payment page for
     * CAI_FU_TONG_PAY.
     */
    public static final String WAP_CAIFUTONG_URL = "https://www.tenpay.com/app/mpay/mp_gate.cgi?token_id=";
    /**
     * Last order response for the YIN_SHEND, UNION and CAI_FU_TONG channels; callBack and
     * onActivityResult read its rechargeno to query the outcome, and skip the query while it is
     * null.
     */
    private ResRechargeMoney result;
    //招商一网通
    private ResRechargeCmbInfo resultWithCmb;
    /**
     * Bank card returned by the bind-card query; once set, later CCB_WAY_PAY clicks skip that
     * query and go straight to the password dialog.
     */
    private String bankCCBNum;
    /**
     * Shared by the CCB password-entry dialog and the set-password dialog; onClick reads pw_tx
     * from whichever was created last.
     */
    private PayPwDialog dialog = null;
    /**
     * First and second six-character entries captured by chargepassword's watcher; an empty string
     * means that entry has not been captured yet.
     */
    private String pwdStr1 = "";
    private String pwdStr2 = "";
    /**
     * Tracked prompt asking the user to set a pay password; non-null means it is showing, which
     * stops checkPayState from opening a second one.
     */
    private PromptDialog promptdialog = null;
    public static final int OTHER_ICOME = 1;
    public static final int REGISTER_PAGE_ICOME = 0;
    /**
     * Request codes for startActivityForResult, a separate set of values from the handler's arg1
     * codes.
     */
    private final int CAIFUTONG_PAY_RESULT = 0, ALIPAY_RESULT = 1;
    /**
     * ACCOUNT_MONEY is the balance-query request code; RESULT_ACCOUNT_MONEY and
     * RESULT_DELAYED_REQUEST tag locally posted delayed messages, which the handler matches on
     * arg1 alone.
     */
    private final int ACCOUNT_MONEY = 99;
    private final int RESULT_ACCOUNT_MONEY = 100;
    private final int RESULT_DELAYED_REQUEST = 101;
    /**
     * Static limits shared by every instance and kept across launches; they start at these
     * defaults and are overwritten by each successful limit response, and onClick checks the
     * amount against all three.
     */
    public static double MAX_RECHARGE = 5000;
    public static double MIN_RECHARGE = 5;
    public static double TOTAL_RECHARGE = 5000;
    /**
     * Recharge-allowed flag and refusal text from the last limit response.
     */
    public static Boolean IS_RECHARGE = true;
    public static String RECHARGETiP = "";
    private TextView tvShowStopRecharge;
    //建行数字人民币支付
    public static final int CCB_DRMB_WAY_PAY = 11;
    //招商一网通结果
    public static final int CMB_RESULT = 2;
    private static final int TIME_OUT = 0;
    private static final int UPDATE_PAY_PWD = 5;
    //建行数字人民币
    private ResRechargeCCBInfo resultWithCcb;

    //建行龙支付
    public static final int CCB_L_WAY_PAY = 17;
    private ResRechargeCCBLInfo resultWithCcbL;

    /**
     * Pay-password state: 0 until the query answers, 1 (NO_PAY) when no password is set, 2
     * (YES_PAY) when one exists or was just set; checkPayState lets a recharge through only at 2.
     */
    private int hasPayPwdFlag = 0;
    /**
     * Static entry mode read from the "icome_type" extra; REGISTER_PAGE_ICOME makes back
     * navigation and the success dialog return to MainActivity.
     */
    public static int ICOME_TYPE = OTHER_ICOME;
    /**
     * Currently selected channel, PAY_TYPE_NONE until one is chosen or restored; the recharge
     * button stays disabled while it is NONE.
     */
    private int payType = PAY_TYPE_NONE;
    public int continuePay = 0; // 是否需要继续其它操作，1继续停车缴费，2继续补缴欠费，3继续次日续时，默认0
    //是否从待缴缴费界面进入充值界面的
    public boolean fromEnergyPending = false; // 是否从待缴缴费界面进入充值界面的

    /**
     * 充值方式与充值金额的选择监听
     */
    private RadioGroup.OnCheckedChangeListener wayGroupLitener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // One listener serves both the channel group and the amount group, so the checked id
            // decides which kind of selection this is.
            RadioButton moneyRadio = (RadioButton) findViewById(group.getCheckedRadioButtonId());
            // An amount button writes its label without the last character into the field, so a
            // 4-character label yields its first 3 characters with the cursor at 3. setText also
            // runs moneyWatcher, and returning here leaves the channel and its check marks
            // unchanged.
            if (checkedId == R.id.getmoney_50 || checkedId == R.id.getmoney_100
                    || checkedId == R.id.getmoney_200 || checkedId == R.id.getmoney_500) {
                // 选择金额，去掉末尾单位字符后填入输入框
                String radioStr = moneyRadio.getText().toString();
                moneyEdit.setText(radioStr.substring(0, radioStr.length() - 1));
                moneyEdit.setSelection(radioStr.length() - 1);
                return;
            }
            // 选择充值方式
            setRightImg(moneyRadio);
            if (checkedId == R.id.alipay_view) {
                payType = ALIPAY_PAY;
            } else if (checkedId == R.id.way_weixin) {
                payType = PAY_TYPE_WX;
            } else if (checkedId == R.id.caifutong) {
                payType = CAI_FU_TONG_PAY;
            } else if (checkedId == R.id.unioncharge) {
                payType = UNION_PAY;
            } else if (checkedId == R.id.yinsheng) {
                payType = YIN_SHEND_PAY;
            } else if (checkedId == R.id.bank_ccb) {
                payType = CCB_WAY_PAY;
            } else if (checkedId == R.id.bank_ccb_l) {
                payType = CCB_L_WAY_PAY;
            } else if (checkedId == R.id.bank_ccb_drmb) {
                payType = CCB_DRMB_WAY_PAY;
            } else if (checkedId == R.id.bank_cmb) {
                payType = CMB_WAY_PAY;
            }
            // Saving the choice lets initRadioGroup restore it on the next visit; the button state
            // is refreshed because a chosen channel is one of its two conditions.
            SettingPreferences.getInstance().setPayType(payType);
            loadRechargeEnabled();
        }
    };

    /**
     * 金额输入校验，不合法时恢复为修改前的内容
     */
    private TextWatcher moneyWatcher = new TextWatcher() {
        // Text before the current edit, put back when the edit makes the amount invalid.
        String beforeText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s. An invalid non-empty result is reverted: typing a
            // third decimal into "12.34" gives "12.345", which checkAmout rejects, so "12.34" is
            // restored with the cursor at the end. Empty text is allowed so the field can be
            // cleared, and the revert's setText runs this watcher again on the restored valid
            // text.
            String s1 = moneyEdit.getText().toString();
            boolean flag = checkAmout(s1);
            if (!flag && !TextUtils.isEmpty(s1)) {
                moneyEdit.setText(beforeText);
                moneyEdit.setSelection(moneyEdit.getText().toString().length());
            }
            loadRechargeEnabled();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before the content is created, keeping the payment screen out of
        // screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_view);
        // Registered with ActManager as a pay activity so that showSuccessDialog's quitPayActivity
        // call covers it.
        ActManager.getInstance().addPayActivity(this);
        ActManager.getInstance().addActivity(this);
        // 判断是否是首次充值
        ICOME_TYPE = getIntent().getIntExtra("icome_type", OTHER_ICOME);
        // continuePay decides whether success shows a result message and stays open or closes at
        // once so the caller can continue; fromEnergyPending turns on addUserBalance.
        continuePay = getIntent().getIntExtra("continuePay", 0);
        fromEnergyPending = getIntent().getBooleanExtra("fromEnergyPending",
                false);
        initView();
        initZhifu();
        // RxBus registration lets toReqCmbResultRx receive "cmb15" events until onDestroy
        // unregisters it.
        RxBus.getDefault().register(this);
    }
    @Override
    public void onAttachedToWindow() {
        // Both queries below answer through handler: LIMITE_RECHARGE updates the static limits and
        // NO_PAY sets hasPayPwdFlag. A recharge click before that answer sees flag 0 and gets the
        // timeout dialog.
        super.onAttachedToWindow();
        // 请求最大限制
        requestLimitRecharge();
        paswordJudge(SettingPreferences.getInstance().getParkNo(), "00");
    }


    /**
     * Turns off the helpers' own toasts because this screen reports results itself, and registers
     * ZFBCallBackImpl with ZhifubaoPayHelper's broadcast.
     */
    private void initZhifu() {
        WXPayEntryActivity.showToast = false;
        ZhifubaoPayHelper.getInstance(this).setShowToast(false)
                .initBroadcast(this,new ZFBCallBackImpl());
    }

    /**
     * Success callback for ZhifubaoPayHelper payments; it reports success without querying the
     * order and without a balance figure, and does nothing when the screen was opened from the
     * registration page.
     */
    private class ZFBCallBackImpl implements ZhifubaoPayHelper.ZFBCallBack{
        @Override
        public void callBack() {
            if (ICOME_TYPE != REGISTER_PAGE_ICOME) {
                RechargeActivity.this.setResult(Activity.RESULT_OK);
                if (continuePay == 0) {
                    // An empty amount makes getDialigStr fall back to the plain success text.
                    showSuccessDialog("");
                }
                addUserBalance();
                RechargeActivity.this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialogBar();
        // Stops toReqCmbResultRx from receiving events after destruction.
        RxBus.getDefault().unregister(this);

        // Dismissal and the ZhifubaoPayHelper receiver release sit in a try block, so a failure
        // there is only logged and super.onDestroy still runs.
        try {
            if (mProgressDialogBar != null && mProgressDialogBar.isShowing()) {
                dismissProgressDialogBar();
            }
            mProgressDialogBar = null;
            ZhifubaoPayHelper.getInstance(this).unReisterZhiFuRecei(this);
        } catch (Exception e) {
            TagUtil.showLogDebug("unregister zhifu receiver");
        }
        super.onDestroy();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // moneyEdit's watcher is attached before money_btn is looked up, which is why
        // loadRechargeEnabled tolerates a null button.
        AppUiUtil.initTitleLayout("充值", this,  this);
        moneyEdit = (ClearEditText) findViewById(R.id.money_rechargeEdit);
        moneyEdit.addTextChangedListener(moneyWatcher);
        money_btn = (Button) findViewById(R.id.recharge_btn);
        money_btn.setOnClickListener(this);
        // Runs before initRadioGroup, while payType is still PAY_TYPE_NONE, so the button starts
        // disabled.
        loadRechargeEnabled();
        initRadioGroup();
        tvShowStopRecharge = (TextView) findViewById(R.id.tv_show_stop_recharge);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // CheckTopInfo.startCheck runs on both the first start and each restart.
        CheckTopInfo.getInstance().startCheck(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CheckTopInfo.getInstance().startCheck(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance query is posted through handler with a 500 ms delay; the message has only
        // arg1 set, which is why the handler matches RESULT_ACCOUNT_MONEY before any msg.what
        // check.
        Message message = new Message();
        message.arg1 = RESULT_ACCOUNT_MONEY;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * 初始化单选按钮
     */
    private void initRadioGroup() {
        TextView moneyUserTv = (TextView) findViewById(R.id.money_tv);
        // Shows the balance cached in MainActivity.parkState until the query posted from onResume
        // replaces it; without cached data it shows 0.00.
        if (MainActivity.parkState != null && MainActivity.parkState.data != null) {
            moneyUserTv.setText(String.valueOf(DataFormatUtil.formatData((MainActivity.parkState.data).OveragePrice)));
        } else {
            moneyUserTv.setText("0.00");
        }
        wayGroup = (RadioGroup) findViewById(R.id.raido_recharge_way);
        moneyGroup = (RadioGroup) findViewById(R.id.raido_recharge_money);
        wayGroup.setOnCheckedChangeListener(wayGroupLitener);
        moneyGroup.setOnCheckedChangeListener(wayGroupLitener);
        // radioList is filled before checkWayGroup because checking a button fires the listener,
        // whose setRightImg walks this list.
        radioList = new ArrayList<>();
        radioList.add((RadioButton) findViewById(R.id.alipay_view));
        radioList.add((RadioButton) findViewById(R.id.way_weixin));
        radioList.add((RadioButton) findViewById(R.id.caifutong));
        radioList.add((RadioButton) findViewById(R.id.unioncharge));
        radioList.add((RadioButton) findViewById(R.id.yinsheng));
        radioList.add((RadioButton) findViewById(R.id.bank_ccb));
        radioList.add((RadioButton) findViewById(R.id.bank_ccb_drmb));
        radioList.add((RadioButton) findViewById(R.id.bank_ccb_l));
        radioList.add((RadioButton) findViewById(R.id.bank_cmb));
        // A negative saved value becomes PAY_TYPE_NONE and nothing is checked; a known code checks
        // its button, and the listener then saves it again and refreshes the button.
        int payType = SettingPreferences.getInstance().getPayType();
        this.payType = (payType >= 0) ? payType : PAY_TYPE_NONE;
        checkWayGroup(this.payType);
    }

    /**
     * Maps a channel code to its radio id, with -1 meaning no match so nothing is checked; the
     * null check covers calls made before initRadioGroup has found the group.
     */
    private void checkWayGroup(int payType) {
        if (wayGroup == null) {
            return;
        }
        int checkedId = -1;
        switch (payType) {
            case CCB_WAY_PAY: {
                checkedId = R.id.bank_ccb;
            }
            break;
            case CAI_FU_TONG_PAY: {
                checkedId = R.id.caifutong;
            }
            break;
            case YIN_SHEND_PAY: {
                checkedId = R.id.yinsheng;
            }
            break;
            case UNION_PAY: {
                checkedId = R.id.unioncharge;
            }
            break;
            case ALIPAY_PAY: {
                checkedId = R.id.alipay_view;
            }
            break;
            case CCB_L_WAY_PAY: {
                checkedId = R.id.bank_ccb_l;
            }
            break;
            case CCB_DRMB_WAY_PAY: {
                checkedId = R.id.bank_ccb_drmb;
            }
            break;
            case CMB_WAY_PAY: {
                checkedId = R.id.bank_cmb;
            }
            break;
            case PAY_TYPE_WX: {
                checkedId = R.id.way_weixin;
            }
            break;
            default:
                break;
        }
        if (checkedId != -1) {
            wayGroup.check(checkedId);
        }
    }

    /**
     * 根据输入框内容设置充值按钮是否可用
     */
    private void loadRechargeEnabled() {
        if (money_btn != null && moneyEdit != null) {
            // Enabled only when a channel is chosen and the trimmed amount is non-empty; range and
            // password checks happen on click.
            money_btn.setEnabled(payType != PAY_TYPE_NONE && !moneyEdit.getText().toString().trim().isEmpty());
        }
    }

    /**
     * 设置单选按钮的勾选显示
     *
     */
    private void setRightImg(RadioButton rButton) {

        // 讲其他的单选框设置成未选中状态
        Drawable drawableDefault = getResources().getDrawable(R.drawable.recharge_way_default);
        // setCompoundDrawables uses drawable bounds as given, so bounds are set from the minimum
        // size first; each button keeps its left drawable and gets the unchecked mark on the
        // right.
        drawableDefault.setBounds(0, 0, drawableDefault.getMinimumWidth(),
                drawableDefault.getMinimumHeight());
        for (RadioButton rb : radioList) {
            rb.setCompoundDrawables(rb.getCompoundDrawables()[0], null,
                    drawableDefault, null);
        }
        // 将选中的单选框修改图标
        Drawable drawable = getResources().getDrawable(R.drawable.recharge_way_checked);
        // Set last, so the chosen button ends up as the only one in radioList that carries the
        // checked mark.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rButton.setCompoundDrawables(rButton.getCompoundDrawables()[0], null, drawable,
                null);
    }

    /**
     * 判断是否是有效的金额
     *
     *
     */
    public static boolean checkAmout(String amount) {
        // Accepts a whole number without a leading zero, optionally with a point and up to two
        // decimals, or 0 and 0.x forms; matches() requires the whole string. "12", "12.", "12.5",
        // "0" and "0.05" pass, while "012", "1.234", ".5" and "" fail. The pattern is compiled on
        // each call.
        Pattern p = Pattern.compile("^([1-9]\\d*\\.?\\d{0,2})|(0\\.\\d{0,2})|([1-9]\\d*)|0$");
        Matcher m = p.matcher(amount);
        return m.matches() ? true : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the registration flow opens MainActivity with status 1 instead of returning to
        // the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ICOME_TYPE == REGISTER_PAGE_ICOME) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("status", 1);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {
                if (ICOME_TYPE == REGISTER_PAGE_ICOME) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("status", 1);
                    startActivity(intent);
                }
                finish();
            }
            break;
            case R.id.recharge_btn: // 充值
            {

                // Checks run in this order and stop at the first failure: channel, empty amount,
                // zero, single minimum and maximum, saved balance plus amount against
                // TOTAL_RECHARGE, then pay-password state.
                if (payType == PAY_TYPE_NONE) {
                    TagUtil.showToast(this, "请选择充值方式");
                    return;
                }
                String str = moneyEdit.getText().toString();
                if ("".equals(str)) {
                    TagUtil.showToast(this, "请输入充值金额");
                    return;
                }
                // 金额不为0，最大最小限制
                double moneyNum = MathsUtil.parseDouble(str);
                // Kept in the field for addUserBalance after a successful payment.
                RechargeActivity.this.moneyNum = moneyNum;
                if (moneyNum == 0) {
                    TagUtil.showToast(this, "充值金额不能为0");
                    return;
                }
                if (moneyNum < MIN_RECHARGE) {
                    TagUtil.showToast(this, "充值金额不得少于" + MIN_RECHARGE + "元");
                    return;
                } else if (moneyNum > MAX_RECHARGE) {
                    TagUtil.showToast(this, "充值金额不得超过" + MAX_RECHARGE + "元");
                    return;
                }
                double userBalanceNum = SettingPreferences.getInstance().getUserBalanceNum();
                // With the default limits and a saved balance of 4800, an amount of 300 makes
                // 5100, which exceeds 5000 and stops here; the message truncates the limit to an
                // int.
                if ((userBalanceNum + moneyNum) > TOTAL_RECHARGE) {
                    showDialogMsg("您充值的账户余额已超过" + (int) TOTAL_RECHARGE + "元，请确认", false);
                    return;
                }
                // checkPayState shows the set-password prompt or the timeout dialog when the
                // password state does not allow paying.
                boolean hasPayPwd = checkPayState(true);
                if (!hasPayPwd) {
                    return;
                }
                // Each channel sends its own type code string with payType as the request code, so
                // the response reaches handler with arg1 equal to the channel constant.
                if (payType == YIN_SHEND_PAY) {
                    requestOrderPay("1", str);
                } else if (payType==CAI_FU_TONG_PAY) {
                    // 财付通
                    requestOrderPay("2", str);
                } else if (payType == UNION_PAY) {
                    // 银联
                    requestOrderPay("8", str);
                } else if (payType == CCB_WAY_PAY){
                    // 建行支付
                    if (TextUtils.isEmpty(bankCCBNum)) {
                        // CCB_WAY_PAY needs a bound card; without a cached one the bind query runs
                        // first, and its BIND_CARD response opens the password dialog.
                        SettingPreferences sf = SettingPreferences.getInstance();
                        requestHasBandCard(sf.getParkNo(), "01");
                    } else {
                        // With a cached card the password dialog opens now, and its ok_btn click
                        // sends the recharge.
                        dialog = new PayPwDialog(this);
                        dialog.show();
                        dialog.setButtonOnClickListener(this);
                    }
                } else if (payType==CCB_L_WAY_PAY) {
                    //建行龙
                    requestOrderPayCCB_long("12", str);
                } else if (payType == CCB_DRMB_WAY_PAY){
                    //建行数字人民币，  11
                    requestOrderPayCCB("11", str);
                } else if (payType == CMB_WAY_PAY) {
                    requestOrderPayCmb("10", str);
                } else if (payType == PAY_TYPE_WX) {
                    //微信
                    requestOrderPayWX("9", str);
                }else {
                    // Remaining channels, ALIPAY_PAY among them, go through requestOrderPay with
                    // type "7".
                    requestOrderPay("7", str);
                }
            }
            break;
            case R.id.ok_btn: // 建行支付
            {
                // The ok button serves two dialogs. Unless this is CCB_WAY_PAY with a password
                // already set, it confirms the set-password dialog: differing entries clear both
                // captures and disable the button until both are typed again, and matching entries
                // are sent as the new password.
                if (!(payType == CCB_WAY_PAY && hasPayPwdFlag == YES_PAY)) {// 没有支付密码需要设置
                    if (!TextUtils.isEmpty(pwdStr1) && !pwdStr1.equals(pwdStr2)) {
                        TagUtil.showToast(this, "两次输入的支付密码不同，请重新设置");
                        PWDText.setText("");
                        pwdStr1 = "";
                        pwdStr2 = "";
                        PWT_Btn.setEnabled(false);
                        PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
                        tx.setText("请设置支付密码");
                        return;
                    }
                    UpdateModifyPassword(pwdStr1, SettingPreferences.getInstance().getParkNo());
                    dialog.dismiss();
                    return;
                }
                // 有支付密码需要去输入
                EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
                String str = editTx.getText().toString();
                if (!"".equals(str) && str.length() == 6) {
                    requestRechange(str, SettingPreferences.getInstance().getParkNo(), bankCCBNum,
                            moneyEdit.getText().toString());
                    dialog.dismiss();
                } else {
                    TagUtil.showToast(this, "请输入六位数密码");
                }
            }
            break;
            // Confirm button of the prompt from checkPayState: close it and open the set-password
            // dialog.
            case R.id.prompt_sub: {
                if (null != promptdialog) {
                    promptdialog.dismiss();
                    promptdialog = null;
                    chargepassword();// 提示设置密码
                }
            }
            break;
            case R.id.prompt_cal: // 没有支付密码取消设置
            {
                if (null != customDialog) {
                    customDialog.dismiss();
                    customDialog = null;
                }
                if (null != promptdialog) {
                    promptdialog.dismiss();
                    promptdialog = null;
                    if (ICOME_TYPE == REGISTER_PAGE_ICOME) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("status", 1);
                        startActivity(intent);
                    }
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Adds the recharged amount to MainActivity's cached balance only when the pending-payment
     * screen opened this one, so that screen sees the new balance.
     */
    private void addUserBalance() {
        //从待缴缴费界面进入充值界面,添加用户余额
        if (fromEnergyPending) {
            if (MainActivity.parkState != null && MainActivity.parkState.data != null) {
                (MainActivity.parkState.data).OveragePrice += moneyNum;
            }
        }
    }
    /**
     * 处理微信返回结果
     * @param wxResult
     */
    private void handlePayWX(Object wxResult) {
        // Without data the server message is shown; with data the app id is copied into
        // EnergyPendingPaymentPersenterImpl.WECHAT_APP_ID before the request goes out through
        // WechatPayHelper.
        WechatEntity wechatResult = (WechatEntity) wxResult;
        if (wechatResult != null) {
            if (wechatResult.data != null) {
                WechatEntity wEntity = wechatResult.data;
                EnergyPendingPaymentPersenterImpl.WECHAT_APP_ID = wEntity.appid; // 临时存一份到全局变量
                PayReq req = getPayReq(wEntity);
                WechatPayHelper weHelper = WechatPayHelper.getInstance(this);
                weHelper.sendPayReq(req);
            } else {
                TagUtil.showToast(wechatResult.msg);
            }
        }
    }

    /**
     * Copies the server's prepay fields into the WeChat SDK request; packageValue is the fixed
     * "Sign=WXPay" value used for app payment.
     */
    private PayReq getPayReq(WechatEntity entity) {
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.nonceStr = entity.noncestr;
        req.prepayId = entity.prepayid;
        req.packageValue = "Sign=WXPay";
        req.sign = entity.wx_sign;
        req.timeStamp = entity.timestamp;
        return req;
    }

    /**
     * 显示信息，isBack为true时点击确定后关闭界面
     */
    private void showDialogMsg(String str, final boolean isBack) {
        // A local dialog that shadows the promptdialog field, so it does not affect
        // checkPayState's single-prompt guard; the close icon and cancel button are hidden,
        // leaving confirm as its only button.
        final PromptDialog promptdialog = new PromptDialog(this);
        promptdialog.show();
        promptdialog.setSubButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                promptdialog.dismiss();
                if (isBack) {
                    RechargeActivity.this.finish();
                }
            }
        });
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
        ImageView close = (ImageView) promptdialog.findViewById(R.id.iv_custom_dialog_close);
        close.setVisibility(View.INVISIBLE);
        promptdialog.setProgressIMG(R.drawable.gantanhao);
        dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
        dialogCal.setVisibility(View.GONE);
        TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
        tv.setText(str);
    }

    /**
     * 请求汽车充值支付信息
     *
     */
    private void requestOrderPay(String type, String account) {
        // The four order requests differ only in the response class, which the handler casts
        // msg.obj to; type is the server's channel code and account is the raw amount text.
        DataCenter.getInstance(this).requestOrderPay(
                SettingPreferences.getInstance().getParkNo(), payType,
                handler, ResRechargeMoney.class, type, account);
    }

    /**
     * 请求汽车充值支付信息
     *
     */
    private void requestOrderPayWX(String type, String account) {
        DataCenter.getInstance(this).requestOrderPay(
                SettingPreferences.getInstance().getParkNo(), payType,
                handler, WechatEntity.class, type, account);
    }

    /**
     * 请求汽车充值支付信息(建行龙付通)
     *
     */
    private void requestOrderPayCCB_long(String type, String account) {
        DataCenter.getInstance(this).requestOrderPay(
                SettingPreferences.getInstance().getParkNo(), payType,
                handler, ResRechargeCCBLInfo.class, type, account);
    }

    /**
     * 请求汽车充值支付信息(建行付通)
     *
     */
    private void requestOrderPayCCB(String type, String account) {
        DataCenter.getInstance(this).requestOrderPay(
                SettingPreferences.getInstance().getParkNo(), payType,
                handler, ResRechargeCCBInfo.class, type, account);
    }

    /**
     * 请求汽车充值支付信息(招商付通)
     *
     */
    private void requestOrderPayCmb(String type, String account) {
        // Also tells the server whether the CMB app is installed, as reported by CmbPayAssist.
        DataCenter.getInstance(this).requestOrderPayCmb(
                SettingPreferences.getInstance().getParkNo(), payType,
                handler, ResRechargeCmbInfo.class, type, account, CmbPayAssist.getInstance().isAppInstalled(this));
    }

    // 弹出设置支付密码对话框，需两次输入相同的六位密码
    private void chargepassword() {
        // Resets both captures so a new password is collected from scratch; the confirm button
        // starts disabled until both entries exist.
        dialog = null;
        pwdStr1 = "";
        pwdStr2 = "";
        dialog = new PayPwDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.settextview();
        dialog.setButtonOnClickListener(this);
        tx = (TextView) dialog.findViewById(R.id.pro_tx);
        tx.setText("请设置支付密码");
        PWT_Btn = (Button) dialog.findViewById(R.id.ok_btn);
        PWT_Btn.setText("确认");
        PWT_Btn.setEnabled(false);
        PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
        PWDText = (EditText) dialog.findViewById(R.id.pw_tx);
        PWDText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two-step capture: the first 6 characters become pwdStr1 and the field is cleared
                // for re-entry; the clear fires this watcher again with empty text, which matches
                // no branch. The next 6 characters become pwdStr2 and enable confirm, and onClick
                // then compares the two.
                if ("".equals(pwdStr1) && PWDText.getText().toString().length() == 6) {
                    pwdStr1 = PWDText.getText().toString();
                    PWDText.setText("");
                    tx.setText("请再次输入支付密码");
                } else if ("".equals(pwdStr2) && PWDText.getText().toString().length() == 6) {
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

    // 查询是否已设置支付密码
    private void paswordJudge(String parkuserid, String banktype) {
        // Uses NO_PAY as the request code; the answer sets hasPayPwdFlag in the handler.
        DataCenter.getInstance(this).paswordJudge(SettingPreferences.getInstance().getParkNo(),
                NO_PAY, handler, ResPayBind.class, banktype);
    }

    /**
     * 创建或者修改
     *
     */
    private void UpdateModifyPassword(String payNew, String parkuserid) {
        // Sends an empty old password together with the new one; success arrives as
        // UPDATE_PAY_PWD, which marks the password as set.
        DataCenter.getInstance(this).UpdateModifyPassword(
                SettingPreferences.getInstance().getParkNo(), UPDATE_PAY_PWD,
                handler, ResLogin.class, "", payNew);
    }

    /**
     * 请求充值最大金额
     */
    private void requestLimitRecharge() {
        DataCenter.getInstance(this).requestLimitRecharge(
                SettingPreferences.getInstance().getParkNo(), LIMITE_RECHARGE,
                handler, ResLimitRecharge.class);
    }

    /**
     * Shown when the password state is still unknown; confirming closes the screen.
     */
    private void showTimeoutDialog() {
        final PromptDialog promptdialog = new PromptDialog(this);
        promptdialog.show();
        promptdialog.setSubButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                promptdialog.dismiss();
                RechargeActivity.this.finish();
            }
        });
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
        dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
        dialogCal.setVisibility(View.GONE);
        TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
        tv.setText("请求超时,请稍候再试");
    }

    /**
     * 判断是否设置支付密码
     */
    private boolean checkPayState(boolean needTimeOut) {
        // Flag 1 (no password) shows the set-password prompt once, guarded by the field, and
        // blocks. Flag 0 (no answer yet) blocks with the timeout dialog when needTimeOut is set.
        // Any other state lets the recharge continue.
        if (hasPayPwdFlag == 1) {
            if (promptdialog == null) {
                promptdialog = new PromptDialog(this);
                promptdialog.setCanceledOnTouchOutside(false);
                promptdialog.show();
                promptdialog.setProgressMsg("您没有支付密码,是否设置\n支付密码?");
                promptdialog.setSubButtonOnClickListener(this);
                promptdialog.setCancleButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promptdialog != null) {
                            promptdialog.dismiss();
                            promptdialog = null;
                        }
                    }
                });
            }
            return false;
        } else if (hasPayPwdFlag == 0 && needTimeOut) {
            showTimeoutDialog();
            return false;
        }
        return true;
    }

    /**
     * 请求判断是否绑定银行卡
     *
     */
    private void requestHasBandCard(String parkuserid, String banktype) {
        // Answered as BIND_CARD; an empty card sends the user to UserBankActivity.
        DataCenter.getInstance(this).requestHasBandCard(
                SettingPreferences.getInstance().getParkNo(), BIND_CARD,
                handler, ResPayBind.class, banktype);
    }

    /**
     * 请求充值
     */
    private void requestRechange(String paypwd, String parkuserid, String bankcode,
                                 String price) {
        // Uses CCB_WAY_PAY as the request code, so both success and failure come back to the
        // CCB_WAY_PAY branches of handler.
        DataCenter.getInstance(this).requestRechange(
                SettingPreferences.getInstance().getParkNo(), CCB_WAY_PAY,
                handler, ResRecharge.class, bankcode, price, paypwd);
    }

    /**
     * 打开银盛插件
     *
     */
    private void startYinShendPay(String payMethod, String tradeCode, String type) {
        // Builds the plugin order JSON from the trade number, a type code and the method ("all"
        // for YIN_SHEND_PAY, "unionpay" for UNION_PAY); a JSON error is logged and leaves
        // orderInfo null.
        String orderInfo = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("TradeSn", tradeCode);
            jsonObj.put("TranType", type);
            jsonObj.put("PayMethod", payMethod);
            orderInfo = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            TagUtil.showLogError("RechargeAmountActivity--" + e.toString());
        }
        // The plugin starts only if CustomYingShengPayHelper finds YinShengPlugin.apk; its result
        // comes back through callBack because this activity is passed as the IActionCallBack.
        boolean isMobile_spExist = new CustomYingShengPayHelper(this).detectMobile_sp("YinShengPlugin.apk");
        if (isMobile_spExist) {
            YSPayAssist.getInstance().startPay(RechargeActivity.this, this, orderInfo, "YinShengPlugin.apk");
        }
    }

    // 支付的回掉
    @Override
    public void callBack(Object arg0) {
        // Plugin results are compared case-insensitively: success queries the order by
        // result.data.rechargeno, fail and cancel only show a toast, and any other string is
        // ignored.
        String str = (String) arg0;
        TagUtil.showLogDebug("支付。。" + str);
        if (str.equalsIgnoreCase("success")) {// 成功
            if (result != null) {
                requestOrderResult(result.data.rechargeno);
            }
        } else if (str.equalsIgnoreCase("fail")) {// 失败
            TagUtil.showToast("支付失败，您可以重试操作");
        } else if (str.equalsIgnoreCase("cancel")) {// 取消
            TagUtil.showToast("您已取消了支付");
        }
    }

    /**
     * 处理数据
     *
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // RESULT_DELAYED_REQUEST is posted by toReqCmbResult four seconds after a CMB payment.
            // It refreshes the balance without a progress bar, queries the order with its number
            // and date, and closes the progress dialog.
            if (msg.arg1 == RESULT_DELAYED_REQUEST) {
                CmbReqDataEntity reqData = (CmbReqDataEntity) msg.obj;
                DataCenter.getInstance(RechargeActivity.this)
                        .reqUserBalance(SettingPreferences.getInstance().getParkNo(),
                                ACCOUNT_MONEY, handler, ResBanaceQuil.class)
                        .setShowProBar(false);

                requestOrderResult(reqData.orderNo, reqData.date);
                dismissProgressDialogBar();
            } else if (msg.arg1 == RESULT_ACCOUNT_MONEY) {
                DataCenter.getInstance(RechargeActivity.this)
                        .reqUserBalance(SettingPreferences.getInstance().getParkNo(),
                                ACCOUNT_MONEY, handler, ResBanaceQuil.class)
                        .setShowProBar(false);
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == ACCOUNT_MONEY) {
                ResBanaceQuil balanceRes = (ResBanaceQuil) msg.obj;
                // The balance answer is ignored when it has no price or the screen is closing.
                if (balanceRes.data.price != null) {
                    if (!isFinishing()) {
                        double account = MathsUtil.parseDouble(balanceRes.data.price);
                        TextView moneyUserTv = (TextView) findViewById(R.id.money_tv);
                        moneyUserTv.setText(String.valueOf(DataFormatUtil.formatData(account)));
                    }
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == NO_PAY) {
                // No password yet: open the set-password dialog right away and mark flag 1;
                // otherwise mark flag 2.
                ResPayBind res = (ResPayBind) msg.obj;
                if (TextUtils.isEmpty(res.data.PayPwd)) {
                    chargepassword();
                    hasPayPwdFlag = 1;
                } else {
                    hasPayPwdFlag = 2;
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == YIN_SHEND_PAY) {// 银盛
                // The order is kept so callBack can query it by rechargeno after the plugin
                // reports success.
                result = (ResRechargeMoney) msg.obj;
                startYinShendPay("all", result.data.payno, "311");
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == CMB_WAY_PAY) {// 招商一网通
                // Only a ResRechargeCmbInfo is kept in resultWithCmb, which the delayed result
                // query and onActivityResult read later; payment starts only when it carries
                // reqData.
                if (msg.obj instanceof ResRechargeCmbInfo) {
                    resultWithCmb = (ResRechargeCmbInfo) msg.obj;
                    if (resultWithCmb.data != null && resultWithCmb.data.reqData != null) {
                        startCmbPay(resultWithCmb);
                    }
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == CCB_DRMB_WAY_PAY
                    && msg.obj instanceof ResRechargeCCBInfo) {// 建行数字人民币
                // Reached only with a ResRechargeCCBInfo: CCB_DRMB_WAY_PAY and PAY_ORDER_RESULT
                // are both 11, so an order-result response fails the instanceof test and falls
                // through to the order-result branch below.
                resultWithCcb = (ResRechargeCCBInfo) msg.obj;
                if (resultWithCcb.data != null && resultWithCcb.data.reqData != null) {
                    startCcbPay(resultWithCcb);
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == CCB_L_WAY_PAY) {// 建行龙付通
                if (msg.obj instanceof ResRechargeCCBLInfo) {
                    resultWithCcbL = (ResRechargeCCBLInfo) msg.obj;
                    if (resultWithCcbL.data != null) {
                        startCcb_l_Pay(resultWithCcbL);
                    }
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == CAI_FU_TONG_PAY) {// 财付通
                // The payno is appended to WAP_CAIFUTONG_URL and opened in a WebView; returning
                // with RESULT_OK under CAIFUTONG_PAY_RESULT triggers the order query in
                // onActivityResult.
                result = (ResRechargeMoney) msg.obj;
                Intent intent = new Intent(RechargeActivity.this, WebViewActivity.class);
                intent.putExtra("SetJavaScriptEnabled", true);
                intent.putExtra("title", "财付通");
                String url = WAP_CAIFUTONG_URL + result.data.payno;
                intent.putExtra("url", url);
                startActivityForResult(intent, CAIFUTONG_PAY_RESULT);
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == UNION_PAY) {// 银联
                result = (ResRechargeMoney) msg.obj;
                startYinShendPay("unionpay", result.data.payno, "311");
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == ALIPAY_PAY) {// 支付宝
                // The raw response goes to ZhifubaoPayHelper, and its completion reaches
                // ZFBCallBackImpl rather than this handler.
                ZhifubaoPayHelper.requestZhiFuSdk(RechargeActivity.this, msg.obj);
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == PAY_TYPE_WX) {// 微信
                handlePayWX(msg.obj);
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS &&
                    (msg.arg1 == PAY_ORDER_RESULT || msg.arg1 == PAY_ORDER_RESULT_WITH_CMB)) {
                // Success means result "1". With the default continuePay the new balance is shown
                // and the screen stays; otherwise it closes at once so the caller can continue,
                // and in both cases addUserBalance runs. Failures are reported only while the
                // screen is open, with a note pointing to the bill details for dated queries.
                ResRechargeResult orderRes = (ResRechargeResult) msg.obj;
                if (orderRes.data != null && "1".equals(orderRes.data.result)) {
                    RechargeActivity.this.setResult(Activity.RESULT_OK);
                    if (continuePay == 0) {
                        showSuccessDialog(MathsUtil.formatMoneyData(orderRes.data.overageprice));
                    } else {
                        RechargeActivity.this.finish();
                    }
                    addUserBalance();
                } else if (!isFinishing()) {
                    if (msg.arg1 == PAY_ORDER_RESULT_WITH_CMB) {
                        TagUtil.showToastLong("若支付结果出现异常，请以账单明细为准");
                    } else {
                        TagUtil.showToast("支付失败");
                    }
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == UPDATE_PAY_PWD) {// 修改密码
                TagUtil.showToast(RechargeActivity.this, "支付密码设置成功");
                // The password set through chargepassword now counts as existing.
                hasPayPwdFlag = YES_PAY;
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == LIMITE_RECHARGE) {// 最大充值金额限制
                // Each limit replaces the current value only when valid: maximum and total must be
                // above 0, while the minimum may be 0. SingleMaxPrice "2000" lowers MAX_RECHARGE
                // to 2000, while "0" leaves the previous value in place.
                ResLimitRecharge res = (ResLimitRecharge) msg.obj;
                if (MathsUtil.parseDouble(res.data.SingleMaxPrice) > 0) {
                    //  更新最大充值金额限制设定
                    MAX_RECHARGE = MathsUtil.parseDouble(res.data.SingleMaxPrice);
                }
                if (MathsUtil.parseDouble(res.data.SingleMinPrice) >= 0) {
                    //  更新最小充值金额限制设定
                    MIN_RECHARGE = MathsUtil.parseDouble(res.data.SingleMinPrice);
                }
                if (MathsUtil.parseDouble(res.data.TotalMaxPrice) > 0) {
                    // 更新充值总价添加限制设定
                    TOTAL_RECHARGE = MathsUtil.parseDouble(res.data.TotalMaxPrice);
                }
                //充值状态
                IS_RECHARGE = res.data.IsRecharge;
                //充值禁止的提示语
                RECHARGETiP = res.data.RechargeTip;
                // When recharge is disabled the server's tip is shown and confirming closes the
                // screen; otherwise the stop-recharge notice is hidden.
                if (!IS_RECHARGE) {
                    //禁止充值且显示提示信息，确定后关闭界面
                    showDialogMsg(RECHARGETiP, true);
                } else {
                    tvShowStopRecharge.setVisibility(View.GONE);
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == BIND_CARD) {// 判断是否绑定银行卡
                // An empty card opens UserBankActivity to bind one; otherwise the card is cached
                // and the password dialog opens, whose ok_btn click sends the recharge.
                ResPayBind res = (ResPayBind) msg.obj;
                if ("".equals(res.data.BankCard)) {
                    Intent intent = new Intent(RechargeActivity.this, UserBankActivity.class);
                    startActivity(intent);
                    TagUtil.showToast(RechargeActivity.this, "当前没有绑定银行卡,请先绑定");
                } else {
                    bankCCBNum = res.data.BankCard;
                    dialog = new PayPwDialog(RechargeActivity.this);
                    dialog.show();
                    dialog.setButtonOnClickListener(RechargeActivity.this);
                }
            } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == CCB_WAY_PAY){// 充值
                // This direct recharge needs no order query, because the response already carries
                // the new balance.
                ResRecharge resMoney = (ResRecharge) msg.obj;
                RechargeActivity.this.setResult(Activity.RESULT_OK);
                if (continuePay == 0) {
                    showSuccessDialog(MathsUtil.formatMoneyData(resMoney.data.OveragePrice));
                } else {
                    RechargeActivity.this.finish();
                }
            } else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == CCB_WAY_PAY){
                ResRecharge res = (ResRecharge) msg.obj;
                // Shown only when the failure carries IllegalTimes; the find-password button opens
                // PersonalInfoActivity.
                if (res.data.IllegalTimes != null){
                    customDialog = new CustomDialog(RechargeActivity.this);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
                    Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
                    customDialog.setProgressIMG(R.drawable.wrong_icon);
                    dialogCal.setText("取消");
                    dialogbut.setText("找回密码");

                    customDialog.setCancelButtonOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            customDialog = null;
                        }
                    });
                    customDialog.setSubButtonOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent toFindPayPwd = new Intent(RechargeActivity.this, PersonalInfoActivity.class);
                            RechargeActivity.this.startActivity(toFindPayPwd);
                            customDialog.dismiss();
                            customDialog = null;
                        }
                    });
                    // Ten attempts are allowed: a count of 3 reports 7 left, while 10 or more
                    // reports the password as locked, hides the find-password button and relabels
                    // cancel as confirm.
                    int count = MathsUtil.parseInt(res.data.IllegalTimes);
                    if (count < 10){
                        customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会");
                    } else {
                        customDialog.setProgressMsg("您的支付密码已被锁定,无法支付");
                        dialogbut.setVisibility(View.GONE);
                        dialogCal.setText("确定");
                    }
                }
            }
        }
    };

    // 跳转招商一网通支付
    private void startCmbPay(ResRechargeCmbInfo cmbInfo) {
        // Requires reqData; a null from CmbPayAssist.analysisParam ends the attempt with no
        // message.
        if (cmbInfo == null || cmbInfo.data == null || cmbInfo.data.reqData == null){
            TagUtil.showToast("数据错误");
            return;
        }
        String json = CmbPayAssist.getInstance().analysisParam(cmbInfo);
        if (json == null) {
            return;
        }
        // Renames the merchantsign key to sign in the serialized request before it is sent.
        if (json.contains("\"merchantsign\"")) {
            json = json.replace("\"merchantsign\"", "\"sign\"");
        }
        // Tries the installed CMB app first; if it is missing or toApp returns false, the same
        // JSON is posted as jsonRequestData to CmbPayAssist's pay URL in a WebView.
        // toReqCmbResultRx queries the result when a "cmb15" event is posted.
        boolean isToApp = false;
        if (CmbPayAssist.getInstance().isAppInstalled(this)) {
            isToApp = CmbPayAssist.getInstance().toApp(this, json);
        }
        if (!isToApp) {
            Intent intent = new Intent(RechargeActivity.this, WebViewActivity.class);
            intent.putExtra("SetJavaScriptEnabled", true);
            intent.putExtra("title", "一网通银行卡支付");
            intent.putExtra("url", CmbPayAssist.getInstance().getPayUrl());
            intent.putExtra("json", "jsonRequestData=" + json);
            startActivityForResult(intent, CMB_RESULT);
        }
    }

    // 跳转建行数字人民币支付
    private void startCcbPay(ResRechargeCCBInfo cmbInfo) {


        if (cmbInfo == null || cmbInfo.data == null || cmbInfo.data.reqData == null){
            TagUtil.showToast("数据错误");
            return;
        }
        // Builds a GET URL from a fixed prefix and version, then the server's reqData fields in a
        // fixed order, with the MAC from data last.
        String prefix = "https://ch5.dcep.ccb.com/CCBIS/ccbMain_XM?";
        String params = "CCB_IBSVersion=V6";
        CcbReqDataEntity ccbReqDataEntity = cmbInfo.data.reqData;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prefix);
        stringBuffer.append(params);
        stringBuffer.append("&");
        stringBuffer.append("MERCHANTID=");
        stringBuffer.append(ccbReqDataEntity.MERCHANTID);
        stringBuffer.append("&");
        stringBuffer.append("POSID=");
        stringBuffer.append(ccbReqDataEntity.POSID);
        stringBuffer.append("&");
        stringBuffer.append("BRANCHID=");
        stringBuffer.append(ccbReqDataEntity.BRANCHID);
        stringBuffer.append("&");
        stringBuffer.append("ORDERID=");
        stringBuffer.append(ccbReqDataEntity.ORDERID);
        stringBuffer.append("&");
        stringBuffer.append("PAYMENT=");
        stringBuffer.append(ccbReqDataEntity.PAYMENT);
        stringBuffer.append("&");
        stringBuffer.append("CURCODE=");
        stringBuffer.append(ccbReqDataEntity.CURCODE);
        stringBuffer.append("&");
        stringBuffer.append("TXCODE=");
        stringBuffer.append(ccbReqDataEntity.TXCODE);
        stringBuffer.append("&");
        stringBuffer.append("REMARK1=");
        stringBuffer.append(ccbReqDataEntity.REMARK1);
        stringBuffer.append("&");
        stringBuffer.append("REMARK2=");
        stringBuffer.append(ccbReqDataEntity.REMARK2);
        stringBuffer.append("&");
        stringBuffer.append("RETURNTYPE=");
        stringBuffer.append(ccbReqDataEntity.RETURNTYPE);
        stringBuffer.append("&");
        stringBuffer.append("TIMEOUT=");
        stringBuffer.append(ccbReqDataEntity.TIMEOUT);
        stringBuffer.append("&");
        stringBuffer.append("MAC=");
        stringBuffer.append(cmbInfo.data.MAC);
        String URL = stringBuffer.toString();

        // Opened under CMB_RESULT, so onActivityResult closes the screen on RESULT_OK while no CMB
        // order data is held.
        Intent intent = new Intent(RechargeActivity.this, WebViewCCBActivity.class);

        intent.putExtra("SetJavaScriptEnabled", true);
        intent.putExtra("title", "建行数字人民币支付");
        intent.putExtra("url", URL);
        startActivityForResult(intent, CMB_RESULT);
    }
    // 跳转建行龙付通
    private void startCcb_l_Pay(ResRechargeCCBLInfo cmbInfo) {

        // The server supplies the complete payment URL, so only a null response or null data is
        // rejected.
        if (cmbInfo == null || cmbInfo.data == null ){
            TagUtil.showToast("数据错误");
            return;
        }

        CcbLDataEntity ccbLData = cmbInfo.data;
        String URL = ccbLData.getPy_URL();
        Intent intent = new Intent(RechargeActivity.this, WebViewCCBActivity.class);

        intent.putExtra("SetJavaScriptEnabled", true);
        intent.putExtra("title", "建行龙支付");
        intent.putExtra("url", URL);
        startActivityForResult(intent, CMB_RESULT);
    }

    /**
     * 请求支付结果
     */
    private void requestOrderResult(String code) {
        // Undated query, answered as PAY_ORDER_RESULT.
        requestOrderResult(code, null);
    }
    /**
     * 请求支付结果
     */
    private void requestOrderResult(String code, String date) {
        // An empty or null date selects PAY_ORDER_RESULT and any date selects
        // PAY_ORDER_RESULT_WITH_CMB; in the handler this choice only changes the failure message.
        DataCenter.getInstance(this).requestOrderResult(
                SettingPreferences.getInstance().getParkNo(),
                TextUtils.isEmpty(date)?PAY_ORDER_RESULT:PAY_ORDER_RESULT_WITH_CMB,
                handler, ResRechargeResult.class, code, date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes the screen for PAY_ORDER_RESULT, or for a RESULT_OK CMB_RESULT return while no
        // CMB order data is held, such as after a CCB WebView payment; with CMB order data the
        // screen stays open for the delayed result query.
        super.onActivityResult(requestCode, resultCode, data);
        // Both order queries below need the saved result and do nothing while it is null.
        if (requestCode == CAIFUTONG_PAY_RESULT && resultCode == RESULT_OK) { // 财付通
            if (result != null) {
                requestOrderResult(result.data.rechargeno);
            }
        } else if (requestCode == ALIPAY_RESULT && resultCode == RESULT_OK) { // 支付宝
            if (result != null) {
                requestOrderResult(result.data.rechargeno);
            }
        } else if (requestCode == PAY_ORDER_RESULT
                || (requestCode == CMB_RESULT && resultCode == RESULT_OK
                        && (resultWithCmb == null || resultWithCmb.data == null
                        || resultWithCmb.data.reqData == null))) {
            // 有招商一网通订单时不关闭界面
            finish();
        }
    }
    /**
     * Does nothing without CMB order data; otherwise shows the progress bar and posts the order
     * data with a 4000 ms delay, to be handled as RESULT_DELAYED_REQUEST.
     */
    private void toReqCmbResult() {
        if (resultWithCmb == null || resultWithCmb.data == null || resultWithCmb.data.reqData == null) {
            return;
        } else {
            showProgressDialogBar();
            Message message = new Message();
            message.arg1 = RESULT_DELAYED_REQUEST;
            message.obj = resultWithCmb.data.reqData;
            handler.sendMessageDelayed(message, 4000);
        }
    }


    /**
     * RxBus subscriber for Boolean events tagged "cmb15"; the value itself is ignored.
     */
    @RxBusReact(clazz = Boolean.class, tag = "cmb15")
    public void toReqCmbResultRx(Boolean sucess){
        toReqCmbResult();
    }

    /**
     * Creates the dialog once and reuses it on later calls.
     */
    private void showProgressDialogBar(){
        if(mProgressDialogBar==null) {
            mProgressDialogBar = ProgressDialogBarCp.createDialog(RechargeActivity.this);
        }
        mProgressDialogBar.show();
    }

    private void dismissProgressDialogBar(){
        if(mProgressDialogBar != null)
            mProgressDialogBar.dismiss();
    }

    /**
     * 显示支付成功对话框
     */
    private void showSuccessDialog(String money) {
        // Writes the given figure into the balance view, which is left blank when money is empty.
        TextView moneyUserTv = (TextView) findViewById(R.id.money_tv);
        moneyUserTv.setText(money);
        // From the registration page a modal dialog appears, and its confirm opens MainActivity
        // and calls ActManager.quitPayActivity; other entries get a toast chosen by continuePay.
        if (ICOME_TYPE == REGISTER_PAGE_ICOME) {
            final PromptDialog promptdialog = new PromptDialog(this);
            promptdialog.setCanceledOnTouchOutside(false);
            promptdialog.show();
            Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
            Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
            dialogbut.setText("确定");
            dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
            promptdialog.setProgressIMG(R.drawable.right_icon);
            dialogCal.setVisibility(View.GONE);
            dialogbut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RechargeActivity.this, MainActivity.class);
                    RechargeActivity.this.startActivity(intent);
                    promptdialog.dismiss();
                    ActManager.getInstance().quitPayActivity();
                }
            });
            TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
            tv.setText(getDialigStr(money));
        } else {
            switch (continuePay) {
                case 0://默认
                    TagUtil.showToast(getDialigStr(money));
                    break;
                case 1:
                    TagUtil.showToast("充值成功，请继续进行停车缴费操作");
                    break;
                case 2:
                    TagUtil.showToast("充值成功，请继续进行补缴欠费操作");
                    break;
                case 3:
                    TagUtil.showToast("充值成功，请继续进行次日续时操作");
                    break;
                default:
                    TagUtil.showToast(getDialigStr(money));
                    break;
            }
        }
    }

    /**
     * An empty amount gives the plain success text; otherwise the text includes the balance.
     */
    private String getDialigStr(String money) {
        String string = "您已充值成功";
        if(!TextUtils.isEmpty(money))
            string = "充值成功 ,您的账户余额为 ￥" + money;
        return string;
    }
}
