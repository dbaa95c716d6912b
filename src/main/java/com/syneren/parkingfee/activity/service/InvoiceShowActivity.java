/*
 * Explains the ways to get an invoice using styled text in which two tappable ranges open
 * InvoiceActivity or InvoiceServiceActivity. It also offers a popup form for a mailing request,
 * filled in from SettingPreferences. onClick routes taps. history_select calls invoiceDetail with
 * the saved park number, voince_btn opens the popup, and the popup's invoice_btn checks the four
 * fields in order before calling InvoiceGet. The handler reacts only to successful messages: arg1
 * 0 opens InvoiceGetActivity and closes this screen, and arg1 1 packs the detail fields into a
 * "resList" extra for InvoiceDetailActivity.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResInvoiceDetail;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.view.MyEditTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 发票显示
 *
 */
public class InvoiceShowActivity extends BaseActivity implements View.OnClickListener{
	private PopupWindow popupWindow;
	private MyEditTextView invoice_name;
	private MyEditTextView invoice_phone;
	private MyEditTextView invoice_commercial;
	private MyEditTextView invoice_place;
    private SettingPreferences sf ;
   /**
    * Appended after the first numbered item when the styled text is built in initView.
    */
   private String context ="2.通过宜停车APP或道交门户网站提交发票邮寄申请；\n" + "\n" 
			+"二、用户如果采用发票邮寄申请的方式，一经申请登记成功，自申请之月起，以后每个月如果用户的消费金额达到200元，系统就会自动进行发票邮寄；\n" + "\n" 
			+"三、用户如果想打印单次停车的发票或者自申请月份之前的发票可前往建行网点或道交服务窗口现场打印；";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_show);
        ActManager.getInstance().addActivity(this);
        sf = SettingPreferences.getInstance();
        initView();
    }

    private void initView() {
        AppUiUtil.initTitleLayout("建行网点和道交服务窗口", this, null);
		TextView textview = (TextView) findViewById(R.id.voince_text);
		findViewById(R.id.history_select).setOnClickListener(this);
		findViewById(R.id.voince_btn).setOnClickListener(this);
		textview.setText("");
		textview.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textview.getText();
		// The styled text is applied only when getText returns a Spannable; otherwise the view
		// keeps the empty text.
		if (text instanceof Spannable) {
			SpannableStringBuilder style = new SpannableStringBuilder(
					"一、用户获取发票有两种方式："
							+ "\n" + "" +"1.去" + text + "现场打印；" + "\n"
							+ "" + context);

			// Removes any spans the builder picked up before the fixed ranges below are added.
			style.clearSpans();
			// The offsets are fixed character positions in the built string. The 14-character
			// heading plus "\n1.去" ends at index 17, so 18-22 covers the four characters after
			// "去"; editing any earlier text shifts what both ranges cover.
			for (int i = 0; i < 1; i++) {
				// Code 0 makes this range open InvoiceActivity; the range below uses 1 to open
				// InvoiceServiceActivity.
				MyURLSpan clickable = new MyURLSpan(this, 0);
				style.setSpan(clickable, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#23bb90"));
				style.setSpan(fcsRed, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(1.2f), 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			for (int i = 0; i < 1; i++) {
				MyURLSpan clickable = new MyURLSpan(this,1);
				style.setSpan(clickable, 23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan fcsRed1 = new ForegroundColorSpan(Color.parseColor("#23bb90"));
				style.setSpan(fcsRed1, 23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new RelativeSizeSpan(1.2f), 23, 29,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textview.setText(style);
		}
    }
    
    /**
     * A tappable span that uses its stored context to open one of two screens, chosen by the code
     * given when it is built.
     */
    private static class MyURLSpan extends ClickableSpan {
		private Context context;
		private int status;
		MyURLSpan(Context context ,int x) {
			this.context = context;
			this.status = x;
		}
		@Override
		public void onClick(View widget) {

			// Any code other than 0 leads to InvoiceServiceActivity.
			if (status == 0) {
				InvoiceActivity.to(context);
			} else {
				Intent intent = new Intent(context, InvoiceServiceActivity.class);
				context.startActivity(intent);
			}
		}
	}
	/**
	 * Inflates the form, pre-fills it from the saved settings and sends the submit button to this
	 * activity's onClick. Each call inflates a new view and rebinds the four field references to
	 * it.
	 */
	private void openPopupwin() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) inflater.inflate(
				R.layout.activity_invince_show_text, null, true);

		invoice_name = (MyEditTextView) menuView
				.findViewById(R.id.invoice_name);
		invoice_phone = (MyEditTextView) menuView
				.findViewById(R.id.invoice_phone);
		invoice_commercial = (MyEditTextView) menuView
				.findViewById(R.id.invoice_commercial);
		invoice_place = (MyEditTextView) menuView
				.findViewById(R.id.invoice_place);
		menuView.findViewById(R.id.invoice_btn).setOnClickListener(this);
		// setinputtype and setedittype are called only on the phone and address fields, so those
		// two differ from name and title.
		invoice_phone.setinputtype();
		invoice_name.settext("收件姓名：");
		invoice_phone.settext("手机号码：");
		invoice_commercial.settext("发票抬头：");
		invoice_place.settext("收件地址：");
		invoice_place.setedittype();
		invoice_name.setedit(sf.getName());
		invoice_phone.setedit(sf.getPhone());
		invoice_commercial.setedit(sf.getInvoice());
		invoice_place.setedit(sf.getAddress());
		popupWindow = new PopupWindow(menuView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Shown full screen at the bottom, anchored on the show_rel view of this layout.
		popupWindow.showAtLocation((View) findViewById(R.id.show_rel), Gravity.BOTTOM,
				0, 0);
		popupWindow.update();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_invioce:
                finish();
                break;
            case R.id.history_select:
                invoiceDetail(SettingPreferences.getInstance().getParkNo());
                break;
            // invoice_btn exists only inside the popup, so the four fields have been assigned
            // before this branch runs. Only the first empty field gets a message, checked in the
            // order name, phone, title, address.
            case R.id.invoice_btn:
                if (invoice_name.gettext().equals("")){
                    ConfigInfo.showMessAge( getApplicationContext(), "请输入收件人姓名");
                }
                else if (invoice_phone.gettext().equals("")){
                    ConfigInfo.showMessAge( getApplicationContext(), "请输入收件人手机号");
                }
                else if (invoice_commercial.gettext().equals("")){
                    ConfigInfo.showMessAge( getApplicationContext(), "请输入发票抬头");
                }
                else if (invoice_place.gettext().equals("")){
                    ConfigInfo.showMessAge( getApplicationContext(), "请输入收件地址");
                }
                else{
                        // The arguments are given in the parameter order of InvoiceGet: park
                        // number, recipient, address, phone, title.
                        InvoiceGet(sf.getParkNo(), invoice_name.gettext(), invoice_place.gettext(), invoice_phone.gettext(), invoice_commercial.gettext());
                }
                break;
            case R.id.voince_btn:
                //点击按钮
            	openPopupwin();
                break;
        }
    }
    private void InvoiceGet(String parkuserid,String invoicerecipient,String recipientaddress,String recipientphone,String invoicetitle){
		try {
			URLEncoder.encode(invoicerecipient, "utf-8");
			URLEncoder.encode(recipientaddress, "utf-8");
			URLEncoder.encode(recipientphone, "utf-8");
			URLEncoder.encode(invoicetitle, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
  }

    public void invoiceDetail(String parkuserid){
    }
    private ResultHandler handler = new ResultHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 tells the two successful replies apart: 0 answers the mailing request and 1
            // answers the detail query.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 0){
                Intent intent = new Intent(InvoiceShowActivity.this,InvoiceGetActivity.class);
                startActivity(intent);
                // Closing this screen means back navigation from InvoiceGetActivity skips this
                // screen.
                finish();
            }
            else if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 1){
                ResInvoiceDetail res = (ResInvoiceDetail)msg.obj;
            	Intent intent = new Intent(InvoiceShowActivity.this,InvoiceDetailActivity.class);
            	// Positions 0 to 8 hold DataSign, TotalMoney, BeginDate, EndDate, InvoiceMoney,
            	// recipient, title, address and phone in that order. DataSign and TotalMoney are
            	// turned into strings by joining them with an empty string.
            	ArrayList<String> resList = new ArrayList<String>();
            	resList.add(""+res.data.DataSign);
            	resList.add(""+res.data.TotalMoney);
            	resList.add(res.data.BeginDate);
            	resList.add(res.data.EndDate);
            	resList.add(res.data.InvoiceMoney);
            	resList.add(res.data.InvoiceRecipient);
            	resList.add(res.data.InvoiceTitle);
            	resList.add(res.data.RecipientAddress);
            	resList.add(res.data.RecipientPhone);
            	intent.putStringArrayListExtra("resList",resList);
            	startActivity(intent);
            }
        }

    };

}
