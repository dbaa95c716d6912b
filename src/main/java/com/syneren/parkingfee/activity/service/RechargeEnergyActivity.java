/*
 * Shows the payment methods for an energy order and starts the payment the user picks, while the
 * presenter does the actual work. The presenter builds the method list and hands it back through
 * initView, and can rename the last entry through updateListView. The position picked in the list
 * is kept in indexWay, and dealWith turns that position into a presenter call. requestUserAccount
 * fetches the park state so that the handler can store the new balance in MainActivity.parkState
 * and rebuild the list. The pay receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.syneren.parkingfee.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.adapter.PendingPayAdpater;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.PayWayInfo;
import com.syneren.parkingfee.http.mode.ResEnergerOrder;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.mvp.ipresenter.EnergyPendingPaymentPresenter;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.EnergyPendingPaymentPersenterImpl;
import com.syneren.parkingfee.mvp.iview.RechargeEnergyView;
import com.syneren.parkingfee.util.AppUiUtil;

import java.util.List;

public class RechargeEnergyActivity extends BaseActivity implements View.OnClickListener, RechargeEnergyView {
    private ListView listView;
    private PendingPayAdpater adpter;
    private List<PayWayInfo> listPayWays;
    private Button btnPay;
    private ResEnergerOrder oderInfo;
    private EnergyPendingPaymentPresenter pImpl;
    /**
     * A login timeout shows the logout dialog and returns before the base handler runs. Of the
     * replies that pass, only successful ones with arg1 equal to 1 are read as a ResParkState, and
     * its OveragePrice becomes the stored balance.
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ResultHandler.LOGIN_TIMEOUT) {
                handler.showLogoutDialog(RechargeEnergyActivity.this, (String) msg.obj);
                return;
            }
            super.handleMessage(msg);
            if (msg.arg1 == 1 && msg.what == ResultHandler.RESPONSE_SUCCESS) {
                ResParkState parkState = (ResParkState) msg.obj;
                addUserBalance(parkState.data.OveragePrice);
            }
        }
    };
    /**
     * The same value is used as a list position in PendingItemClick, so the pay-way list must be
     * ordered to match these codes.
     */
    private int indexWay = 0; //0-余额支付 1-支付宝 2- 微信 3- 信用卡快捷支付

    public void requestUserAccount() {
        String parkid = SettingPreferences.getInstance().getParkNo();
        DataCenter.getInstance(this).reqParking(parkid, 1, handler, ResParkState.class, true);
    }

    /**
     * Does nothing while the shared park state or its data is missing. Otherwise it overwrites the
     * shared balance and calls initListData so the list is rebuilt with it.
     */
    private void addUserBalance(double moneyNum) {
        if (null == MainActivity.parkState || null == MainActivity.parkState.data)
            return;

        MainActivity.parkState.data.OveragePrice = moneyNum;
        pImpl.initListData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pay_list);
        ActManager.getInstance().addPayActivity(this);

        pImpl = new EnergyPendingPaymentPersenterImpl(this,this);
        // The fromPark flag is passed before the first initListData so that the first list is
        // built with it.
        pImpl.setFromPark(getIntent().getBooleanExtra("fromPark", false));
        pImpl.initListData();

        initZhifu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so on first start the list is built twice.
        pImpl.initListData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void reqCreditInfos() {
        pImpl.reqCreditInfos();
    }

    private void initZhifu() {
        pImpl.registerPayReceiver();
    }

    @Override
    public void initView(List<PayWayInfo> payWayInfos) {
        listPayWays = payWayInfos;
        // The default is the first entry, or the second when the presenter did not mark the first
        // as selected. For example, a list whose only selected entry is at position 1 gives
        // indexWay 1. The list must not be empty.
        indexWay = 0;
        if (!listPayWays.get(0).isSelected){
            indexWay = 1;
        }
        AppUiUtil.initTitleLayout("支付", this, null);
        listView = (ListView) getView(R.id.pay_energy_list);
        btnPay = (Button) getView(R.id.peending_pay_btn);

        adpter = new PendingPayAdpater(this, listPayWays);
        listView.setAdapter(adpter);

        listView.setOnItemClickListener(new PendingItemClick());
        btnPay.setOnClickListener(this);
    }

    @Override
    public void updateListView(String commonCreditNum) {
        // The card number replaces the name of the last entry, so the credit option has to stay at
        // the end of the list.
        listPayWays.get(listPayWays.size() - 1).setPayWayName(commonCreditNum);
        adpter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();

    }

    private void unregister() {
        pImpl.unregisterPayReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.peending_pay_btn:
                dealWith();
                break;
        }
    }

    /**
     * Any indexWay outside 0 to 3 makes no call.
     */
    private void dealWith() {
        if (indexWay == 0){
            pImpl.payPendingPayment();
        }else if (indexWay == 1){
            pImpl.toRechargeZFB();
        }else if (indexWay == 2){
            pImpl.toRechargeWX();
        }else if (indexWay == 3) {
            pImpl.toRechargeCredit();
        }
    }
    class PendingItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection flags move only when a different row is tapped. Every tap, even on the
            // row already selected, then goes straight to payment.
            if (indexWay != position) {
                listPayWays.get(position).setIsSelected(true);
                listPayWays.get(indexWay).setIsSelected(false);
                indexWay = position;
                adpter.notifyDataSetChanged();
            }
            dealWith();
        }
    }
}
