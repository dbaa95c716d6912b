/*
 * Drives a screen where the user either applies for a new parking session or renews an existing
 * one, chosen by the "type" intent extra. onCreate reads the extras, builds the presenter and then
 * wires the views. Entering a six-digit berth number enables the submit button and fetches that
 * berth's rules. Picking a duration or switching payment mode requests a price through the
 * presenter. The park button either submits through judgeSurePark or first asks DataCenter for the
 * user's new-energy plates, and the handler routes that reply to a dialog or to submission. The
 * berth (parkStr), the duration (timeNum, lastTime) and the park state received in the extras are
 * shared across these steps.
 */
package com.syneren.parkingfee.activity.parking;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.service.BackPayActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.BindCardActivity;
import com.syneren.parkingfee.activity.user.UserCreditActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResCarPlateList;
import com.syneren.parkingfee.http.mode.ResPark;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.mvp.functionutil.CheckBackCreditUtil;
import com.syneren.parkingfee.mvp.functionutil.PopPlateNumberUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.CheckBackCreditUtilImpl;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.PopPlateNumberUtilImpl;
import com.syneren.parkingfee.mvp.ipresenter.FastParkBuyedPresenter;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.FastParkBuyedImpl;
import com.syneren.parkingfee.mvp.iview.FastParkBuyableView;
import com.syneren.parkingfee.mvp.iview.FastParkBuyedView;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.DateDeserializer;
import com.syneren.parkingfee.util.Watermark;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.EnergyChoiceView;
import com.syneren.parkingfee.view.GroupEditTextView;
import com.syneren.parkingfee.view.numberpicker.NumberPickerView;

/**
 * 快速 续费 停车主类，
 **/
public class FastParkActivity extends BaseActivity implements View.OnClickListener,
        FastParkBuyedView, FastParkBuyableView {

    /**
     * Value 0 of the "type" extra selects the new-parking flow. Any other value is handled as
     * renewal by the branches in initView, showContinueDialog and getApplyPrice.
     */
    public static final int FAST_PARK = 0;// 停车模式
    /**
     * Request code matched in onActivityResult; a RESULT_OK return reruns the new-energy plate
     * check.
     */
    public static final int BUYABLE_FRAG_PLATE_FLAG = 1001;
    /**
     * Serves two purposes: it is the request code for the repayment screen, and it is the arg1 tag
     * of the reqParking call in reqHasBacks. The handler's arg1 == 101 test therefore catches that
     * arrears reply.
     */
    public static final int INTENT_RESULT_FLAG_BACK = 101;
    /**
     * On RESULT_OK with this request code, onActivityResult offers to resume the application
     * through showContinueDialog.
     */
    public static final int INTENT_RESULT_RECHARGE_FRAG = 1002;
    /**
     * Request code used when opening UserCreditActivity; a RESULT_OK return triggers a new
     * credit-binding check.
     */
    public static final int REQUST_CODE_BIND_CREIDT = 100;
    /**
     * A RESULT_OK return for request code 1 closes this screen through ActManager.
     */
    public static final int RESULT_RENEW = 1;
    private TextView accountTx;
    private Button parkBtn;
    private TextView title;// 本页面标题
    private TextView parkMoney;
    private View rlPayWayTip;
    private View view_nonedefult;
    private RelativeLayout allowTimeView;// 提醒用户，可选择的时间段
    private GroupEditTextView groupEdit;
    /**
     * Read from the "type" extra with a default of 0, so a missing extra means a new parking
     * application.
     */
    private int type;
    private TextView showTimeText;
    private CheckBackCreditUtil checkBackCreditUtil;
    private View viewHasBack;
    private View viewNoCard;
    private View txToRecharge;// 充值按钮
    private View periodImg;
    private View llBackCard;
    private View llFastTimer;
    private View llParkCaculate;
    private TextView txNoCard;
    private TextView txTipBack;
    private TextView txMoreDetails;
    private RelativeLayout rlay_payway;
    /**
     * Mirrors the latest berth input; setFastMainBenth writes it every time input finishes.
     */
    public String benthNumInput = "";
    private RadioButton beforePayRadio;
    private RadioButton laterPayRadio;
    private RadioGroup radiogroup;
    /**
     * Reads the same "type" extra as type. When it is 0, the initially checked payment radio comes
     * from the saved payment-way preference; otherwise pay-first is forced.
     */
    private int comingType;
    private EnergyChoiceView viewEnergy;
    /**
     * Presenter that runs the balance, berth-rule, price and apply requests. It is built in
     * initParams with this activity passed as its view.
     */
    private FastParkBuyedPresenter miFastBuyed;
    /**
     * Stored only when showMoreRule receives rules with both chargerule and chargetime; the
     * more_details click passes its data to ParkRuleActivity.
     */
    private ResPark resPark;
    public PopPlateNumberUtil popPlateUtil;
    /**
     * Sorts DataCenter replies by arg1: 101 is the arrears query sent by reqHasBacks, and 2 is the
     * new-energy plate list requested by the park button. setNoFailMsg runs after every message,
     * whatever its tag.
     */
    ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A successful arrears reply replaces the stored park state with its data and
            // refreshes the repayment tip from that state's msg.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS
                    && msg.arg1 == 101) {// 欠费信息
                ResParkState res = (ResParkState) msg.obj;
                if (res != null) {
                    resParkState = res.data;
                }
                handleBackTip(resParkState.msg);
            }
            // For the plate list, a failed or timed-out request still goes on to judgeSurePark, so
            // a lookup error does not block the application.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS
                    && msg.arg1 == 2) {// this is car plate list
                handlePlateData(msg.obj);
            } else if ((msg.what == ResultHandler.RESPONSE_TIME_OUT || msg.what == ResultHandler.RESPONSE_FAIL) && msg.arg1 == 2) {// 拉取车牌失败
                handlePlateDataFail();
            }
            handler.setNoFailMsg();
        }
    };

    /**
     * The application proceeds as if the user had no new-energy plates.
     */
    private void handlePlateDataFail() {
        judgeSurePark();
    }

    private ResParkState resParkState;

    /**
     * For example, two bound plates lead to the "use new-energy car?" dialog, while an empty list
     * submits right away.
     */
    private void handlePlateData(Object obj) {
        ResCarPlateList listPlate = (ResCarPlateList) obj;
        if (listPlate.data.items.size() > 0) {
            showSelectDialog();
        } else {
            judgeSurePark();
        }
    }

    /**
     * initParams must run before initView because initView calls miFastBuyed. initData must also
     * run first, because initView reads resParkState.msg.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_park_main);
        // Overlays a watermark stamped with the current time formatted by DateDeserializer.
        Watermark.getInstance().show(this, DateDeserializer.longDateToStr(System.currentTimeMillis()));
        // Registering with ActManager lets onActivityResult close this screen through
        // ActManager.finishActivity.
        ActManager.getInstance().addActivity(this);
        initParams();
        initData();
        initView();
    }

    /**
     * Matches any run of 11 consecutive digits, keeping the first three and the last four. For
     * example, "12345678901" gives group 1 "123" and group 2 "8901", and the middle "4567" is
     * masked.
     */
    public static final String PHONE_BLUR_REGEX = "(\\d{3})\\d{4}(\\d{4})";
    public static final String PHONE_BLUR_REPLACE_REGEX = "$1****$2";

    /**
     * replaceAll masks every 11-digit run, and a string without one comes back unchanged; a null
     * phone throws NullPointerException. With the example above the result is "123****8901".
     */
    public static final String blurPhone(String phone) {
        return phone.replaceAll(PHONE_BLUR_REGEX, PHONE_BLUR_REPLACE_REGEX);
    }


    /**
     * The "data" extra carries the park state; initView reads the same extra again into parkState.
     */
    private void initData() {
        resParkState = (ResParkState) getIntent().getSerializableExtra("data");
    }

    /**
     * Always hides the no-default-card entry. The repayment entry is shown, with the tip as its
     * text, only when the tip is non-empty.
     */
    private void handleBackTip(String backTips) {
        view_nonedefult.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(backTips)) {
            txTipBack.setText(backTips);
            viewHasBack.setVisibility(View.VISIBLE);
        } else {
            viewHasBack.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化请求参数
     */
    private void initParams() {
        // getContextV returns this activity, so these are this screen's own intent and view.
        type = getContextV().getIntent().getIntExtra("type", 0);
        miFastBuyed = new FastParkBuyedImpl(getContextV(), this);
    }

    /**
     * Delegates to popPlateUtil whatever the flag; a plate chosen there reprices through the
     * listener set in initView.
     */
    public void checkEnergyPlate(boolean isClickImg) {
        popPlateUtil.checkmebnewenergycar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK, and the first matching request code wins.
        if (requestCode == BUYABLE_FRAG_PLATE_FLAG && resultCode == RESULT_OK) {//选车牌
            checkEnergyPlate(false);
        } else if (requestCode == INTENT_RESULT_FLAG_BACK && resultCode == RESULT_OK) {//还款返回
            reqHasBacks();
        } else if (requestCode == REQUST_CODE_BIND_CREIDT && resultCode == RESULT_OK) {
            checkBackCreditUtil.reqCheckBackCredit("1");
        } else if (requestCode == RESULT_RENEW && resultCode == RESULT_OK) {
            ActManager.getInstance().finishActivity(getContextV());//结束该界面
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            DBPreferences db = new DBPreferences();
            db.setOrderFlag(false, false);
            ActManager.getInstance().finishActivity(getContextV());
        } else if (resultCode == RESULT_OK && requestCode == INTENT_RESULT_RECHARGE_FRAG) {//充值成功跳转回调;
            showContinueDialog();
        }
    }

    /**
     * The prompt wording depends on type. Confirming resubmits through judgeSurePark with the
     * current berth, duration and payment mode.
     */
    private void showContinueDialog() {
        String tips;
        if (type == FAST_PARK) {
            tips = "充值成功，是否继续停车申请？";
        } else {
            tips = "充值成功，是否继续续费申请？";
        }
        AppFunctionUtil.showSelectMsgDialog(this, tips,
                new AppFunctionUtil.ParkCallBackListener() {

                    @Override
                    public void callBackOnly() {
                        judgeSurePark();
                    }
                }, true);
    }

    /**
     * After repayment, queries the park state for the saved park number again. The reply reaches
     * the handler tagged 101 and updates the repayment tip.
     */
    private void reqHasBacks() {
        DataCenter.getInstance(this).reqParking(SettingPreferences.getInstance().getParkNo(),
                INTENT_RESULT_FLAG_BACK, handler, ResParkState.class, false);
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.fast_park_help://泊车帮助
                Intent toTelintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                toTelintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(toTelintent);
                break;
            case R.id.more_details:// 查看更多规则
                Intent toRuleIntent = new Intent(this, ParkRuleActivity.class);
                toRuleIntent.putExtra("rule_info", resPark.data);
                startActivity(toRuleIntent);
                break;
            case R.id.park_btn:// 申请停车，发送code和time到后台
                // A new parking application with no energy plate selected first fetches the user's
                // bound new-energy plates under tag 2, and the handler then decides between the
                // dialog and submission. Renewals, or applications with a plate already chosen,
                // submit directly.
                if ((!viewEnergy.getEnergySelectState()) && type == FAST_PARK) {
                    DataCenter.getInstance(this).reqBindNewEnergyPlateRecord(2,
                            SettingPreferences.getInstance().getParkNo(), handler,
                            ResCarPlateList.class);
                } else {
                    judgeSurePark();
                }
                break;
            case R.id.tv_addtime_rule://追时说明
                Intent intent1 = new Intent(getContextV(), WebViewActivity.class);
                intent1.putExtra("url", HttpUrl.Order_PAY_Rule_Url);
                intent1.putExtra("title", "付费方式说明");
                startActivity(intent1);
                break;
            case R.id.tx_not_bind_credit:// 绑定信用卡
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_fast", true);
                AppFunctionUtil.openActivityWithBundleForResult(this, UserCreditActivity.class, bundle, REQUST_CODE_BIND_CREIDT);
                break;
            case R.id.tx_to_recharge:// 账户不足充值
                Intent toRechargeIntent = new Intent(this, RechargeActivity.class);
                startActivity(toRechargeIntent);
                break;
            case R.id.view_nonedefult:// 无默认还款卡
                AppFunctionUtil.openActivity(this, BindCardActivity.class);
                break;
            case R.id.view_has_back:// 还款页面
                Intent intent = new Intent(this, BackPayActivity.class);
                intent.putExtra("fromPark", true);
                this.startActivityForResult(intent, INTENT_RESULT_FLAG_BACK);
                break;
            default:
                break;
        }
    }

    /**
     * The order of steps matters. The repayment views are found before handleBackTip reads them.
     * The radio listener is registered before setChecked, so a selection change there already runs
     * getApplyPrice with lastTime 0. That call takes the "0.00" branch while parkMoney is still
     * null, which is why getApplyPrice checks it.
     */
    private void initView() {
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.head_title);
        View viewHelp = findViewById(R.id.fast_park_help);
        viewHelp.setVisibility(View.VISIBLE);
        viewHelp.setOnClickListener(this);
        TextView tv_addtime_rule = (TextView) findViewById(R.id.tv_addtime_rule);
        tv_addtime_rule.setOnClickListener(this);
        // Puts the small arrow drawable to the right of the text.
        setRightArrowImg(tv_addtime_rule);

        comingType = getIntent().getIntExtra("type", 0);
        popPlateUtil = new PopPlateNumberUtilImpl(this);
        // Choosing a plate marks it in the energy view and then reprices with the last chosen
        // duration.
        popPlateUtil.setPopPlateListener(new PopPlateNumberUtil.PlateListener() {
            @Override
            public void selecPlate(ResCarPlate resCarPlate) {
                FastParkActivity.this.setSelectEnergy(resCarPlate);
                getEnergyAppPrice();
            }
        });
        checkBackCreditUtil = new CheckBackCreditUtilImpl(this);
        checkBackCreditUtil.setFromPark(true);
        checkBackCreditUtil.setListener(new CheckBackCreditUtil.CheckBackCreditImpl() {

            @Override
            public void isBindCredit(boolean isBind, ResBase res) {
                // An unbound credit card shows the bind prompt. A non-empty server message
                // replaces the prompt text.
                int visibly = isBind ? View.GONE : View.VISIBLE;
                viewNoCard.setVisibility(visibly);
                if (res != null && !TextUtils.isEmpty(res.msg)) {
                    txNoCard.setText(res.msg);
                }
            }

            @Override
            public void hasBacks(String backTips) {
                super.hasBacks(backTips);
                handleBackTip(backTips);
            }

            // Acts only in pay-later mode: shows the card section with just the no-default-card
            // entry, hiding the bind and repayment entries.
            @Override
            public void noneDefault() {
                if (laterPayRadio.isChecked()) {
                    llBackCard.setVisibility(View.VISIBLE);
                    viewNoCard.setVisibility(View.GONE);
                    viewHasBack.setVisibility(View.GONE);
                    view_nonedefult.setVisibility(View.VISIBLE);
                }
            }
        });

        llFastTimer = findViewById(R.id.ll_fast_timer);
        llParkCaculate = findViewById(R.id.ll_park_caculate);
        llBackCard = findViewById(R.id.ll_back_card);
        viewHasBack = findViewById(R.id.view_has_back);
        viewNoCard = findViewById(R.id.tx_not_bind_credit);
        txNoCard = (TextView) findViewById(R.id.tx_no_bind_credit);
        viewHasBack.setOnClickListener(this);
        viewNoCard.setOnClickListener(this);
        txTipBack = (TextView) findViewById(R.id.fast_has_back_tip);
        view_nonedefult = findViewById(R.id.view_nonedefult);
        view_nonedefult.setOnClickListener(this);
        handleBackTip(resParkState.msg);

        // initRadioGroup
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rlay_payway = (RelativeLayout) findViewById(R.id.rlay_payway);
        beforePayRadio = (RadioButton) findViewById(R.id.pay_check);
        laterPayRadio = (RadioButton) findViewById(R.id.select_check);
        // When the pay-after feature is enabled, shows the payment-mode radios and the rule link
        // and swaps the pay-time view for the pay-after view.
        if (AppFunctionUtil.isOpenPayAfter()) {
            findViewById(R.id.tv_buyed_time).setVisibility(View.VISIBLE);
            findViewById(R.id.view_pay_time).setVisibility(View.GONE);
            findViewById(R.id.view_pay_after).setVisibility(View.VISIBLE);
            radiogroup.setVisibility(View.VISIBLE);
            tv_addtime_rule.setVisibility(View.VISIBLE);
        }

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Pay-first shows the timer and the price rows. Pay-later shows the card section
                // and rechecks credit binding. Either way getApplyPrice runs, and it shows "0.00"
                // in pay-later because it requires pay_check.
                if (checkedId == R.id.pay_check) {
                    llFastTimer.setVisibility(View.VISIBLE);
                    llParkCaculate.setVisibility(View.VISIBLE);
                    llBackCard.setVisibility(View.GONE);
                } else if (checkedId == R.id.select_check) {
                    llFastTimer.setVisibility(View.GONE);
                    llParkCaculate.setVisibility(View.GONE);
                    llBackCard.setVisibility(View.VISIBLE);
                    checkBackCreditUtil.reqCheckBackCredit("1");
                }
                getApplyPrice(lastTime);
            }
        });

        // Renewals always start in pay-first mode, which their hidden payment-way row cannot
        // change.
        if (comingType == 0) {
            if (SettingPreferences.getInstance().getIsPayedWay()) {
                beforePayRadio.setChecked(true);
            } else {
                laterPayRadio.setChecked(true);
            }
        } else {
            beforePayRadio.setChecked(true);
        }

        // 若折推账户不足，跳转充值页面
        txToRecharge = findViewById(R.id.tx_to_recharge);
        txToRecharge.setOnClickListener(this);

        // 可选择泊车时间项
        allowTimeView = (RelativeLayout) findViewById(R.id.fast_buy_time_view);
        // 时段收费的图标
        periodImg = findViewById(R.id.charge_period_img);
        // 付费方式说明
        rlPayWayTip = findViewById(R.id.rl_pay_way_tip);
        // 更多费率规则
        txMoreDetails = (TextView) findViewById(R.id.more_details);
        txMoreDetails.setOnClickListener(this);
        setRightArrowImg(txMoreDetails);
        // 预泊时时间框
        showTimeText = (TextView) findViewById(R.id.fast_order_show_time);
        // 泊位号输入
        groupEdit = (GroupEditTextView) findViewById(R.id.group_editText);
        // Each finished berth entry goes through setBackgroundByInput, which enables or disables
        // submission and fetches rules.
        groupEdit.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {

            @Override
            public void onInputFinish(String str) {
                setBackgroundByInput(str);
            }
        });
        viewEnergy = (EnergyChoiceView) findViewById(R.id.energy_choice_view);
        viewEnergy.setListener(new EnergyChoiceListenerImpl());
        // The energy view is made visible here only when isOpenEnergy returns true.
        boolean openEnergy = AppFunctionUtil.isOpenEnergy();
        if (openEnergy) {
            viewEnergy.setVisibility(View.VISIBLE);
        }
        parkState = (ResParkState) getContextV().getIntent().getSerializableExtra("data");
        accountTx = (TextView) findViewById(R.id.account_money);
        parkBtn = (Button) findViewById(R.id.park_btn);
        parkBtn.setOnClickListener(this);
        // Seeds the presenter with the balance carried in the park state, before onResume requests
        // a fresh balance.
        if (parkState != null) {
            miFastBuyed.setUserBalance(parkState.OveragePrice);
        }
        parkMoney = (TextView) findViewById(R.id.park_money);
        FastParkActivity fastActivity = getContextV();
        txToRecharge.setVisibility(View.GONE);
        NumberPickerView timerView = (NumberPickerView) findViewById(R.id.hourTime);
        // The chosen duration is stored in lastTime so that a later payment-mode switch reprices
        // with the same value.
        timerView.setPickerSelector(new NumberPickerView.NumberPickerListener() {//选择好时间后

            @Override
            public void select(float times) {
                lastTime = times;
                getApplyPrice(times);
            }
        });
        // A new application starts with the button disabled and the berth prompt shown. A renewal
        // pre-fills the berth from parkState.BerthCode, marks it valid, locks the energy choice,
        // hides the payment-way row and suppresses the soft keyboard.
        if (type == FAST_PARK) {
            fastActivity.setTitle("我要停车");
            setSureBackground(false);
            showAllowTime(noParkNumStr);
        } else {
            fastActivity.setTitle("续费");
            miFastBuyed.setValidNumber(true);
            if (parkState != null) {
                parkStr = parkState.BerthCode;
                groupEdit.setTextStr(parkStr);
                showTimeText.setText("泊位收费时段");
                viewEnergy.setUnClickState(parkState);
            }
            rlay_payway.setVisibility(View.GONE);
            // Keyboard suppression is wrapped so that any exception is only logged and the screen
            // still opens.
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                AppUiUtil.hideKeyBoard(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setRightArrowImg(TextView text) {
        Drawable nav_up = getResources().getDrawable(R.drawable.parking_apply_park_ic_small_arrow);
        // Moves the drawable's top edge down by 1dp converted to pixels, keeping its natural width
        // and height.
        nav_up.setBounds(0, 0 + DataFormatUtil.setDip2px(this, 1.0F), nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        text.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * Prompt shown in the time area while the berth field is empty.
     */
    private String noParkNumStr = "请输入地面上标记的6位泊位数字";
    /**
     * Duration sent with every price, apply and submit call; it is only updated inside
     * getApplyPrice.
     */
    private float timeNum = 0.00f;
    private ResParkState parkState = null;
    private String parkStr = "";
    private String editTxPwd = "";

    public void setSelectEnergy(ResCarPlate resCarPlate) {
        viewEnergy.setImgSelect(resCarPlate);
    }

    /**
     * An empty span hides the period icon and clears the text but leaves allowTimeView's
     * visibility as it was.
     */
    public void showAllowTime(String needpaytimespan) {
        if (!TextUtils.isEmpty(needpaytimespan)) {
            allowTimeView.setVisibility(View.VISIBLE);
            periodImg.setVisibility(View.VISIBLE);
            showTimeText.setVisibility(View.VISIBLE);
            showTimeText.setText(needpaytimespan);
        } else {
            periodImg.setVisibility(View.GONE);
            showTimeText.setText("");
        }
    }

    /**
     * Missing rules, or an empty charge rule or charge time, hide the link. The previously stored
     * resPark is then kept rather than cleared.
     */
    public void showMoreRule(ResPark resPark) {
        if (resPark == null || resPark.data == null || TextUtils.isEmpty(resPark.data.chargerule)
                || TextUtils.isEmpty(resPark.data.chargetime)) {
            txMoreDetails.setVisibility(View.GONE);
        } else {
            txMoreDetails.setVisibility(View.VISIBLE);
            this.resPark = resPark;
        }
    }

    public void showPayAccount(String str) {
        parkMoney.setText(str);
    }

    float lastTime = 0.0f;

    /**
     * For example, "12345" disables the button, updates the notice and hides the rule link.
     * "123456" enables the button and, for type 0 or 1, fetches that berth's rules.
     */
    private void setBackgroundByInput(String str) {
        parkStr = str;
        setFastMainBenth(parkStr);
        if (parkStr.length() != 6) {
            setSureBackground(false);
            setParkNotice();
            txMoreDetails.setVisibility(View.GONE);
        } else {
            setSureBackground(true);
            if (type == FAST_PARK || type == 1) {
                reqParkCodeInfo();// 拉取时段和字段规则
                periodImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets clickability and background together, so a disabled look always means clicks are
     * ignored.
     */
    public void setSureBackground(boolean canCommint) {
        parkBtn.setClickable(canCommint);
        if (canCommint) {
            parkBtn.setBackgroundResource(R.drawable.login_btn_selector);
        } else {
            parkBtn.setBackgroundResource(R.drawable.login_btn_press);
        }
    }

    private void setParkNotice() {
        // The berth prompt appears only when the field is fully empty; a partial berth clears the
        // text.
        if (TextUtils.isEmpty(parkStr)) {
            showAllowTime(noParkNumStr);
        } else {
            showAllowTime("");
        }
    }

    /**
     * Reprices with the stored duration, for example after the energy plate changes.
     */
    public void getEnergyAppPrice() {
        getApplyPrice(timeNum);
    }

    /**
     * 输入泊位输入框中内容6位真，时间大于0，就发送请求
     */
    private void getApplyPrice(float times) {
        timeNum = times;
        if (parkStr.length() == 6 && timeNum > 0.0f && radiogroup.getCheckedRadioButtonId() == R.id.pay_check) {// 泊位号为六位数且时间大于零
            if (type == FAST_PARK) {// 申请停车
                reqParkPrice(2);
            } else { // 续费时，需获取相应的
                reqRenewPrice(2);// 请求续费价格
            }
        } else {
            if (parkMoney != null) {
                parkMoney.setText("0.00");
            }
        }

    }

    /**
     * 判断用户的付费提交方式
     */
    private void judgeSurePark() {
        // Passes the pay-first flag to the presenter together with the berth, duration and energy
        // selection, and the presenter decides how to submit.
        boolean isPayedWay = radiogroup.getCheckedRadioButtonId() == R.id.pay_check ? true : false;
        miFastBuyed.judgeSurePark(isPayedWay, parkStr, timeNum, viewEnergy.getEnergySelectInfo());
    }

    /**
     * 询问是否使用新能源汽车车牌
     */
    private void showSelectDialog() {
        // "No" submits without a plate. "Yes" only opens plate selection, whose listener reprices;
        // it does not submit.
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        customDialog.setProgressMsg("是否使用新能源汽车");
        customDialog.setCancleText("否");
        customDialog.setSubText("是");
        customDialog.setCancelButtonOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeSurePark();
                customDialog.dismiss();
            }
        });
        customDialog.setSubButtonOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPlateUtil.checkmebnewenergycar();
                customDialog.dismiss();
            }
        });
    }

    /**
     * 初始化账户余额
     */
    @Override
    public void onResume() {
        // Balance and credit state are refreshed on every resume, so changes made on the recharge
        // or card screens show up on return.
        super.onResume();
        reqUserBalance();
        checkBackCreditUtil.reqCheckBackCredit("1");
    }

    /**
     * Bridges the energy view's callbacks: tapping the image opens the plate check, and cancelling
     * the selection reprices.
     */
    private class EnergyChoiceListenerImpl implements EnergyChoiceView.EnergyChoiceListener {

        @Override
        public void clickSelectImage(boolean isClickImg) {
            getContextV().checkEnergyPlate(isClickImg);
        }

        @Override
        public void cancelSelect(boolean isClickImg) {
            getEnergyAppPrice();
        }

    }

    /**
     * Exposes the park or renewal mode to the presenter side through the view interface.
     */
    @Override
    public int getFunType() {
        return type;
    }

    @Override
    public float getTimenum() {
        return timeNum;
    }

    @Override
    public FastParkActivity getContextV() {

        return this;
    }

    @Override
    public void reqUserBalance() {
        miFastBuyed.reqUserBalance();
    }

    /**
     * Clears pending failure messages on the handler before requesting rules for the current
     * berth.
     */
    @Override
    public void reqParkCodeInfo() {
        handler.setNoFailMsg();
        miFastBuyed.reqParkCodeInfo(parkStr);
    }

    @Override
    public void reqParkPrice(int flag) {
        miFastBuyed.reqParkPrice(parkStr, timeNum, flag, viewEnergy.getEnergySelectInfo());
    }

    @Override
    public void reqApplyPark(String editTxPwd) {
        miFastBuyed.reqApplyPark(parkStr, timeNum, editTxPwd);
    }

    /**
     * Renewal pricing needs the order code from parkState, so it is only reached in renewal mode,
     * where parkState came from the extras.
     */
    @Override
    public void reqRenewPrice(int flag) {
        miFastBuyed.reqRenewPrice(parkStr, timeNum, parkState.OrderCode, flag);
    }

    @Override
    public void reqRenewApply(String editTxPwd) {
        // Renews using the berth stored in parkState rather than parkStr.
        miFastBuyed.reqApplyRenew(parkState.OrderCode, timeNum, editTxPwd, parkState.BerthCode);
    }

    @Override
    public void reqParkOrder() {
        // Unlike reqApplyPark, this takes no password argument and sends the editTxPwd field
        // instead.
        miFastBuyed.reqApplyPark(parkStr, timeNum, editTxPwd);
    }

    @Override
    public void showUserBalance(String balance) {
        accountTx.setText(balance);
    }

    /**
     * Keeps the public benthNumInput field in step with parkStr.
     */
    private void setFastMainBenth(String str) {
        getContextV().benthNumInput = str;
    }
}
