/*
 * Lists two card choices through CreditBankAdpater and opens a screen for the tapped row. The
 * first row opens UserBankActivity with a status of 1 in its bundle; the second opens
 * UserCreditActivity.
 */
package com.syneren.parkingfee.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.CreditBankAdpater;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;

import java.util.ArrayList;
import java.util.List;

public class BankCreditSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mbakList;
	private List<String> bankTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_bank);
		ActManager.getInstance().addActivity(this);
		initView();

	}

	private void initView() {
		AppUiUtil.initTitleLayout("提醒设置", this, null);
		mbakList = getView(R.id.list_credit_bank);
		initList();
	}

	private void initList() {
		// set up list data source
		bankTypes = new ArrayList<String>();
		// onItemClick dispatches by position, so this order must match its branches: this entry is
		// index 0 and the next is index 1.
		bankTypes.add("建设银行卡");
		bankTypes.add("信用卡");
		CreditBankAdpater adpter = new CreditBankAdpater(this, bankTypes);
		mbakList.setAdapter(adpter);
		mbakList.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions other than 0 and 1 do nothing.
		if (position == 0) {
			Bundle b =new Bundle();
			b.putInt("status", 1);
			AppFunctionUtil.openActivityWithBundle(this, UserBankActivity.class,b);
		} else if (position == 1) {
			AppFunctionUtil.openActivity(this, UserCreditActivity.class);
		}

	}

}
