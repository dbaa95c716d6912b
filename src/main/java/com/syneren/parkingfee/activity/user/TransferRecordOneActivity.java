/*
 * Shows the details of one transfer record, taken entirely from string extras on the launching
 * Intent, which TransferRecordingActivity fills from a tapped list row. onCreate runs initMap,
 * then initView, then initData2View, and that order matters: initData2View reads both the colour
 * map and the view fields the first two steps set. The status text is coloured by looking its
 * string up in the map, while the other five extras are copied straight into text views. The back
 * button finishes the screen.
 */
package com.syneren.parkingfee.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.util.AppUiUtil;

import java.util.HashMap;
import java.util.Map;

public class TransferRecordOneActivity extends BaseActivity implements View.OnClickListener {
    private TextView record_one_state;
    private TextView transfer_remoney;
    private TextView transfer_result;
    private TextView transfer_to;
    private TextView transfer_odd_numbers;
    private TextView transfer_application_date;
    private Map<String, Integer> colorMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_record_details);
        ActManager.getInstance().addActivity(this);
        initMap();
        initView();
        initData2View();
    }

    /**
     * Maps each of the four known status strings to a colour resource; both in-progress states
     * share one colour. A status string outside these four gets null from colorMap.get.
     */
    private void initMap() {
        colorMap = new HashMap<String, Integer>();
        colorMap.put("审核中", getResources().getColor(R.color.top_color));
        colorMap.put("银行处理中", getResources().getColor(R.color.top_color));
        colorMap.put("转账成功", getResources().getColor(R.color.title_tip_color));
        colorMap.put("转账失败", getResources().getColor(R.color.hight_night_color));
    }

    private void initView() {
        AppUiUtil.initTitleLayout("转账记录详情", this, this);
        record_one_state = (TextView) findViewById(R.id.tx_order_state_tip);
        transfer_remoney = (TextView) findViewById(R.id.order_account_money);
        transfer_result = (TextView) findViewById(R.id.transfer_result);
        transfer_to = (TextView) findViewById(R.id.transfer_to);
        transfer_odd_numbers = (TextView) findViewById(R.id.transfer_odd_numbers);
        transfer_application_date = (TextView) findViewById(R.id.transfer_application_date);
        // Adjusts the layout for this screen: the order-state row and the ll_benth block are
        // hidden, and the second content block is shown.
        findViewById(R.id.tx_order_state).setVisibility(View.GONE);
        findViewById(R.id.ll_benth).setVisibility(View.GONE);
        findViewById(R.id.ll_one_content_second).setVisibility(View.VISIBLE);
    }

    /**
     * Every value comes from the Intent, so the launcher must supply all six keys under exactly
     * these names.
     */
    private void initData2View() {
        String logOffStatus = getIntent().getStringExtra("logOffStatus");
        String transferMoney = getIntent().getStringExtra("transferMoney");
        String failCause = getIntent().getStringExtra("failCause");
        String transferTo = getIntent().getStringExtra("transferTo");
        String userLogOffCode = getIntent().getStringExtra("userLogOffCode");
        String logOffTime = getIntent().getStringExtra("logOffTime");
        // The span covers the whole status string, from 0 to its length; logOffStatus must be
        // non-null here because its length is read.
        AppUiUtil.setTextColor(record_one_state, logOffStatus, 0, logOffStatus.length(), colorMap.get(logOffStatus));
        transfer_remoney.setText(transferMoney);
        transfer_result.setText(failCause);
        transfer_to.setText(transferTo);
        transfer_odd_numbers.setText(userLogOffCode);
        transfer_application_date.setText(logOffTime);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled; initTitleLayout received this activity as
        // the listener.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * Builds a builder holding val with one orange foreground span from index 0 to its length,
     * then returns the builder's string form.
     */
    private String setStyle(String val) {
        String text = val;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f0a055"));
        builder.setSpan(redSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.toString();
    }

    private ResultHandler handler = new ResultHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
}
