/*
 * Lists past invoices as an ExpandableListView whose groups are all expanded and stay that way.
 * initView binds the views and calls HistorySelect with the park number from SettingPreferences. A
 * reply with arg1 0 reaching handler either reveals history_liner when there are no items or
 * passes them to putInitData, which turns each HistoryInvoice into a two-string group row for a
 * new StatusExpandAdapter.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.StatusExpandAdapter;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.HistoryInvoice;
import com.syneren.parkingfee.http.mode.ResHistory;
import com.syneren.parkingfee.util.MathsUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistory extends BaseActivity implements View.OnClickListener {
    private LinearLayout history_liner;
    private ExpandableListView expandlistView;
    private List<List<String>> childlist;
    private List<List<String>> groupalllist;
    private List<String> grouplist;
    private StatusExpandAdapter statusAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        ActManager.getInstance().addActivity(this);
        initView();

    }

    private void initView() {
        Button back = (Button) findViewById(R.id.back_invioce);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        findViewById(R.id.history_detail).setOnClickListener(this);
        expandlistView = (ExpandableListView) findViewById(R.id.expandlist);
        history_liner = (LinearLayout) findViewById(R.id.history_liner);
        HistorySelect(SettingPreferences.getInstance().getParkNo());
    }

    private void putInitData(List<HistoryInvoice> itemList) {
        groupalllist = new ArrayList<List<String>>();
        for (int i = 0; i < itemList.size(); i++) {
            List<String> list = new ArrayList<String>();
            // Entry 0 is the begin and end dates from MathsUtil.formatDate2 joined by "至"; entry 1
            // is PrintNum as given.
            list.add(MathsUtil.formatDate2(itemList.get(i).BeginDate) + "至" + MathsUtil.formatDate2(itemList.get(i).EndDate));
            list.add(itemList.get(i).PrintNum);
            groupalllist.add(list);
        }
        // A new adapter is built on each call and replaces the previous one.
        statusAdapter = new StatusExpandAdapter(InvoiceHistory.this, childlist, groupalllist);
        expandlistView.setAdapter(statusAdapter);
        expandlistView.setGroupIndicator(null);
        // With every group still collapsed, getCount equals the group count (3 items give 3). It
        // is read once before the loop, so expanding groups does not change the bound.
        int groups = expandlistView.getCount();
        for (int i = 0; i < groups; i++) {
            expandlistView.expandGroup(i);
        }
        // 点击展开事件
        expandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_invioce:
                finish();
                break;
            // Opens InvoiceResultActivity with "status" 2, the same extra that check_button sends
            // in InvoiceDetailActivity.
            case R.id.history_detail:
				intent=new Intent(this, InvoiceResultActivity.class);
				intent.putExtra("status", 2);
				startActivity(intent);
            	break;
        }
    }

    private void HistorySelect(String parkuserid) {
    }

    private List<HistoryInvoice> list;

    private final ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {// 发票
                ResHistory res = (ResHistory) msg.obj;
                list = res.data.items;
                // A null or empty list only reveals history_liner; putInitData is skipped, so any
                // earlier adapter stays.
                if (list == null || list.size() == 0) {
                    history_liner.setVisibility(View.VISIBLE);
                }else {
                    putInitData(list);
                }
            }
        }
    };
}
