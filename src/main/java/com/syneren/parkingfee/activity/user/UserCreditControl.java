/*
 * Drives a credit-card binding screen for a host Activity: getParentView stores the activity and
 * inflates the layout, and initView then finds the fields, wires listeners, the SMS receiver and
 * the image captcha, and fetches the bank list. Requesting an SMS code needs a complete image
 * captcha and valid fields. A confirm tap first checks for a payment password, then verifies the
 * SMS code through the timing helper, may ask whether the card becomes the default, and posts the
 * bind request. Replies come back through one ResultHandler keyed by arg1, and a successful bind
 * ends the activity with RESULT_OK. onDestroy releases the receiver and timer events.
 */
package com.syneren.parkingfee.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCreditBanks;
import com.syneren.parkingfee.http.mode.ResImgMsgResult;
import com.syneren.parkingfee.http.mode.TimingSaveInfo;
import com.syneren.parkingfee.mvp.functionutil.SetPayPwdUtil;
import com.syneren.parkingfee.mvp.functionutil.TimeingUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.SetPayPwdUtilImpl;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.TimeingUtilImpl;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ClearEditText;
import com.syneren.parkingfee.view.IndentifyTextView;
import com.syneren.parkingfee.view.PopwindowSelectCreditBank;
import com.syneren.parkingfee.view.SimpleTextWatcher;
import com.syneren.parkingfee.view.msg.ImgMsgView;

import java.net.URLEncoder;

/**
 * Serves as the click listener for the confirm, get-code, bank-row and agreement views, and keeps
 * all screen state in its fields.
 */
public class UserCreditControl implements View.OnClickListener {
    private Activity context;
    private View parentView;
    private ClearEditText etCreditNum;
    private ClearEditText etUserName;
    private ClearEditText etIdentityCode;
    private ClearEditText etValidatyDate;
    private ClearEditText etCvnNum;
    private ClearEditText etUserPhone;
    private TextView txBankName;
    private ClearEditText etCode;
    private Button btnConfirm;
    private ResultHandler handler;
    /**
     * arg1 tags for the two requests; the handler compares msg.arg1 with these to send bind
     * replies to solveBindCredit and bank lists to sovleBanks.
     */
    private final int HANDLER_BIND_CREDIT = 1;
    private final int HANDLER_BIND_BANK_LIST = 2;
    private IndentifyTextView btnGetCode;
    private TimeingUtil timeingUtil;
    private ImgMsgView imgMsgView;
    /**
     * Sent with the bind request as 1 or 0; it stays 1 when creditsCount is 0 and no default-card
     * dialog is shown.
     */
    private int ifdefault = 1;
    private SMSBroadcastReceiver smsBoradCast = new SMSBroadcastReceiver();
    private ResCreditBanks resCreditBanks;
    private PopwindowSelectCreditBank dialogBanks;
    /**
     * Read from the intent extra count, 0 when absent; above 0 the user is asked whether the new
     * card becomes the default.
     */
    private int creditsCount;
    private boolean isFromFast;
    // 是否勾选同意协议
    private boolean isChecked = false;
    /**
     * Set only when a bank is picked from the popup; hasVeriInfoSuccess checks the bank label
     * text, not this id.
     */
    private String bankId = "";
    private TextView txAgreement;
    private CheckBox boxCheck;
    private boolean isSetted = false;
    private SetPayPwdUtilImpl mSetPayPwdUtil;


    private void initHandler() {
        handler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what == ResultHandler.RESPONSE_SUCCESS are acted on, routed by arg1 to the request that
                // sent them.
                if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == HANDLER_BIND_CREDIT) {
                    solveBindCredit(msg.obj);
                } else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == HANDLER_BIND_BANK_LIST) {
                    sovleBanks(msg.obj);
                }
            }
        };
    }

    /**
     * Caches the list for later taps; dialogBanks is built only in showBanks, so while no popup
     * exists the list is just stored and shown on the next tap.
     */
    private void sovleBanks(Object object) {
        resCreditBanks = (ResCreditBanks) object;
        if (dialogBanks != null) {
            showBanks();
        }
    }

    private void showBanks() {
        // Without a cached list a tap only re-requests the banks, and the popup opens on a later
        // tap once the list has arrived.
        if (resCreditBanks == null) {
            reqBanks();
            return;
        }
        // The popup and its adapter are built once from the first list and reused, so later list
        // replies do not change its rows.
        if (dialogBanks == null) {
            // Leaves setDip2px(context, 10) on each side and setDip2px(context, 120) at top and
            // bottom; if that helper returns 30 and 360 on a 1080 by 1920 screen, the popup is
            // 1020 by 1200.
            int mPopWidth = BaseActivity.mScreenWidth - 2 * DataFormatUtil.setDip2px(context, 10);
            int mPopHeigh = BaseActivity.mScreenHeight - 2 * DataFormatUtil.setDip2px(context, 120);
            int length = resCreditBanks.data.items.size();
            String[] string = new String[length];
            for (int i = 0; i < length; ++i) {
                string[i] = resCreditBanks.data.items.get(i).CreditBankName;
            }
            ArrayAdapter<String> adapterTrades = new ArrayAdapter<String>(context, R.layout.item_banklist, string);
            dialogBanks = new PopwindowSelectCreditBank(context, adapterTrades, mPopWidth, mPopHeigh, itemClick);
        }
        dialogBanks.showBanks(parentView);
    }

    public PopwindowSelectCreditBank.ItemClick itemClick = new PopwindowSelectCreditBank.ItemClick() {

        @Override
        public void onBankItemClick(int position) {
            // position indexes the same items list the adapter was built from, so the id and the
            // shown name come from one entry.
            bankId = resCreditBanks.data.items.get(position).CreditBankId;
            txBankName.setText(resCreditBanks.data.items.get(position).CreditBankName);
        }
    };


    /**
     * The dialog's button sets RESULT_OK and finishes the activity, so the caller sees the bind
     * result only after the message is dismissed.
     */
    private void solveBindCredit(Object obj) {
        ResBase resBase = (ResBase) obj;
        AppFunctionUtil.showOnlyMsgDialog(context, resBase.msg, new AppFunctionUtil.ParkCallBackListener() {
            @Override
            public void callBackOnly() {
                context.setResult(Activity.RESULT_OK);
                context.finish();
            }
        }, false);
    }


    /**
     * Must be called before initView, since initView and every later step read the context and
     * parentView stored here.
     */
    public View getParentView(Activity activity) {
        this.context = activity;
        parentView = ((LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_bind_bank_partner, null);
        return parentView;
    }


    public void initView() {
        AppUiUtil.initTitleLayout("绑定信用卡", context, null);
        etCreditNum = (ClearEditText) parentView.findViewById(R.id.et_credit_num);
        txBankName = (TextView) parentView.findViewById(R.id.tx_bank_name);
        etUserName = (ClearEditText) parentView.findViewById(R.id.et_credit_user_name);
        etIdentityCode = (ClearEditText) parentView.findViewById(R.id.et_credit_identity_code);
        etValidatyDate = (ClearEditText) parentView.findViewById(R.id.et_credit_term_validity);
        etCvnNum = (ClearEditText) parentView.findViewById(R.id.et_credit_veri_code);
        etUserPhone = (ClearEditText) parentView.findViewById(R.id.et_user_phone);
        boxCheck = (CheckBox) parentView.findViewById(R.id.save_check);
        txAgreement = (TextView) parentView.findViewById(R.id.tx_agreement);
        txAgreement.setOnClickListener(this);
        setCheckBoxLisenter();

        // The card, id, date, CVN and phone fields share watcher, which reruns the field check on
        // each edit; only the SMS code field uses watcherVeri, which drives the confirm state.
        etCreditNum.addTextChangedListener(watcher);
        etUserName.addTextChangedListener(nameWatcher);
        etUserName.setInputType(InputType.TYPE_CLASS_TEXT);
        etIdentityCode.addTextChangedListener(watcher);
        etValidatyDate.addTextChangedListener(watcher);
        etCvnNum.addTextChangedListener(watcher);
        etUserPhone.addTextChangedListener(watcher);
        etCode = (ClearEditText) parentView.findViewById(R.id.et_verifacation_code);
        etCode.addTextChangedListener(watcherVeri);
        parentView.findViewById(R.id.rl_bank_name_select).setOnClickListener(this);
        btnGetCode = (IndentifyTextView) parentView.findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        btnConfirm = (Button) parentView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        // Confirm starts enabled; isCanConfirm and the canRequest callback change it later.
        setBtnBackground(btnConfirm, true);
        // initData creates the handler and timing helper that the callbacks use, and
        // checkHasPaypwd must follow initCheckPwd because it uses mSetPayPwdUtil.
        initReceiver();
        initData();
        initImgMsg();
        initCheckPwd();
        checkHasPaypwd();
    }

    private boolean isFirstCheck = true;

    /**
     * The listener stays attached, so every later checkHasPaypwd call reports through it.
     */
    private void initCheckPwd() {
        mSetPayPwdUtil = new SetPayPwdUtilImpl(context);
        mSetPayPwdUtil.setListener(new SetPayPwdUtil.PaypwdUtilListener() {
            @Override
            public void setPwdTimeout() {
                TagUtil.showToast("请求超时");
            }

            @Override
            public void checkPaypwdSuccss() {
                // initView calls checkHasPaypwd once on startup, and its success is swallowed
                // unless confirm was tapped first, so opening the screen does not start a bind.
                // Every success after a confirm tap goes on to toBindCredit.
                if (isFirstCheck) {
                    isFirstCheck = false;
                } else {
                    toBindCredit();
                }
            }
        });
    }

    private void checkHasPaypwd() {
        mSetPayPwdUtil.checkHasPaypwd();
    }

    private void initImgMsg() {
        imgMsgView = (ImgMsgView) parentView.findViewById(R.id.msg);
        // Edits in the captcha input rerun the same field check as the card fields.
        imgMsgView.setTextWatch(watcher);
        imgMsgView.setCallback(new ImgMsgView.ImgMagCallback() {
            @Override
            public void imgMsgClick() {
                // The captcha is loaded for the phone number currently typed.
                imgMsgView.startLoad(getEditContent(etUserPhone));
            }
        });
    }

    private void setCheckBoxLisenter() {
        boxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The parameter shadows the field, so the field is set through the outer instance
                // before confirm is re-evaluated.
                UserCreditControl.this.isChecked = isChecked;
                isCanConfirm();
            }
        });
    }


    private void initReceiver() {
        // The receiver is handed the SMS code field; onDestroy unregisters it.
        smsBoradCast.registerSMSBroadCast(context, etCode);
    }

    private void initData() {
        initHandler();
        if (timeingUtil == null) {
            timeingUtil = new TimeingUtilImpl(context);
        }
        // Both extras fall back when absent: count to 0 and from_fast to false.
        creditsCount = context.getIntent().getIntExtra("count", 0);
        isFromFast = context.getIntent().getBooleanExtra("from_fast", false);
        reqBanks();
    }

    private TextWatcher nameWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reruns the field check and caps the name at 20 characters on every edit.
            checkContent();
            if (s.toString().matches("[a-zA-Z]+")) {
                etUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            } else {
                etUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }
        }
    };


    private TextWatcher watcher = new SimpleTextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkContent();
        }
    };
    private TextWatcher watcherVeri = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isCanConfirm();
        }
    };


    private void checkContent() {
        hasGetVeriCode();
    }

    private void isCanConfirm() {
        // Confirm is enabled only with exactly six code characters, a code already requested per
        // timeingUtil.isGetCode, and the agreement box ticked; a five-character code disables it
        // whatever the other two states are.
        if (getEditContent(etCode).length() == 6) {
            if (timeingUtil.isGetCode() && isChecked) {
                setBtnBackground(btnConfirm, true);
            } else {
                setBtnBackground(btnConfirm, false);
            }
        } else {
            setBtnBackground(btnConfirm, false);
        }
    }

    /**
     * Looser than hasVeriInfoSuccess: an 11-character card number passes here while submitting
     * needs at least 15, and the CVN only has to be non-empty.
     */
    private boolean hasGetVeriCode() {
        String creditNum = getEditContent(etCreditNum);
        String userName = getEditContent(etUserName);
        String idCode = getEditContent(etIdentityCode);
        String valiDate = getEditContent(etValidatyDate).replace("/", "");
        String vrfCode = getEditContent(etCvnNum);
        String phone = getEditContent(etUserPhone);
        if ((creditNum.length() > 10)
                && !TextUtils.isEmpty(userName)
                && (idCode.length() >= 8)
                && !TextUtils.isEmpty(valiDate)
                && !TextUtils.isEmpty(vrfCode)
                && !TextUtils.isEmpty(phone)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trims surrounding whitespace before passing the text to DataFormatUtil.deleterTrim; every
     * field read in this class goes through here.
     */
    private String getEditContent(EditText edit) {
        return DataFormatUtil.deleterTrim(edit.getText().toString().trim());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // 检测是否有支付密码
                isFirstCheck = false;
                checkHasPaypwd();
                break;
            case R.id.btn_get_code:
                toGetCode();
                break;
            case R.id.rl_bank_name_select:
                AppUiUtil.hideKeyBoard(context);
                showBanks();
                break;
            case R.id.tx_agreement:
                Bundle bundle = new Bundle();
                bundle.putString("title", "快捷支付服务及相关协议");
                bundle.putString("url", HttpUrl.BindCreditAgreement_Url);
                // The agreement page opens in WebViewActivity with its title and
                // HttpUrl.BindCreditAgreement_Url passed under the bundle keys title and url.
                AppFunctionUtil.openActivityWithBundle(context, WebViewActivity.class, bundle);
                break;
        }
    }

    private void toGetCode() {
        ResImgMsgResult resImgMsgResult = imgMsgView.getState();
        // An incomplete image captcha stops the request and shows the message from its state.
        if (!resImgMsgResult.isComplete()) {
            TagUtil.showToast(resImgMsgResult.getMsg());
            return;
        }
        // Passing false skips the agreement check, so a code can be requested before the box is
        // ticked; the full check runs again on confirm.
        TimingSaveInfo info = hasVeriInfoSuccess(false);
        if (info == null) {
            return;
        }
        // A new callback is set on each request so countdown and verification events reach this
        // screen's views.
        timeingUtil.setCallBack(new CreditTimingCallBack());
        // The typed captcha text and its sno from the captcha state go with the card details.
        timeingUtil.reqTiming(info, resImgMsgResult.getInputStr(), resImgMsgResult.getSno());
    }

    private void logicBindCredit() {
        // When cards are already bound, either dialog answer sends the bind, with ifdefault 1 for
        // the first button and 0 for the second.
        if (creditsCount > 0) {
            AppFunctionUtil.showSelectMsgDialog(context, "您需要设置本卡为支付默认卡吗?", new AppFunctionUtil.ParkCallBackListener() {
                @Override
                public void callBackOnly() {
                    isSetted = true;
                    ifdefault = 1;
                    reqBindCredit();
                }
            }, new AppFunctionUtil.ParkCallBackListener() {
                @Override
                public void callBackOnly() {
                    isSetted = true;
                    ifdefault = 0;
                    reqBindCredit();
                }
            }, false, "需要", "不需要");
        } else {
            reqBindCredit();
        }
    }

    /**
     * Reached from the password-check success; timeingUtil verifies the SMS code and its
     * veridateSuccess callback continues to logicBindCredit.
     */
    private void toBindCredit() {
        TimingSaveInfo info = hasVeriInfoSuccess(true);
        if (info == null) {
            return;
        }
        timeingUtil.checkCode(info);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast, returning null,
     * which every caller treats as abort. The name is URL-encoded before its emptiness check,
     * which still holds because an empty string encodes to an empty string.
     */
    private TimingSaveInfo hasVeriInfoSuccess(boolean isCheckServiceRule) {
        String bankName = txBankName.getText().toString().trim();
        String creditNum = getEditContent(etCreditNum);
        String userName = URLEncoder.encode(getEditContent(etUserName));
        String idCode = getEditContent(etIdentityCode);
        // Slashes are removed, so an entry such as 12/34 becomes 1234 before the emptiness check.
        String valiDate = getEditContent(etValidatyDate).replace("/", "");
        String vrfCode = getEditContent(etCvnNum);
        String phone = getEditContent(etUserPhone);
        String code = getEditContent(etCode);
        if (TextUtils.isEmpty(bankName)) {
            TagUtil.showToast(context, "请选择银行");
            return null;
        }
        if (TextUtils.isEmpty(creditNum)) {
            TagUtil.showToast(context, "请输入信用卡号");
            return null;
        } else if (creditNum.length() < 15) {
            TagUtil.showToast(context, "请输入正确的信用卡号");
            return null;
        }
        if (TextUtils.isEmpty(valiDate)) {
            TagUtil.showToast(context, "请输入卡有效期");
            return null;
        }
        if (TextUtils.isEmpty(vrfCode)) {
            TagUtil.showToast(context, "请输入卡验证码");
            return null;
        } else if (vrfCode.length() != 3) {
            TagUtil.showToast(context, "请输入3位卡验证码");
            return null;
        }
        if (TextUtils.isEmpty(userName)) {
            TagUtil.showToast(context, "请输入姓名");
            return null;
        }
        // The format is tested on the raw name, since the encoded form may hold percent signs.
        if (!StringsUtil.isChineseOrChar(getEditContent(etUserName))) {
            TagUtil.showToast(context, "输入的姓名格式有误");
            return null;
        }

        if (TextUtils.isEmpty(idCode)) {
            TagUtil.showToast(context, "请输入身份证号");
            return null;
        } else if (!StringsUtil.isNumberOrChar(idCode) || (idCode.length() < 8)) {
            TagUtil.showToast(context, "请输入正确的身份证号");
            return null;
        } else if (!TextUtils.isEmpty(idCode) && !StringsUtil.isNumberOrChar(idCode)) {
            TagUtil.showToast(context, "请输入正确的身份证号");
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            TagUtil.showToast(context, "请输入手机号码");
            return null;
        } else if (!TextUtils.isEmpty(phone) && (phone.length() != 11 || !phone.substring(0, 1).equals("1"))) {
            TagUtil.showToast(context, "手机号码格式错误");
            return null;
        }
        // Enforced only when isCheckServiceRule is true, that is on confirm and bind, not when
        // requesting a code.
        if (!isChecked && isCheckServiceRule) {  // 快捷支付协议检测
            TagUtil.showToast(context, "请先阅读并同意《快捷支付服务及相关协议》");
            return null;
        }
        // Card number and id are transformed by MathsUtil.DEXString, then each = becomes %3D so it
        // is not read as a query separator.
        creditNum = MathsUtil.DEXString(creditNum).replaceAll("=", "%3D");
        idCode = MathsUtil.DEXString(idCode).replaceAll("=", "%3D");
        // The untransformed card number is passed last, next to the transformed one.
        TimingSaveInfo info = new TimingSaveInfo(creditNum, userName, idCode, valiDate, vrfCode, phone, code, bankId, getEditContent(etCreditNum));
        return info;
    }

    private void reqBindCredit() {
        // Runs the full check again, agreement box included, right before sending.
        TimingSaveInfo info = hasVeriInfoSuccess(true);
        if (info == null) {
            return;
        } else {
            // The account from SettingPreferences and ifdefault as a string go with the request;
            // the reply reaches handler tagged HANDLER_BIND_CREDIT.
            String account = SettingPreferences.getInstance().getParkNo();
            DataCenter.getInstance(context).reqBindCredit(account,
                    HANDLER_BIND_CREDIT, handler, ResBase.class, info, String.valueOf(ifdefault));
        }
    }

    private void reqBanks() {
        String account = SettingPreferences.getInstance().getParkNo();
        // The reply is routed to sovleBanks through HANDLER_BIND_BANK_LIST.
        DataCenter.getInstance(context).reqBinds(account, HANDLER_BIND_BANK_LIST, handler, ResCreditBanks.class);
    }

    /**
     * Enabled state and background change together: login_btn_selector when enabled,
     * login_btn_press when disabled.
     */
    private void setBtnBackground(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        view.setBackgroundResource(isEnabled ? R.drawable.login_btn_selector : R.drawable.login_btn_press);
    }


    /**
     * The host activity must call this on teardown to unregister the receiver registered in
     * initView and drop pending timing events.
     */
    public void onDestroy() {
        if (smsBoradCast != null) {
            AppFunctionUtil.unregisterReceiver(context, smsBoradCast);
        }
        if (timeingUtil != null) {
            timeingUtil.removeEvents();
        }
    }

    /**
     * 实现定时器的接口
     */
    private class CreditTimingCallBack implements TimeingUtil.CallBack {

        @Override
        public void startCount() {
            // Starts the button's own countdown when the helper reports that sending began.
            btnGetCode.startCountDonw();
        }

        @Override
        public void doTiming(String text) {
            // Each tick puts the helper's text on the button and keeps it clickable, as the final
            // tick does too.
            btnGetCode.setClickable(true);
            btnGetCode.setText(text);
        }

        @Override
        public void finishTiming(String text) {
            btnGetCode.setClickable(true);
            btnGetCode.setText(text);
        }

        @Override
        public void canRequest() {
            // Enables confirm directly, without the isCanConfirm conditions, until the next code
            // edit or checkbox change recomputes it.
            setBtnBackground(btnConfirm, true);
        }

        @Override
        public void veridateSuccess() {
            // A verified SMS code leads to the default-card question or straight to the bind
            // request.
            logicBindCredit();
        }

        @Override
        public String getCurrentInputCode() {
            // Lets the helper read the code the user typed when it verifies.
            return getEditContent(etCode);
        }

    }

}
