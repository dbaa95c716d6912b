/*
 * Shows the bank cards used for recharge, taken from the host BindCardActivity's mBankInfoList,
 * and lets the user unbind one or add one. setListData chooses between the card list and the
 * add-card row. Tapping a row stores its index and opens a two-item menu. Unbinding asks for
 * confirmation, then sends reqRemoveBank with the card's type and number. The handler clears or
 * replaces the activity's list and asks it to reload. Adding a card first passes a pay-password
 * check, then opens UserBankActivity.
 */
package com.syneren.parkingfee.activity.user.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.MyBankAdapter;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.user.BindCardActivity;
import com.syneren.parkingfee.activity.user.UserBankActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.mvp.functionutil.BottomPopViewUtil;
import com.syneren.parkingfee.mvp.functionutil.SetPayPwdUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.BottomPopViewUtilImpl;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.SetPayPwdUtilImpl;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeCardFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * This code goes out with the unbind request and is matched against msg.arg1 on the reply.
	 */
	private final int REQUEST_UNBIND_CARD = 2;
	private RelativeLayout mAddBankCarkBind;// 添加银行卡按钮
	private ListView mLvBankCard;
	private SetPayPwdUtilImpl mSetPayPwdUtil;
	private BottomPopViewUtilImpl utilBottomPopBank;
	/**
	 * Position of the last tapped row; logicItemBank reads it when the menu item is chosen.
	 */
	private int indexBank = 0;
	private ResultHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bind_recharge_card, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
		initView(view);
	}

	private void initData() {
		handler = new ResultHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
					BindCardActivity cardActivity = (BindCardActivity) RechargeCardFragment.this.getActivity();
					if (cardActivity == null) {
						return;
					}
					if (msg.arg1 == REQUEST_UNBIND_CARD) {
						ResMyBank res = (ResMyBank) msg.obj;
						// If the activity already has a list, it is cleared in place and the
						// adapter refreshed; otherwise the list from the reply becomes the
						// activity's list. Either way reqMyBagInfos then fetches fresh data.
						if (cardActivity.mBankInfoList != null){
							cardActivity.mBankInfoList.clear();
							// The list has no adapter until setListData(true) has run.
							if (mLvBankCard.getAdapter() != null) {
								((MyBankAdapter) mLvBankCard.getAdapter()).notifyDataSetChanged();
							}
						}else {
							cardActivity.mBankInfoList = res.data.items;
						}
						cardActivity.reqMyBagInfos();
						
						TagUtil.showToast("解绑成功");
					}
				} else if (msg.what == ResultHandler.RESPONSE_FAIL) {
					if (msg.arg1 == REQUEST_UNBIND_CARD) {
						ResMyBank res = (ResMyBank) msg.obj;
						if (!TextUtils.isEmpty(res.msg))
							TagUtil.showToast(res.msg);
					}
				}

			}
		};
	}

	private void initView(View view) {
		mAddBankCarkBind = (RelativeLayout) view.findViewById(R.id.relative_add_bank_card);
		mAddBankCarkBind.setOnClickListener(this);
		mLvBankCard = (ListView) view.findViewById(R.id.lv_bank_cark);

		mSetPayPwdUtil = new SetPayPwdUtilImpl(getActivity());
		mSetPayPwdUtil.setListener(new SetPayPwdUtil.PaypwdUtilListener() {

			@Override
			public void setPwdTimeout() {
				TagUtil.showToast("请求超时");
			}

			@Override
			public void checkPaypwdSuccss() {
				Bundle bundle = new Bundle();
				// Opens UserBankActivity with the extra "status" set to 1.
				bundle.putInt("status", 1);
				AppFunctionUtil.openActivityWithBundle(getActivity(), UserBankActivity.class, bundle);
			}
		});
	}

	/**
	 * Must run after onViewCreated, because the views are looked up there. true shows the list and
	 * hides the add-card row, then builds the adapter from mBankInfoList; false does the reverse.
	 */
	public void setListData(boolean hasData) {
		BindCardActivity cardActivity = (BindCardActivity) getActivity();
		if (hasData) {
			mLvBankCard.setVisibility(View.VISIBLE);
			mAddBankCarkBind.setVisibility(View.GONE);
			setUpBankAdapter(cardActivity.mBankInfoList);
		} else {
			mLvBankCard.setVisibility(View.GONE);
			mAddBankCarkBind.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call creates a new adapter and resets the click listener, so the list always shows the
	 * list object passed in.
	 */
	private void setUpBankAdapter(List<MybankInfo> list) {
		BindCardActivity cardActivity = (BindCardActivity) getActivity();
		if (cardActivity == null || cardActivity.isFinishing()) {
			return;
		}
		MyBankAdapter adapt = new MyBankAdapter(getActivity(), list);
		mLvBankCard.setAdapter(adapt);
		
		
		mLvBankCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				indexBank = index;
				logicPopBank();
			}
		});
	}

	/**
	 * Built on first use and reused after that. Position 0 is unbind and 1 is cancel, in the order
	 * the labels are added.
	 */
	private void logicPopBank() {
		if (utilBottomPopBank == null) {
			List<String> itemsContent = new ArrayList<>();
			itemsContent.add("解绑银行卡");
			itemsContent.add("取消");
			utilBottomPopBank = new BottomPopViewUtilImpl(getActivity(), itemsContent);
			utilBottomPopBank.setCallBack(new BottomPopViewUtil.CallBack() {
				@Override
				public void onClickItem(int postion) {
					logicItemBank(postion);
				}
			});
		}
		utilBottomPopBank.showBottomPop();
	}

	private void logicItemBank(int postion) {
		BindCardActivity cardActivity = (BindCardActivity) getActivity();
		if (postion == 0) {
			// 解绑银行卡
			openUnbindDialog(cardActivity.mBankInfoList.get(indexBank), null);
		} else if (postion == 1) {
			// 取消
			utilBottomPopBank.hideBottomPop();
		}
	}

	/**
	 * Only mybankInfo is used, and the caller passes null as the second argument. The removal is
	 * sent from the confirm callback with the card's BankType and BankCard.
	 */
	private void openUnbindDialog(final MybankInfo mybankInfo, final MybankInfo myCreditCarkInfo) {
		AppFunctionUtil.showSelectMsgDialog(getActivity(), "是否确认解除绑定?", new AppFunctionUtil.ParkCallBackListener() {

			@Override
			public void callBackOnly() {
				DataCenter.getInstance(getActivity()).reqRemoveBank(SettingPreferences.getInstance().getParkNo(),REQUEST_UNBIND_CARD, handler, ResMyBank.class,
						mybankInfo.BankType,mybankInfo.BankCard);
			}
		},false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_add_bank_card:
			mSetPayPwdUtil.checkHasPaypwd();
			break;

		default:
			break;
		}
	}


}
