/*
 * Lists the credit cards held in the host BindCardActivity's mCreditInfoList and lets the user
 * unbind one, make one the default, or add a new one. Tapping a row stores its position and opens
 * a bottom menu. The chosen action sends a DataCenter request tagged with a request code, and the
 * reply comes back to the shared handler, which reads that code from msg.arg1 and tells the
 * activity to reload through reqMyBagInfos. Adding a card first passes a pay-password check, then
 * opens UserCreditActivity.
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

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.MyCreditCardAdapter;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.user.BindCardActivity;
import com.syneren.parkingfee.activity.user.UserCreditActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.mvp.functionutil.BottomPopViewUtil;
import com.syneren.parkingfee.mvp.functionutil.SetPayPwdUtil;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.BottomPopViewUtilImpl;
import com.syneren.parkingfee.mvp.functionutil.utilimpl.SetPayPwdUtilImpl;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class DeductionsCardFragment extends BaseFragment implements View.OnClickListener{

	private static final int REQUEST_UNBIND_CARD = 2;
	private ListView mLvCreditCard;
	private SetPayPwdUtilImpl mSetPayPwdUtil;
	/**
	 * Request codes are handed to DataCenter with each call and come back in msg.arg1, so the
	 * handler can tell the two kinds of reply apart.
	 */
	private final int REQUEST_UNBIND_CREDIT_CARD = 3;
	private final int REQUEST_SET_CREDIT_DEFAULT = 4;
	private BottomPopViewUtil utilBottomPopCredit;
	/**
	 * Position of the last tapped row. logicItemCredit reads it when a menu item is picked, so a
	 * row tap must come before the menu choice.
	 */
	private int indexCredit = 0;
	private ResultHandler handler;
	private MyCreditCardAdapter adapterCredit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bind_deduction_card, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The handler is built before the view is wired, so it already exists when a click starts
		// a request.
		initData();
		initView(view);
	}
	private void initData() {
		handler = new ResultHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
					// A reply can arrive after the fragment has left its activity; getActivity()
					// is then null and the reply is dropped.
					BindCardActivity cardActivity = (BindCardActivity) DeductionsCardFragment.this.getActivity();
					if (cardActivity == null) {
						return;
					}
					switch (msg.arg1) {
					case REQUEST_UNBIND_CREDIT_CARD:
						// The adapter was built on this same list, so clearing it and notifying
						// empties the rows at once, before reqMyBagInfos fetches fresh data.
						if (cardActivity.mCreditInfoList != null){
							cardActivity.mCreditInfoList.clear();
							if (adapterCredit != null) {
								adapterCredit.notifyDataSetChanged();
							}
						}
						cardActivity.reqMyBagInfos();
						TagUtil.showToast("解绑成功");
						break;
					case REQUEST_SET_CREDIT_DEFAULT:
						// The server's message text is shown to the user as it is.
						ResBase res = (ResBase) msg.obj;
						cardActivity.reqMyBagInfos();
						TagUtil.showToast( res.msg);
						break;
					}
				}else if (msg.what == ResultHandler.RESPONSE_FAIL) {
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
		view.findViewById(R.id.relative_add_credit_card).setOnClickListener(this);
		mLvCreditCard = (ListView) view.findViewById(R.id.lv_credit_cark);
		
		mSetPayPwdUtil = new SetPayPwdUtilImpl(getActivity());
		mSetPayPwdUtil.setListener(new SetPayPwdUtil.PaypwdUtilListener() {
			
			@Override
			public void setPwdTimeout() {
				TagUtil.showToast("请求超时");
			}
			
			@Override
			public void checkPaypwdSuccss() {
				toBindCredit();
			}
		});
	}

	/**
	 * Builds the adapter once, on the activity's current list object; later calls only notify it.
	 * If the activity swaps mCreditInfoList for a new list, the adapter keeps showing the old one.
	 */
	public void setUpCreditCardAdapter() {
		BindCardActivity cardActivity = (BindCardActivity) getActivity();
		// Does nothing while the fragment is detached or the activity is finishing.
		if (cardActivity == null || cardActivity.isFinishing()) {
			return;
		}
		if (adapterCredit == null) {
			adapterCredit = new MyCreditCardAdapter(cardActivity.mCreditInfoList,getActivity());
			mLvCreditCard.setAdapter(adapterCredit);
			
			mLvCreditCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					indexCredit = index;
					logicPopCredit();
				}
			});
		}else {
			adapterCredit.notifyDataSetChanged();
		}
	}
	
	private void getTestData(List<MybankInfo> mCreditInfoList) {
		mCreditInfoList.add(new MybankInfo("01020000"));
		mCreditInfoList.add(new MybankInfo("01040000"));
		mCreditInfoList.add(new MybankInfo("01050000"));
		mCreditInfoList.add(new MybankInfo("03010000"));
		mCreditInfoList.add(new MybankInfo("01000000"));
		mCreditInfoList.add(new MybankInfo("03020000"));
		mCreditInfoList.add(new MybankInfo("03030000"));
		mCreditInfoList.add(new MybankInfo("03040001"));
		mCreditInfoList.add(new MybankInfo("03100000"));
		mCreditInfoList.add(new MybankInfo("03050000"));
		mCreditInfoList.add(new MybankInfo("03060000"));
		mCreditInfoList.add(new MybankInfo("03090000"));
		mCreditInfoList.add(new MybankInfo("04012900"));
		mCreditInfoList.add(new MybankInfo("04105840"));
		mCreditInfoList.add(new MybankInfo("03080000"));
	}
	/**
	 * Passes the number of cards already bound; a null or empty list gives 0, and three cards give
	 * count 3.
	 */
	private void toBindCredit() {
		BindCardActivity cardActivity = (BindCardActivity) getActivity();
		int count = 0;
		if (cardActivity.mCreditInfoList != null && cardActivity.mCreditInfoList.size() > 0){
			count = cardActivity.mCreditInfoList.size();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("count", count);
		AppFunctionUtil.openActivityWithBundle(getActivity(), UserCreditActivity.class,bundle);
	}
	
	/**
	 * The menu is built on first use and reused after that. Click positions follow the order the
	 * labels are added: 0, 1, 2.
	 */
	private void logicPopCredit() {
		if (utilBottomPopCredit == null) {
			List<String> itemsContent = new ArrayList<>();
			itemsContent.add("解绑信用卡");
			itemsContent.add("设置默认卡");
			itemsContent.add("取消");
			utilBottomPopCredit = new BottomPopViewUtilImpl(getActivity(), itemsContent);
			utilBottomPopCredit.setCallBack(new BottomPopViewUtil.CallBack() {
				@Override
				public void onClickItem(int postion) {
					logicItemCredit(postion);
				}
			});
		}
		utilBottomPopCredit.showBottomPop();
	}
	/**
	 * Position 0 unbinds, 1 sets the default and 2 hides the menu, each applied to the card at
	 * indexCredit.
	 */
	private void logicItemCredit(int postion) {
		BindCardActivity cardActivity = (BindCardActivity) getActivity();
		if (postion == 0) {
			// 解绑信用卡
			openUnbindDialog(null,cardActivity.mCreditInfoList.get(indexCredit));
		} else if (postion == 1) {
			// 设置默认卡
			reqSetDefaultCard(postion,cardActivity.mCreditInfoList.get(indexCredit));
		} else if (postion == 2) {
			// 取消
			utilBottomPopCredit.hideBottomPop();
		}
	}

	/**
	 * Only myCreditCarkInfo is used here, and callers pass null as the first argument. The request
	 * is sent from the dialog callback, so nothing is sent until that callback fires.
	 */
	private void openUnbindDialog(final MybankInfo mybankInfo, final MybankInfo myCreditCarkInfo) {
		AppFunctionUtil.showSelectMsgDialog(getActivity(), "是否确认解除绑定?", new AppFunctionUtil.ParkCallBackListener() {
			
			@Override
			public void callBackOnly() {
				// The arguments are the park number from preferences, the request code, the
				// handler that receives the reply, the response class and the card number.
				DataCenter.getInstance(getActivity()).reqUnbindCredit(SettingPreferences.getInstance().getParkNo(), REQUEST_UNBIND_CREDIT_CARD, handler, ResMyBank.class,
						myCreditCarkInfo.BankCard);
			}
		},false);
	}
	
	private void reqSetDefaultCard(int postion, MybankInfo myCreditCarkInfo) {
		// The reply reaches the handler under REQUEST_SET_CREDIT_DEFAULT, which reloads the cards
		// and shows the server's message.
		DataCenter.getInstance(getActivity()).reqSetDefaultCard(SettingPreferences.getInstance().getParkNo(), REQUEST_SET_CREDIT_DEFAULT , handler, ResMyBank.class,
				myCreditCarkInfo.BankCard);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_add_credit_card:
			mSetPayPwdUtil.checkHasPaypwd();
			break;

		default:
			break;
		}
	}
	
	
}
