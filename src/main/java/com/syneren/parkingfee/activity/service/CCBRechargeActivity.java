/*
 * Lets the user top up their account balance from a bank card whose number arrives in the
 * launching intent, then reports the outcome. initView masks the card number and enables the
 * submit button only while the amount field has text. onClick fills preset amounts, checks the
 * amount against the limits in RechargeActivity, asks for a six-digit pay password and sends the
 * request through DataCenter. The ResultHandler then shows either a success dialog, whose
 * follow-up depends on RechargeActivity.ICOME_TYPE and continuePay, or a remaining-attempts
 * warning; the activity is the click listener for its own views and for these dialogs.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.parking.FastParkActivity;
import com.syneren.parkingfee.activity.parking.ParkAddTimeActivity;
import com.syneren.parkingfee.activity.user.PersonalInfoActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResRecharge;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.PayPwDialog;
import com.syneren.parkingfee.view.PromptDialog;

public class CCBRechargeActivity extends BaseActivity implements OnClickListener{

    private Button money_btn;
    private EditText getMoneyRecharge;
    /**
     * Read from the "continuePay" extra, defaulting to 0; in showSuccessDialog the values 1, 2 and
     * 3 pick the screen to return to, and any other value leads to MainActivity.
     */
    public int continuePay = 0;
    /**
     * Full card number from the "bankNUN" extra; shown masked, but sent unmasked as the bank code
     * of the request.
     */
    private String banknun;
    /**
     * Created anew each time the amount passes validation; the ok_btn case reads the password from
     * it, so that case relies on a dialog having been shown.
     */
    private PayPwDialog dialog = null;
    private SettingPreferences sf = null;
    /**
     * Only created on a failed response that carries IllegalTimes; the prompt_cal and prompt_sub
     * cases of onClick dismiss it.
     */
    private CustomDialog customDialog = null;
    /**
     * Set in showSuccessDialog before its button can be tapped; when non-null, the tap starts it.
     */
    private Intent intentDialog;
    /**
     * Screen that finishBeforeActivity is asked about on the success tap; null when the default
     * branch ran.
     */
    private Class classDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window, where the pay password is typed, is excluded
        // from screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccb_recharge);
        continuePay = getIntent().getIntExtra("continuePay", 0);
        // Registering as a pay activity lets quitPayActivity close this screen together with the
        // rest of the payment flow after a successful top-up.
        ActManager.getInstance().addActivity(this);
        ActManager.getInstance().addPayActivity(this);
        initView();
        sf = SettingPreferences.getInstance();
    }

    private void initView() {
        AppUiUtil.initTitleLayout("建行充值", this, null);
        banknun = getIntent().getStringExtra("bankNUN");
        // Masking keeps the first four and last four characters, e.g. "6227001234567890" becomes
        // "6227****7890"; a null extra or one shorter than four characters throws here.
        String s1 = banknun.substring(0,4);
        String showbank = s1+"****"+banknun.substring(banknun.length()-4,banknun.length());
        TextView tv = (TextView) this.findViewById(R.id.ccb_showBank);
        tv.setText(showbank);
        getMoneyRecharge = (EditText) findViewById(R.id.money_rechargeEdit);
        money_btn = (Button) findViewById(R.id.money_bank_btn);
        money_btn.setOnClickListener(this);
        // Starts disabled because the amount field starts empty; the watcher below toggles it.
        money_btn.setEnabled(false);
        findViewById(R.id.getmoney_50).setOnClickListener(this);
        findViewById(R.id.getmoney_100).setOnClickListener(this);
        findViewById(R.id.getmoney_200).setOnClickListener(this);
        findViewById(R.id.getmoney_500).setOnClickListener(this);

        getMoneyRecharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs for typed text and for the preset buttons' setText; moving the cursor to
                // the end means a preset like "100" leaves the cursor after the last digit.
                if (getMoneyRecharge.getText().toString().length() > 0) {
                    money_btn.setEnabled(true);
                    money_btn.setBackgroundResource(R.drawable.login_btn_selector);
                    getMoneyRecharge.setSelection(getMoneyRecharge.getText().toString().length());
                } else {
                    money_btn.setEnabled(false);
                    money_btn.setBackgroundResource(R.drawable.login_btn_press);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            // Preset amounts only fill the field; validation still happens when the submit button
            // is pressed.
            case R.id.getmoney_50: //50元
                getMoneyRecharge.setText("50");
                break;
            case R.id.getmoney_100: //100元
                getMoneyRecharge.setText("100");
                break;
            case R.id.getmoney_200: //200元
                getMoneyRecharge.setText("200");
                break;
            case R.id.getmoney_500: //500元
                getMoneyRecharge.setText("500");
                break;
            case R.id.money_bank_btn: //充值点击按钮
                String money = getMoneyRecharge.getText().toString();
                if (money.equals("")) {
                    TagUtil.showToast(this, "请输入充值金额");
                    return;
                }
                // A value that parses to zero, such as "0" or "0.00", is rejected with the same
                // empty-amount message.
                double num = MathsUtil.parseDouble(money);
                if (num == 0) {
                    TagUtil.showToast(this, "请输入充值金额");
                    return;
                }
                // Minimum and maximum single top-up come from RechargeActivity; the message casts
                // them to int, so fractional limits would be shown truncated.
                if (MathsUtil.parseDouble(money) < RechargeActivity.MIN_RECHARGE) {
                    TagUtil.showToast(this, "充值金额不得少于" + (int)RechargeActivity.MIN_RECHARGE + "元");
                    return;
                }
                if (MathsUtil.parseDouble(money) > RechargeActivity.MAX_RECHARGE) {
                    TagUtil.showToast(this, "充值金额不得超过" + (int) RechargeActivity.MAX_RECHARGE + "元");
                    return;
                }
                // 充值后账户余额超过上限时提示
                double sum = SettingPreferences.getInstance().getUserBalanceNum() + num;
                // Example: a stored balance of 4800 plus 500 entered gives 5300; if that exceeds
                // TOTAL_RECHARGE only a prompt is shown and no password dialog opens.
                if (sum > RechargeActivity.TOTAL_RECHARGE) {
                    showDialog("您充值的账户余额已超过" + (int) RechargeActivity.TOTAL_RECHARGE + "元，请确认");
                    return;
                }
                // The dialog's ok_btn is routed back to this onClick, where the ok_btn case picks
                // it up.
                dialog = new PayPwDialog(this);
                dialog.show();
                dialog.setButtonOnClickListener(CCBRechargeActivity.this);
                break;
            case R.id.ok_btn: //确定按钮点击事件
                EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
                String str = editTx.getText().toString();
                // The password must be exactly six characters; otherwise the dialog stays open for
                // another try.
                if (!str.equals("") && str.length() == 6) {
                    // The amount is read again from the field rather than reusing the validated
                    // value; the field cannot change while the modal dialog is open.
                    requestRechange(str, sf.getParkNo(), banknun, getMoneyRecharge.getText().toString());
                    dialog.dismiss();
                } else {
                    TagUtil.showToast(this, "请输入六位数密码");
                }
                break;
            case R.id.prompt_cal: // 取消
                // Reached from customDialog, whose buttons were wired to this listener in the
                // handler; the other prompt dialogs set their own listeners.
                customDialog.dismiss();
                break;
            case R.id.prompt_sub: // 找回密码
                // Sends the user to the personal-info screen to recover the password, then closes
                // the warning.
                Intent intent2 = new Intent(this, PersonalInfoActivity.class);
                startActivity(intent2);
                customDialog.dismiss();
                break;
        }
    }

    /**
     *  请求充值接口
     * @param paypwd
     * @param parkuserid
     * @param bankcode
     * @param price
     */
    private void requestRechange(String paypwd, String parkuserid, String bankcode, String price) {
        // The 1 passed here is the value the handler compares with msg.arg1 before acting on a
        // response.
        DataCenter.getInstance(this).requestRechange(SettingPreferences.getInstance().getParkNo(), 1, handler, ResRecharge.class, bankcode, price, paypwd);
    }


    /**
     * 抓取result数据
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TagUtil.showLogDebug("msg.what=" + msg.what);
            if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 1) { //请求充值接口成功时
                // The amount shown is whatever the field holds when the response arrives.
                showSuccessDialog(getMoneyRecharge.getText().toString());
            } else if (msg.what == ResultHandler.RESPONSE_FAIL && msg.arg1 == 1) { //请求支付密码接口
                // On failure the body is cast to ResRecharge; a failure without IllegalTimes gets
                // no dialog from this handler.
                ResRecharge res = (ResRecharge) msg.obj;
                if (res.data.IllegalTimes != null) {
                    customDialog = new CustomDialog(CCBRechargeActivity.this);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    final Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
                    final Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
                    customDialog.setProgressIMG(R.drawable.wrong_icon);
                    dialogCal.setText("取消");
                    dialogbut.setText("找回密码");
                    customDialog.setCancelButtonOnClickListener(CCBRechargeActivity.this);
                    customDialog.setSubButtonOnClickListener(CCBRechargeActivity.this);
                    // The limit is ten attempts: an IllegalTimes of 3 shows 7 chances left; 10 or
                    // more shows the locked message, hides the recovery button and relabels cancel
                    // as confirm.
                    int count = MathsUtil.parseInt(res.data.IllegalTimes);
                    if (count < 10) {
                        customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
                    } else {
                        customDialog.setProgressMsg("您的支付密码已被锁定,无法支付");
                        dialogbut.setVisibility(View.GONE);
                        dialogCal.setText("确定");
                    }
                }
            }
        }

    };

    /**
     * Single-button notice used for the balance-cap warning; the cancel button is hidden and the
     * remaining button only dismisses.
     */
    private void showDialog(String str) {
        final PromptDialog promptdialog = new PromptDialog(this);
        promptdialog.show();
        promptdialog.setSubButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                promptdialog.dismiss();
            }
        });
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
        dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
        dialogCal.setVisibility(View.GONE);
        TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
        tv.setText(str);

    }

    /**
     * 充值成功后的提示框
     * @param money 充值金额
     */
    private void showSuccessDialog(String money) {
        final PromptDialog promptdialog = new PromptDialog(this);
        promptdialog.show();
        // Touching outside does not close it, so the user must press the button whose handler
        // moves the flow on.
        promptdialog.setCanceledOnTouchOutside(false);
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);


        // With ICOME_TYPE 0 the confirm button returns to MainActivity and closes every registered
        // pay activity.
        if (RechargeActivity.ICOME_TYPE == 0) {
            dialogbut.setText("确定");
            dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
            promptdialog.setProgressIMG(R.drawable.right_icon);
            dialogCal.setVisibility(View.GONE);
            dialogbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CCBRechargeActivity.this, MainActivity.class);
                    startActivity(intent);
                    promptdialog.dismiss();
                    ActManager.getInstance().quitPayActivity();
                }
            });
            TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
            tv.setText("充值成功 ,您的充值金额为 ￥" + money);
        } else {
            // In this branch only the cancel button stays visible, relabelled as an
            // acknowledgement.
            dialogbut.setText("去停车");
            dialogbut.setVisibility(View.GONE);
            dialogCal.setText("知道了");
            dialogCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads intentDialog and classDialog on tap, after the switch
                    // below has filled them for this success.
                    if (intentDialog != null) {
                        startActivity(intentDialog);
                    }
                    promptdialog.dismiss();
                    ActManager.getInstance().quitPayActivity();
                    if (classDialog != null) {
                        ActManager.getInstance().finishBeforeActivity(classDialog);
                    }
                }
            });
            TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
            // Cases 1 to 3 set only classDialog, so the tap starts nothing and
            // finishBeforeActivity handles the return to that screen; the default sets only
            // intentDialog to open MainActivity.
            switch (continuePay) {
                case 1: // 停车充值
                    tv.setText("充值成功，请继续进行停车缴费操作");
                    classDialog = FastParkActivity.class;
                    break;
                case 2: // 欠费充值
                    tv.setText("充值成功，请继续进行欠费补缴操作");
                    classDialog = BackPayDetailsActivity.class;
                    break;
                case 3: // 续时充值
                    tv.setText("充值成功，请继续进行次日续时操作");
                    classDialog = ParkAddTimeActivity.class;
                    break;
                default:
                    tv.setText("充值成功 ,您的充值金额为 ￥" + money);
                    intentDialog = new Intent(this, MainActivity.class);
                    break;
            }
        }
    }




}
