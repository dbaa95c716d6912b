/*
 * Shows the details of one parking record and lets the user pay an outstanding arrears item from
 * it. The record comes from the "stoponeinfo" extra, and once the window is attached the bill
 * details are requested with the "bencode" extra. When the reply succeeds, the handler fills the
 * header views, turns the bill items into display rows in getList, and picks a layout from the
 * "status" extra. The pay button finds the first item of type "3" and opens either
 * EnergyOrderDetailActivity or BackPayDetailsActivity. An OK result from either screen closes this
 * page.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.StopOneDetailsAdapter;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResEnergerOrder;
import com.syneren.parkingfee.http.mode.ResStopOne;
import com.syneren.parkingfee.http.mode.StopOneInfo;
import com.syneren.parkingfee.http.mode.StopOnePayDetailsInfo;
import com.syneren.parkingfee.http.mode.StopRecodeInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车记录详情
 */
public class StopRecordOneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code shared by both payment screens that goToBackPay can open. onActivityResult only
     * reacts to this code.
     */
    private static final int FLAG_TO_BACKDETAIL = 1;
    private ListView stop_listview;
    private Button stop_paytext;

    /**
     * Filled in initData from the intent. The handler and showPlateNumber both read it.
     */
    private StopRecodeInfo stopRecodeInfo;
    private TextView stop_parktime;
    private TextView stop_parklenth;
    private TextView parkEndTime;
    private TextView txOrderBenthNum;
    private TextView txOrderAddress;
    private TextView parkStartTime;
    private TextView txPlateNum;
    private TextView payedStopMoney;
    private TextView stopChildStatus;
    private View scrollView;
    private View emptyView;
    private View lineImg, lineShape;
    private TextView txNoData;
    private View viewLineNoData;
    private TextView payingMoneyTx;
    private View bottomView;


    /**
     * Holds the items from the last successful reply and stays null until one arrives. goToBackPay
     * reads from it.
     */
    private List<StopOneInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_onedetails);
        ActManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    /**
     * Label prefixes that getList puts on first-payment rows and on arrears rows.
     */
    private String strFirstPayment = "缴费 ";
    private String strOvertimePay = "欠费补缴 ";

    /**
     * Runs after initView because showPlateNumber writes into txPlateNum, which initView looks up.
     */
    private void initData() {
        stopRecodeInfo = (StopRecodeInfo) getIntent().getSerializableExtra("stoponeinfo");
        initStrs();
        showPlateNumber();
    }

    private void initStrs() {
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        AppUiUtil.initTitleLayout("记录详情", this, this);
        // The record section stays hidden until a successful reply has filled it. The handler
        // shows it again at its end.
        findViewById(R.id.park_record_view).setVisibility(View.GONE);
        scrollView = findViewById(R.id.scroll_stop_one_view);
        emptyView = findViewById(R.id.empty_white);
        lineImg = findViewById(R.id.stop_img_line);
        lineShape = findViewById(R.id.stop_shape_line);
        stopChildStatus = (TextView) findViewById(R.id.tx_order_state);
        stopChildStatus.setVisibility(View.VISIBLE);
        stopChildStatus.setTextColor(getResources().getColor(R.color.top_color));
        stopChildStatus.setBackgroundResource(R.drawable.pub_list_ic_green_line);

        txOrderAddress = (TextView) findViewById(R.id.tx_order_berth);
        txOrderBenthNum = (TextView) findViewById(R.id.tx_order_berth_num);
        parkStartTime = (TextView) findViewById(R.id.park_berth_start_time);
        parkEndTime = (TextView) findViewById(R.id.park_end_time);
        stop_parktime = (TextView) findViewById(R.id.stop_parktime);
        stop_parklenth = (TextView) findViewById(R.id.stop_parklenth);

        stop_paytext = (Button) findViewById(R.id.stop_parktext);

        stop_paytext.setOnClickListener(this);

        stop_listview = (ListView) findViewById(R.id.stop_listview);

        findViewById(R.id.park_plate_payed_money_view).setVisibility(View.VISIBLE);
        payedStopMoney = (TextView) findViewById(R.id.park_payed_moneyr_tx);
        payingMoneyTx = (TextView) findViewById(R.id.order_account_money);
        txPlateNum = (TextView) findViewById(R.id.park_plate_number_tx);
        txNoData = (TextView) findViewById(R.id.tx_no_list_data);
        viewLineNoData = findViewById(R.id.no_list_line);
        bottomView = findViewById(R.id.stop_liner);
    }

    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only successful replies are read, and their object is cast to ResStopOne. Stored
            // date strings have each "/" turned into "-" before they are shown.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {

                ResStopOne res = (ResStopOne) msg.obj;
                list = res.data.items;
                txOrderAddress.setText(stopRecodeInfo.place);
                txOrderBenthNum.setText(TextUtils.isEmpty(stopRecodeInfo.BerthCode) ? "" : stopRecodeInfo.BerthCode);
                stop_parklenth.setText(StringsUtil.calcuAcTimeLength(stopRecodeInfo.ActualDuration));
                parkStartTime.setText(stopRecodeInfo.BerthStartParkingTime.replace("/", "-"));
                getList(list);

                // The paid amount shows ActualPrice as it is. The amount to pay falls back to
                // "0.00" when ActualPrice is empty, and branch "3" later overwrites it with the
                // arrears amount.
                payedStopMoney.setText(stopRecodeInfo.ActualPrice);
                payingMoneyTx.setText(TextUtils.isEmpty(stopRecodeInfo.ActualPrice) ? "0.00" : stopRecodeInfo.ActualPrice);


                // The status extra chooses the layout: "4" is completed, "2" is awaiting a refund,
                // "3" is awaiting back payment, and any other value is treated as in progress.
                if (getIntent().getStringExtra("status").equals("4")) {
                    stop_parktime.setText(stopRecodeInfo.StartParkingTime.replace("/","-") + " - " + MathsUtil.timeFormatMin(stopRecodeInfo.EndParkingTime));
                    parkEndTime.setText(stopRecodeInfo.BerthEndParkingTime.replace("/", "-"));
                    stopChildStatus.setText("已完成");

                } else if (getIntent().getStringExtra("status").equals("2")) {
                    stopChildStatus.setText("待退费");
                    stop_parktime.setText(stopRecodeInfo.StartParkingTime.replace("/", "-") + " - " + MathsUtil.timeFormatMin(stopRecodeInfo.EndParkingTime));
                    parkEndTime.setText(stopRecodeInfo.BerthEndParkingTime.replace("/", "-"));
                    payedStopMoney.setText(stopRecodeInfo.ActualPrice);
                } else if (getIntent().getStringExtra("status").equals("3")) {
                    // Only this branch shows the bottom bar with the pay button and uses the
                    // orange style.
                    emptyView.setVisibility(View.VISIBLE);
                    stop_paytext.setText("去缴费");
                    stopChildStatus.setText("待补缴");
                    stopChildStatus.setBackgroundResource(R.drawable.pub_list_ic_orange_line);
                    stopChildStatus.setTextColor(getResources().getColor(R.color.hight_night_color));
                    stop_parktime.setText(stopRecodeInfo.StartParkingTime.replace("/", "-") + " - " + MathsUtil.timeFormatMin(stopRecodeInfo.EndParkingTime));
                    parkEndTime.setText(stopRecodeInfo.BerthEndParkingTime.replace("/", "-"));
                    bottomView.setVisibility(View.VISIBLE);
                    // 显示欠费补缴项的金额
                    try {
                        // k ends at the first item whose type is "3". For item types ["4", "3"], k
                        // is 1. With no such item, k equals the list size, list.get(k) throws, and
                        // the catch shows a data error toast instead of an amount.
                        int k = 0;
                        for (StopOneInfo itemInfo : list) {
                            if ("3".equals(itemInfo.BillDetailsType)) {
                                break;
                            }
                            k = k + 1;
                        }
                        payingMoneyTx.setText(TextUtils.isEmpty(list.get(k).DetailsPrice) ? "  " : MathsUtil.formatMoneyData(list.get(k).DetailsPrice));
                    } catch (Exception e) {
                        TagUtil.showToast(StopRecordOneActivity.this, "数据异常");
                    }

                } else {
                    // An ongoing stay has no end time or length yet, so placeholders are shown,
                    // and the paid field shows the formatted ApplyPrice when there is one.
                    stopChildStatus.setText("进行中");
                    stop_parktime.setText("暂无数据");
                    stop_parklenth.setText("暂无数据");
                    parkEndTime.setText("暂无数据");
                    if (stopRecodeInfo != null && !TextUtils.isEmpty(stopRecodeInfo.ApplyPrice))
                        payedStopMoney.setText(MathsUtil.formatMoneyData(stopRecodeInfo.ApplyPrice));
                }
                findViewById(R.id.park_record_view).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The request is sent from here and not from onCreate, so every attach to a window sends a
        // new one. The reply arrives in handler.
        requestBilldetil(getIntent().getStringExtra("bencode"));
    }

    private void showPlateNumber() {
        // The plate row is hidden when either the record or its plate number is missing.
        if (null == stopRecodeInfo || TextUtils.isEmpty(stopRecodeInfo.PlateNumber)) {
            findViewById(R.id.park_plate_number_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.park_plate_number_view).setVisibility(View.VISIBLE);
            txPlateNum.setText(stopRecodeInfo.PlateNumber);
        }
    }

    /**
     * 把账单明细转换成列表项并显示
     *
     * @param list 账单明细列表
     */
    private void getList(List<StopOneInfo> list) {
        // One row is made per item, labelled by BillDetailsType: "1" recharge, "2" refund, "3"
        // arrears, "4" first payment with duration, "5" renewal with duration. A type outside
        // these gets no label or amount, only a time. A null or empty list ends up as an empty
        // adapter.
        List<StopOnePayDetailsInfo> listItems = new ArrayList<StopOnePayDetailsInfo>();
        if (null != list && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                StopOnePayDetailsInfo payDetailsInfo = new StopOnePayDetailsInfo();
                payDetailsInfo.BillDetailsType = list.get(i).BillDetailsType;
                payDetailsInfo.ArrearsStatus = list.get(i).ArrearsStatus;
                if (list.get(i).BillDetailsType.equals("1")) {
                    payDetailsInfo.Itemdetail = "充值 ";
                    payDetailsInfo.ItemMoney = MathsUtil.formatMoneyData(list.get(i).DetailsPrice);

                } else if (list.get(i).BillDetailsType.equals("2")) {

                    payDetailsInfo.Itemdetail = "退费 ";
                    payDetailsInfo.ItemMoney = MathsUtil.formatMoneyData(list.get(i).DetailsPrice);

                } else if (list.get(i).BillDetailsType.equals("3")) {
                    payDetailsInfo.ArrearsStatus = list.get(i).ArrearsStatus;
                    // ArrearsStatus "1" marks the row unpaid and "2" marks it paid. Any other
                    // value leaves a blank status.
                    if (list.get(i).ArrearsStatus.equals("1")) {
                        payDetailsInfo.Itemdetail = strOvertimePay;
                        payDetailsInfo.backStatus = "未缴";
                    } else if (list.get(i).ArrearsStatus.equals("2")) {
                        payDetailsInfo.Itemdetail = strOvertimePay;
                        payDetailsInfo.backStatus = "已缴";
                    } else {
                        payDetailsInfo.Itemdetail = strOvertimePay;
                        payDetailsInfo.backStatus = " ";
                    }
                    // When OrderType is "2", the arrears row is relabelled as the pending car fee,
                    // and goToBackPay sends that case to a different screen.
                    if (!TextUtils.isEmpty(list.get(i).OrderType) && "2".equals(list.get(i).OrderType)) {
                        payDetailsInfo.Itemdetail = "待缴车费";
                    }
                    // Arrears, first payment and renewal amounts get a leading minus sign.
                    // Recharge and refund amounts get none.
                    payDetailsInfo.ItemMoney = "-" + MathsUtil.formatMoneyData(list.get(i).DetailsPrice);

                } else if (list.get(i).BillDetailsType.equals("4")) {

                    payDetailsInfo.Itemdetail = strFirstPayment + "(" + MathsUtil.formateTime(list.get(i).ApplyDuration) + ")";
                    payDetailsInfo.ItemMoney = "-" + MathsUtil.formatMoneyData(list.get(i).DetailsPrice);
                } else if (list.get(i).BillDetailsType.equals("5")) {
                    payDetailsInfo.Itemdetail = "续费 (" + MathsUtil.formateTime(list.get(i).ApplyDuration) + ")";
                    payDetailsInfo.ItemMoney = "-" + MathsUtil.formatMoneyData(list.get(i).DetailsPrice);
                }
                // Every row gets its time from ParkingTime, with slashes turned into dashes,
                // whatever its type.
                payDetailsInfo.ItemTime = list.get(i).ParkingTime.replace("/", "-");
                listItems.add(payDetailsInfo);
            }

        }
        // The line views are switched once the rows are built, whether or not there were any.
        lineShape.setVisibility(View.GONE);
        lineImg.setVisibility(View.VISIBLE);
        stop_listview.setAdapter(new StopOneDetailsAdapter(this, listItems));
        AppUiUtil.setListViewHeight(stop_listview, 0);
        listItems.size();
    }

    private void requestBilldetil(String parkbencode) {
        String url = HttpUrl.StopDetail + "&bargainorder=" + parkbencode;
        // The second argument is 0 here, while the handler does not look at arg1. The bargain
        // order code from the intent is passed through as the last argument.
        DataCenter.getInstance(this).reqStopDetail(SettingPreferences.getInstance().getParkNo(),
                0, handler, ResStopOne.class, parkbencode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // 去缴费
            case R.id.stop_parktext:
                goToBackPay();
                break;
        }
    }

    /**
     * Uses the same search as the handler, so k is the position of the first arrears item. This
     * depends on list having been loaded and holding such an item.
     */
    private void goToBackPay() {

        ArrayList<String> intentList = new ArrayList<String>();
        int k = 0;
        for (StopOneInfo itemInfo : list) {
            if ("3".equals(itemInfo.BillDetailsType)) {
                break;
            }
            k = k + 1;
        }
        // 待缴车费:
        if ("2".equals(list.get(k).OrderType)) {
            // The order object is built from the arrears item. BargainOrderCode is left empty, the
            // item's BillDetailsCode is used as the arrears order code, and a missing tip becomes
            // an empty string.
            ResEnergerOrder data = new ResEnergerOrder();
            data.BerthCode = list.get(k).BerthCode;
            data.BargainOrderCode = "";
            data.StartParkingTime = list.get(k).StartParkingTime;
            data.ArrearsPrice = list.get(k).DetailsPrice;
            data.ActualDuration = list.get(k).ActualDuration;
            data.ArrearsTips = !TextUtils.isEmpty(list.get(k).ArrearsTips) ? list.get(k).ArrearsTips : "";
            data.ArrearsOrderCode = list.get(k).BillDetailsCode;
            data.BerthStartParkingTime = list.get(k).BerthStartParkingTime;
            data.EndParkingTime = list.get(k).EndParkingTime;
            data.SectionName = list.get(k).SectionName;
            Intent intent = new Intent();
            intent.setClass(this, EnergyOrderDetailActivity.class);
            intent.putExtra("orderdata", data);
            startActivityForResult(intent, FLAG_TO_BACKDETAIL);
        } else {
            // The other screen gets the values by position in a string list, so the order of these
            // adds defines the contract. The fixed "1" is the eleventh entry.
            intentList.add(list.get(k).ParkingTime);
            intentList.add(list.get(k).BillDetailsCode);

            intentList.add(list.get(k).DetailsPrice);
            intentList.add(list.get(k).BerthCode);
            intentList.add(list.get(k).StartParkingTime);
            intentList.add(list.get(k).EndParkingTime);
            intentList.add(list.get(k).AreaName);
            intentList.add(list.get(k).SectionName);
            intentList.add(list.get(k).ApplyDuration);
            intentList.add(list.get(k).ActualDuration);
            intentList.add("1");
            intentList.add(list.get(k).OrderType);
            intentList.add(list.get(k).BerthStartParkingTime);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), BackPayDetailsActivity.class);
            intent.putStringArrayListExtra("backpaylist", intentList);
            startActivityForResult(intent, FLAG_TO_BACKDETAIL);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从补缴页面成功返回后关闭本页:
        if (requestCode == FLAG_TO_BACKDETAIL && resultCode == RESULT_OK) {
            finish();
        }
    }

    private String setStyle(String str) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#f0a055")), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置文字颜色
        return style.toString();
    }
}
