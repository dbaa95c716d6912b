/*
 * Shows the service menu from fragment_service. Once the view exists, onViewCreated registers this
 * fragment as the click listener for each menu row. onClick then maps the tapped row's id to the
 * screen it starts, and the invoice row defers to InvoiceActivity.to. A ResultHandler takes
 * success replies that carry ResModifPay. It saves the invoice recipient details and opens one of
 * two invoice screens depending on the IfCheckInMail field. Pending handler messages are removed
 * when the fragment is destroyed.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.parking.FastParkActivity;
import com.syneren.parkingfee.activity.service.BackPayActivity;
import com.syneren.parkingfee.activity.service.BillDetailsActivity;
import com.syneren.parkingfee.activity.service.ComplaintActivity;
import com.syneren.parkingfee.activity.service.InvoiceActivity;
import com.syneren.parkingfee.activity.service.InvoiceGetActivity;
import com.syneren.parkingfee.activity.service.InvoiceShowActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.service.StopRecordingActivity;
import com.syneren.parkingfee.activity.service.ViolationRecordsActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResModifPay;
import com.syneren.parkingfee.view.PromptDialog;

public class ParkServiceFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Only onClick touches this field: it dismisses the dialog and then drops the reference.
	 */
	private PromptDialog promptdialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_service, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Each findViewById must resolve in fragment_service, because the result is used at once and a
	 * missing id would throw a NullPointerException.
	 */
	private void initView(View view) {
		view.findViewById(R.id.accout_item).setOnClickListener(this);
		view.findViewById(R.id.illegal_item).setOnClickListener(this);
		view.findViewById(R.id.stop_item).setOnClickListener(this);
		view.findViewById(R.id.conplain_item).setOnClickListener(this);
		view.findViewById(R.id.recharge_item).setOnClickListener(this);
		view.findViewById(R.id.renew_item).setOnClickListener(this);
		view.findViewById(R.id.backpay_item).setOnClickListener(this);
		View invoiceItem = view.findViewById(R.id.invoice_item);
		invoiceItem.setOnClickListener(this);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Wiring happens here rather than in onCreateView because the inflated view is passed in
		// ready to use.
		initView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.illegal_item:
			Intent intent = new Intent(getActivity(), ViolationRecordsActivity.class);
			startActivity(intent);

			break;
		case R.id.accout_item:
			startActivity(new Intent(this.getActivity(), BillDetailsActivity.class));
			break;
		case R.id.recharge_item:
			startActivity(new Intent(this.getActivity(), RechargeActivity.class));
			break;
		case R.id.stop_item:
			startActivity(new Intent(this.getActivity(), StopRecordingActivity.class));
			break;
		case R.id.renew_item:
			startActivity(new Intent(this.getActivity(), FastParkActivity.class));
			break;
		case R.id.conplain_item:
			startActivity(new Intent(this.getActivity(), ComplaintActivity.class));
			break;
		// Return instead of break. Nothing follows the switch, so both exit onClick the same way.
		case R.id.prompt_sub:
			promptdialog.dismiss();
			promptdialog = null;
			return;
		case R.id.backpay_item:
			startActivity(new Intent(this.getActivity(), BackPayActivity.class));

			break;
		case R.id.invoice_item:  //电子发票

			InvoiceActivity.to(getActivity());
			break;
		}
	}
	private void ParkBcode(String parkuserid) {
	}

	private ResultHandler handler = new ResultHandler(this.getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ResultHandler.RESPONSE_SUCCESS:
				// Only replies whose arg1 is 0 are read as ResModifPay. Other flags pass through
				// without action.
				if(msg.arg1 == 0){
					ResModifPay res = (ResModifPay) msg.obj;
					// Phone, address, recipient and title are stored before either invoice screen
					// is started.
					SettingPreferences.getInstance().setInvoice(res.data.RecipientPhone,res.data.RecipientAddress,res.data.InvoiceRecipient,res.data.InvoiceTitle);
					// The value "0" opens InvoiceShowActivity, and any other value opens
					// InvoiceGetActivity. IfCheckInMail must be non-null, because equals is called
					// on it.
					if(res.data.IfCheckInMail.equals("0")){
						Intent intent = new Intent(ParkServiceFragment.this.getActivity(), InvoiceShowActivity.class);
						startActivity(intent);
					}else {
						startActivity(new Intent(ParkServiceFragment.this.getActivity(), InvoiceGetActivity.class));
					}
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message and callback, so a late reply cannot start an
		// activity after destruction.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}
}
