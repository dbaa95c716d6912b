/*
 * Shows two lists of arrears orders. One is a record list loaded for the park number stored in
 * SettingPreferences. The other lists orders not yet applied for, looked up by the text typed into
 * the search field. The radio group switches which panel is visible, and onResume sends the
 * request that matches the checked button. The ResultHandler routes each reply by msg.arg1 to a
 * list builder, or to an empty view on timeout. Tapping a row starts a detail screen for result,
 * an OK result from it closes this activity too, and fromPark from the launching intent is
 * forwarded to both detail screens.
 */
package com.syneren.parkingfee.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.BackPayAdapter;
import com.syneren.parkingfee.activity.adapter.BackPayAdapter2;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.PayBackInfo;
import com.syneren.parkingfee.http.mode.ResEnergerOrder;
import com.syneren.parkingfee.http.mode.ResPayBack;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ListNoDataView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BackPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 跳转至新能源的RequestCode
     */
    private final static int INTENT_FLAG_NEW_NENERGY = 10;
    /**
     * 跳转至补缴详情的RequestCode
     */
    private final static int INTENT_FLAG_RRE_NENERGY = 11;

    /**
     * Passed to DataCenter as the request tag and compared against msg.arg1 in the handler, so the
     * two values must stay distinct.
     */
    private final static int REQUEST_BACK_PAY = 0;
    private final static int REQUEST_NOAPPLY_BACK_PAY = 1;

    private ListView outtime_list;
    private ListNoDataView outtime_linear;
    private ListView packpay_list;
    private ListNoDataView backpay_linear;

    private EditText cardText;
    private RadioButton paycheck;
    private RadioButton selectcheck;
    private RadioGroup radiogroup;
    private LinearLayout backpay_paycheck;
    private LinearLayout backpay_selectcheck;

    /**
     * Only NO_APPLY_TYPE selects the fixed entries in jumpBackPayDetailsActivity; any other value,
     * RECHARGE_TYPE included, takes the apply, actual-duration and double fields from the order.
     */
    private static final int NO_APPLY_TYPE = 1;
    private static final int RECHARGE_TYPE = 3;

    /**
     * Forwarded as the "fromPark" extra to both detail screens.
     */
    private boolean fromPark = false;//是否从停车处跳转而来

    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 区分请求类型：0 补缴记录，1 未申请补缴
            if ((msg.what == ResultHandler.RESPONSE_SUCCESS) && msg.arg1 == REQUEST_BACK_PAY) {
                ResPayBack res = (ResPayBack) msg.obj;
                showListView(res.data.items);
            } else if ((msg.what == ResultHandler.RESPONSE_SUCCESS) && msg.arg1 == REQUEST_NOAPPLY_BACK_PAY) {
                ResPayBack res = (ResPayBack) msg.obj;
                // The search text is saved only after a successful reply, so switching back to the
                // search tab refills the field with the last number that returned data.
                SettingPreferences.getInstance().setParkNumber(cardText.getText().toString());
                showOutTimeListView(res.data.items);
            } else if ((msg.what == ResultHandler.RESPONSE_TIME_OUT) && msg.arg1 == REQUEST_BACK_PAY) {
                setBackView(true);
            } else if ((msg.what == ResultHandler.RESPONSE_TIME_OUT) && msg.arg1 == REQUEST_NOAPPLY_BACK_PAY) {
                setNoApplyBackView(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_pay);
        // 将该activity加入到统一管理容器中
        ActManager.getInstance().addActivity(this);
        initData();
        initView();
        // The handler is configured in onCreate, which runs before onResume sends the first
        // request.
        handler.setNoFailMsg();
        handler.setShowOutTime(false);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromPark = bundle.getBoolean("fromPark", false);
        }
        // Both checks read the same key, and this one can only set the flag to true, never reset
        // it.
        if (getIntent().getBooleanExtra("fromPark", false)) {
            fromPark = true;//判断是否从停车处跳转过来
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        backpay_linear = (ListNoDataView) findViewById(R.id.backpay_linear);
        outtime_linear = (ListNoDataView) findViewById(R.id.outtime_linear);
        packpay_list = (ListView) findViewById(R.id.backpay_listview);
        outtime_list = (ListView) findViewById(R.id.outtime_listview);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        paycheck = (RadioButton) findViewById(R.id.pay_check);
        selectcheck = (RadioButton) findViewById(R.id.select_check);
        backpay_paycheck = (LinearLayout) findViewById(R.id.pay_layout);
        backpay_selectcheck = (LinearLayout) findViewById(R.id.select_layout);
        cardText = (EditText) findViewById(R.id.selectpay_edit);
        cardText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one Enter press search once, not again on
                // key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUiUtil.hideKeyBoard(BackPayActivity.this);
                    search();
                }
                return false;
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pay_check) {
                    backpay_paycheck.setVisibility(View.VISIBLE);
                    backpay_selectcheck.setVisibility(View.GONE);
                } else {
                    backpay_paycheck.setVisibility(View.GONE);
                    backpay_selectcheck.setVisibility(View.VISIBLE);
                    // Opening the search tab restores the last saved search number into the field.
                    cardText.setText(SettingPreferences.getInstance().getParkNumber());
                }
            }
        });
    }

    /**
     * Fills both lists with ten PayBackInfo.makeData() entries, without any network request.
     */
    public void makeData() {
        List<PayBackInfo> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            PayBackInfo payBackInfo = new PayBackInfo().makeData();
            items.add(payBackInfo);
        }
        showListView(items);
        showOutTimeListView(items);
    }

    /**
     * 按车牌号查询补缴订单
     */
    private void search() {
        String searchContext = cardText.getText().toString().trim();
        // Empty or whitespace-only input only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(searchContext)) {
            TagUtil.showToast(BackPayActivity.this, "\u8bf7\u8f93\u5165\u8f66\u724c\u53f7");
        } else {
            // getCarNumber returns the same trimmed text as searchContext.
            reqNoApplyBackPay(getCarNumber());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return from a detail screen as well, so the visible list is refreshed. The
        // record request uses getParkNo, a different preference from the getParkNumber value that
        // the search saves.
        if (paycheck.isChecked()) {
            DataCenter.getInstance(BackPayActivity.this).reqPayBackRecord(REQUEST_BACK_PAY,
                    SettingPreferences.getInstance().getParkNo(), handler, ResPayBack.class);
        } else {
            // On the search tab an empty field sends nothing, and the list keeps its earlier
            // state.
            if (!TextUtils.isEmpty(getCarNumber())) {
                reqNoApplyBackPay(getCarNumber());
            }
        }
    }

    private void showListView(final List<PayBackInfo> parseData) {
        try {
            // A null or empty list switches to the empty view with the no-data image.
            if ((parseData == null) || (parseData.size() <= 0)) {
                setBackView(false);
            } else {
                backpay_linear.setVisibility(View.GONE);
                packpay_list.setVisibility(View.VISIBLE);
                // Sorting uses PayBackInfo's own ordering and happens before counting, so the
                // adapter gets the same sorted list the counts describe.
                Collections.sort(parseData);
                int preDataSize = 0;
                int postDataSize = 0;
                int size = parseData.size();
                // An empty or "1" OrderType counts as a parking order and "2" as an energy order;
                // other types count in neither. For example, types "1", "", "2", "3" give
                // preDataSize 2, postDataSize 1 and size 4.
                for (int i = 0; i < size; i++) {
                    PayBackInfo temp = parseData.get(i);
                    if (TextUtils.isEmpty(temp.OrderType) || "1".equals(temp.OrderType)) {
                        preDataSize++;
                    } else if ("2".equals(temp.OrderType)) {
                        postDataSize++;
                    }
                }

                // The constructor takes postDataSize before preDataSize.
                BackPayAdapter2 adapter2 = new BackPayAdapter2(BackPayActivity.this, postDataSize, preDataSize,
                        parseData);
                adapter2.setOnItemClickListener(new BackPayAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, PayBackInfo entity) {
                        // Uses the same OrderType rule as the counting loop; tapping a row of any
                        // other type does nothing.
                        if (TextUtils.isEmpty(entity.OrderType) || entity.OrderType.equals("1")) {
                            // 停车订单跳转
                            jumpBackPayDetailsActivity(entity, RECHARGE_TYPE);
                        } else if (entity.OrderType.equals("2")) {
                            // 新能源订单跳转
                            jumpEnergyOrderDetailActivity(entity, RECHARGE_TYPE);
                        }
                    }
                });
                packpay_list.setAdapter(adapter2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 补交数据获空视图
     */
    private void setBackView(boolean showNoNet) {
        backpay_linear.setVisibility(View.VISIBLE);
        packpay_list.setVisibility(View.GONE);
        // True comes from a timeout reply and false from an empty data list.
        if (showNoNet) {
            backpay_linear.setNoNetImg();
        } else {
            backpay_linear.setNoDataImg();
        }
    }

    /**
     * Builds one map per order, keyed by the names that showOutTimeListView binds to row views, in
     * the same order as parseData.
     */
    private ArrayList<HashMap<String, String>> parseAndGetListItem(List<PayBackInfo> parseData) {
        ArrayList<HashMap<String, String>> listItem = new ArrayList<>();
        int size = parseData.size();
        PayBackInfo backInfoTemp = null;
        for (int i = 0; i < size; i++) {
            backInfoTemp = parseData.get(i);

            HashMap<String, String> map = new HashMap<String, String>();
            // Splits AddTime on "/" and takes the third piece up to its first space, then adds a
            // fixed suffix; for "a/b/c d" that gives "c" plus the suffix. Fewer than three pieces
            // or no space throws, and showOutTimeListView catches it.
            map.put("ItemText", backInfoTemp.AddTime.split("/")[2].substring(0, backInfoTemp.AddTime.split("/")[2]
                    .indexOf(" "))
                    + "\u65e5");
            map.put("Itemplace", backInfoTemp.SectionName + "-" + backInfoTemp.AreaName);
            // The start and end times are each passed through MathsUtil.timeFormatMin and joined
            // with a hyphen.
            map.put("Itemtime", MathsUtil.timeFormatMin(backInfoTemp.StartParkingTime) + "-"
                    + MathsUtil.timeFormatMin(backInfoTemp.EndParkingTime));
            listItem.add(map);
        }
        return listItem;
    }

    private void setUpListAdapter(ListView listView, final ArrayList<PayBackInfo> data) {
        listView.setAdapter(new BackPayAdapter(BackPayActivity.this, data));

        // Only the tv_desc child of the inflated title layout is used as the header.
        View child = LayoutInflater.from(BackPayActivity.this).inflate(R.layout.include_back_pay_listview_title, null);
        View descView = child.findViewById(R.id.tv_desc);
        TextView tv = (TextView) descView;
        listView.addHeaderView(tv);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The header view takes position 0, so pos - 1 maps a tapped row back to its index
                // in data.
                jumpBackPayDetailsActivity(data.get((pos - 1)), RECHARGE_TYPE);
            }
        });
    }

    /**
     * 缴费记录-进入补缴详情
     *
     * @param payBackInfo
     */
    private void jumpBackPayDetailsActivity(PayBackInfo payBackInfo, int type) {
        // A positional list: the order of the add calls fixes each value's index in the
        // "backpaylist" extra, so inserting or reordering entries changes what the receiver finds
        // at each index.
        ArrayList<String> intentList = new ArrayList<>();
        intentList.add(payBackInfo.AddTime);
        intentList.add(payBackInfo.ArrearsOrderCode);
        intentList.add(payBackInfo.ArrearsPrice);
        intentList.add(payBackInfo.BerthCode);
        intentList.add(payBackInfo.StartParkingTime);
        // Only this end time and the final start-time copy have "/" replaced with "-"; the start
        // time at index 4 keeps its original form.
        intentList.add(payBackInfo.EndParkingTime.replaceAll("/", "-"));
        intentList.add(payBackInfo.AreaName);
        intentList.add(payBackInfo.SectionName);
        // For NO_APPLY_TYPE, indices 8 to 10 hold "0", ParkDuration and "out" in place of the
        // order's apply, actual-duration and double values.
        intentList.add((type == NO_APPLY_TYPE) ? "0" : payBackInfo.ApplyDuration);
        intentList.add((type == NO_APPLY_TYPE) ? payBackInfo.ParkDuration : payBackInfo.ActualDuration);
        intentList.add((type == NO_APPLY_TYPE) ? "out" : payBackInfo.IsDouble);//是否双
        intentList.add(payBackInfo.OrderType);
        intentList.add(payBackInfo.StartParkingTime.replaceAll("/", "-"));
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), BackPayDetailsActivity.class);
        intent.putStringArrayListExtra("backpaylist", intentList);
        intent.putExtra("fromPark", fromPark);
        // The result comes back in onActivityResult under INTENT_FLAG_RRE_NENERGY.
        startActivityForResult(intent, INTENT_FLAG_RRE_NENERGY);
    }

    /**
     * 缴费记录-进入新能源订单详情页
     *
     * @param payBackInfo
     */
    private void jumpEnergyOrderDetailActivity(PayBackInfo payBackInfo, int type) {
        //补缴订单二跳新能源详情数据
        ResEnergerOrder data = new ResEnergerOrder();
        data.BerthCode = payBackInfo.BerthCode;
        // A null or empty BargainOrderCode is sent as "".
        data.BargainOrderCode = TextUtils.isEmpty(payBackInfo.BargainOrderCode)
                ? "" : payBackInfo.BargainOrderCode;
        data.BerthStartParkingTime = payBackInfo.BerthStartParkingTime;
        data.StartParkingTime = payBackInfo.StartParkingTime;
        data.EndParkingTime = payBackInfo.EndParkingTime;
        data.ArrearsPrice = payBackInfo.ArrearsPrice;
        data.ActualDuration = payBackInfo.ActualDuration;
        data.ArrearsTips = payBackInfo.ArrearsTips;
        data.SectionName = payBackInfo.SectionName;
        data.ArrearsOrderCode = payBackInfo.ArrearsOrderCode;
        //此处进行详情的操作
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), EnergyOrderDetailActivity.class);
        // Passing it with putExtra requires ResEnergerOrder to be Serializable or Parcelable.
        intent.putExtra("orderdata", data);
        intent.putExtra("fromPark", fromPark);
        startActivityForResult(intent, INTENT_FLAG_NEW_NENERGY);
    }

    private void showOutTimeListView(final List<PayBackInfo> parseData) {
        try {
            if ((parseData == null) || (parseData.size() <= 0)) {
                setNoApplyBackView(false);
            } else {
                outtime_list.setVisibility(View.VISIBLE);
                outtime_linear.setVisibility(View.GONE);
                // SimpleAdapter binds each key in the from array to the view id at the same
                // position in the to array.
                outtime_list.setAdapter(new SimpleAdapter(BackPayActivity.this, parseAndGetListItem(parseData),
                        R.layout.item_backpay, new String[]{"ItemText", "Itemplace", "Itemtime"}, new int[]{
                        R.id.backpay_day, R.id.backpay_place, R.id.backpay_time}));
                outtime_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // This list has no header, so pos indexes parseData directly, and
                        // parseData matches the order of the built maps.
                        jumpBackPayDetailsActivity(parseData.get(pos), NO_APPLY_TYPE);
                    }
                });
            }
        } catch (Exception e) {
            // A failure while building the list shows a dialog whose button closes the activity.
            new AlertDialog.Builder(BackPayActivity.this).setMessage("\u6570\u636e\u89e3\u6790\u51fa\u9519")
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            e.getMessage();
        }
    }

    /**
     * 未申请补缴数据获空视图
     */
    private void setNoApplyBackView(boolean showNoNet) {
        outtime_list.setVisibility(View.GONE);
        outtime_linear.setVisibility(View.VISIBLE);
        if (showNoNet) {
            outtime_linear.setNoNetImg();
        } else {
            outtime_linear.setNoDataImg();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The back button reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from either detail screen also finishes this activity. Any other result
        // leaves it open, and onResume then reloads the list.
        if (requestCode == INTENT_FLAG_NEW_NENERGY && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == INTENT_FLAG_RRE_NENERGY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 继承了Activity的onKeyDown方法
        // The hardware back key sets the same OK result as back_btn; the superclass then performs
        // the usual back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reqNoApplyBackPay(String parkNumber) {
        try {
            // The DataCenter call declares UnsupportedEncodingException; on failure it is only
            // logged, and the list is left unchanged.
            DataCenter.getInstance(BackPayActivity.this).reqNoApplyBackPay(REQUEST_NOAPPLY_BACK_PAY,
                    parkNumber, handler, ResPayBack.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TagUtil.showLogError(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping queued messages keeps late replies from updating views after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取输入框中的车牌号
     *
     * @return String
     */
    private String getCarNumber() {
        return cardText.getText().toString().trim();
    }

}
