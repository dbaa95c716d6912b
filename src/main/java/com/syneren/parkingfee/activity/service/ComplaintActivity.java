/*
 * Lets the user file a complaint, and which fields are required depends on the complaint type
 * picked from a drop-down list. Picking a type stores it in mData, and loadStatus then shows or
 * hides a star beside each field. onClick checks those required fields in a fixed order, disables
 * the submit button and calls SubmitComplaints. That method filters and URL-encodes the text
 * before sending it through DataCenter. The shared ResultHandler turns the button back on and, on
 * success, shows a dialog whose confirm button finishes the activity through the prompt_sub case
 * of onClick.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.ComplaintTypeAdapter;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.PromptDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComplaintActivity extends BaseActivity implements OnClickListener {
	/**
	 * One pattern both formats the date picked in the picker and parses the shown text back in
	 * showDateDialog, so the two must keep the same minute-precision form.
	 */
	private SimpleDateFormat mSimpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Stays null until a type is picked in the popup, and every required-field check and star
	 * depends on it.
	 */
	private ComplaintTypeAdapter.Data mData;
	private View mTypeLayout;
	private TextView mTypeTv;
	private View mPlateStar;
	private EditText mPlateEt;
	private View mBerthStar;
	private EditText mBerthEt;
	private View mPhoneStar;
	private EditText mPhoneEt;
	private View mTimeStar;
	private View mTimeLayout;
	private TextView mTimeTv;
	PopupWindow mComplaintTypeWindow;
	private EditText edit_complaint;
	private Button commit_btn;
	private TimePickerView.Builder mPickerBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		ActManager.getInstance().addActivity(this);

		mTypeLayout = findViewById(R.id.layout_complaint_type);
		mTypeLayout.setOnClickListener(this);
		mTypeTv = (TextView) findViewById(R.id.tv_complaint_type);

		mPlateStar = findViewById(R.id.view_complaint_plate_star);
		mPlateEt = (EditText) findViewById(R.id.et_complaint_plate);

		mBerthStar = findViewById(R.id.view_complaint_berth_star);
		mBerthEt = (EditText) findViewById(R.id.et_complaint_berth);

		mPhoneStar = findViewById(R.id.view_complaint_phone_star);
		mPhoneEt = (EditText) findViewById(R.id.et_complaint_phone);

		mTimeStar = findViewById(R.id.view_complaint_time_star);
		mTimeLayout = findViewById(R.id.layout_complaint_time);
		mTimeLayout.setOnClickListener(this);
		mTimeTv = (TextView) findViewById(R.id.tv_complaint_time);
		edit_complaint = (EditText) findViewById(R.id.edit_complaint);

		initView();
	}

	/**
	 * With no type chosen, the type text is cleared and all four stars are hidden; otherwise each
	 * star follows the matching need flag of the chosen type.
	 */
	private void loadStatus() {
		mTypeTv.setText((mData == null || mData.getName() == null) ? "" : mData.getName());
		mPlateStar.setVisibility((mData == null || !mData.isNeedPlate()) ? View.INVISIBLE : View.VISIBLE);
		mBerthStar.setVisibility((mData == null || !mData.isNeedBerth()) ? View.INVISIBLE : View.VISIBLE);
		mPhoneStar.setVisibility((mData == null || !mData.isNeedPhone()) ? View.INVISIBLE : View.VISIBLE);
		mTimeStar.setVisibility((mData == null || !mData.isNeedTime()) ? View.INVISIBLE : View.VISIBLE);
	}


	/**
	 * Holds only the success dialog so the prompt_sub case can dismiss it; showQuitDialog uses its
	 * own local dialog and listeners instead.
	 */
	private PromptDialog promptdialog = null;
	private void initView() {
		AppUiUtil.initTitleLayout("投诉", this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title back button asks for confirmation only when the complaint text is
				// non-empty, while the hardware back key in onKeyUp also asks once a type has been
				// chosen.
				if (!edit_complaint.getText().toString().equals("")) {
					showQuitDialog();
				} else {
					finish();
				}
			}
		});
		
		loadStatus();

		commit_btn = (Button) findViewById(R.id.complain_btn);
		commit_btn.setOnClickListener(this);


		// beforeTextChanged keeps a copy of the text, and onTextChanged rolls back to that copy
		// when the inserted characters are an emoji. The rollback's own setText calls this watcher
		// again, and resetText makes that nested pass skip both the copy and the check, then
		// clears itself so the next real edit is checked.
		edit_complaint.addTextChangedListener(new TextWatcher() {
			private String tmp;
			private int cursorPos;
			boolean resetText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!resetText) {
					if(count >= 1){
						CharSequence input;
						try {
							// The inserted characters start at the change position reported
							// by this callback.
							input = s.subSequence(start, start + count);
						} catch (Exception e) {
							return;
						}
						if(StringsUtil.containsEmoji(input.toString()) || StringsUtil.isEmoji(input.toString()) || StringsUtil.isEmoji2(input.toString())){
							// Must be set before setText, because setText re-enters
							// beforeTextChanged, which would otherwise overwrite tmp, and
							// onTextChanged, which would otherwise check again.
							resetText = true;
							//是表情符号就将文本还原为输入表情符号之前的内容
							edit_complaint.setText(tmp);
							edit_complaint.invalidate();
							//通过tmp来保持住当前正确的EditText内容，接下来就是将光标设置到正确的位置
							edit_complaint.setSelection((tmp).length());
							TagUtil.showToast(ComplaintActivity.this, "不支持表情输入");
						}
					}
				} else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!resetText) {
					cursorPos = edit_complaint.getSelectionEnd();
					tmp = s.toString();

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Checks run in order: type, plate, berth, phone, time, then complaint text. The first failure
	 * shows a toast and stops, so only one message appears at a time.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.complain_btn:
			if (mData == null) {
				// With no type chosen, the type field's hint text is reused as the toast message.
				TagUtil.showToast(this, mTypeTv.getHint().toString());
				return;
			} else if (mData.isNeedPlate() && mPlateEt.getText().toString().trim().isEmpty()) {
				TagUtil.showToast(this, "请输入车牌号码");
				return;
			} else if (mData.isNeedBerth() && mBerthEt.getText().toString().trim().isEmpty()) {
				TagUtil.showToast(this, "请输入停车泊位号");
				return;
			} else if (mData.isNeedPhone() && mPhoneEt.getText().toString().trim().isEmpty()) {
				TagUtil.showToast(this, "请输入缴费手机号");
				return;
			} else if (mData.isNeedTime() && mTimeTv.getText().toString().trim().isEmpty()) {
				TagUtil.showToast(this, "请选择停车时间");
				return;
			} else if (edit_complaint.getText().toString().trim().isEmpty()) {
				TagUtil.showToast(this, "请输入申诉内容");
				return;
			} else {
				// Stays disabled until the handler receives a response, which keeps repeated taps
				// from sending the same complaint twice.
				commit_btn.setEnabled(false);
				SubmitComplaints(mData.getType(), mPlateEt.getText().toString().trim(), mBerthEt.getText().toString().trim(), mPhoneEt.getText().toString().trim(), mTimeTv.getText().toString().trim(), edit_complaint.getText().toString().trim());
			}
				break;
		case R.id.layout_complaint_time:
			// Closes the soft keyboard left open by the text fields before the time picker
			// appears.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			showDateDialog();
			break;
		case R.id.layout_complaint_type:
			showComplaintTypeWindow(mTypeTv);
			break;
		// Reached from the success dialog, which registered this activity as its confirm-button
		// listener in the handler.
		case R.id.prompt_sub:
			promptdialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The popup is built once, on first use, and later calls reuse it, so its width stays equal to
	 * the anchor's width at that first call. The transparent background, together with focusable
	 * and outside-touchable, lets a tap outside dismiss it.
	 */
	private void showComplaintTypeWindow(View anchor){
		if (mComplaintTypeWindow == null) {
			mComplaintTypeWindow = new PopupWindow(ComplaintActivity.this);
			mComplaintTypeWindow.setWidth(anchor.getWidth());
			mComplaintTypeWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mComplaintTypeWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mComplaintTypeWindow.setFocusable(true);
			mComplaintTypeWindow.setOutsideTouchable(true);
			View view = LayoutInflater.from(this).inflate(R.layout.window_complaint_type, null);
			mComplaintTypeWindow.setContentView(view);
			ListView listView = (ListView) view.findViewById(R.id.lv_complaint_type);
			final ComplaintTypeAdapter adapter = new ComplaintTypeAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Choosing a row replaces the type, refreshes the stars through loadStatus and
					// closes the popup; text already typed into the fields is kept.
					mData = adapter.getItem(position);
					loadStatus();
					mComplaintTypeWindow.dismiss();
				}
			});
		}
		// Prevents showing the same popup twice when the type row is tapped while it is already
		// open.
		if (!mComplaintTypeWindow.isShowing()) {
			mComplaintTypeWindow.showAsDropDown(anchor, 0, 0);
		}
	}

	private void showDateDialog() {
		// The builder and its styling are created once; each call only updates the date range and
		// initial date, then builds a new picker. The type flags leave out the sixth (seconds)
		// column, which matches the minute-precision format.
		if (mPickerBuilder==null) {
			mPickerBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {//选中事件回调
					mTimeTv.setText(mSimpleDateFormat.format(date));
				}
			})
					.setType(new boolean[]{true, true, true, true, true,false})
					.setCancelText("取消")//取消按钮文字
					.setSubmitText("确定")//确认按钮文字
					.setContentSize(18)//滚轮文字大小
					.setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
					.isCyclic(false)//是否循环滚动
					.setSubmitColor(getResources().getColor(R.color.top_color))//确定按钮文字颜色
					.setCancelColor(getResources().getColor(R.color.top_color))//取消按钮文字颜色
					.setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
					.setBgColor(getResources().getColor(R.color.background))//滚轮背景颜色
					.setTextColorCenter(getResources().getColor(R.color.top_color))//中心选中的字体颜色
					.setTextColorOut(getResources().getColor(R.color.small_icon_color))//中心以外字体颜色
					.setDividerColor(getResources().getColor(R.color.background))//分割线颜色
					.setLabel("年", "月", "日", "时", "分", "秒")
					.isCenterLabel(true)//是否只显示中间的label(是否只显示中间添加的单位)
					.isDialog(false);//是否显示为对话框样式
		}
		Calendar currentDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		// Selectable range runs from two years before now up to now.
		startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 2);
		Calendar endDate = Calendar.getInstance();
		String time = mTimeTv.getText().toString();
		if (!time.isEmpty()) {
			try {
				Date date = mSimpleDateFormat.parse(time);
				// A previously chosen time is used as the initial position only if it lies inside
				// that range; otherwise the picker opens at the current time. A time three years
				// back, for example, falls before startDate and is ignored.
				if (date.getTime()<=currentDate.getTimeInMillis()&&date.getTime()>=startDate.getTimeInMillis()) {
					currentDate.setTime(date);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		mPickerBuilder.setDate(currentDate).setRangDate(startDate,endDate);
		TimePickerView view = new TimePickerView(mPickerBuilder);
		view.show();
	}

	/**
	 * 提交前从输入内容中过滤掉的非法字符
	 */

	private static final String filterchars = "[`~!@#$%^&*()+=|{}''\\[\\].<>/?~！@#￥%……&*（）——+|{}【】、？\"]"; //两边的中括号不要省略

	private ResultHandler handler = new ResultHandler(this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every response, not only success, so the user can retry after a failed
			// request.
			commit_btn.setEnabled(true);
			// Only what == ResultHandler.RESPONSE_SUCCESS shows the success dialog. Its cancel button is hidden, and
			// confirming finishes the activity.
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				promptdialog = new PromptDialog(ComplaintActivity.this);
				promptdialog.show();
				promptdialog.setProgressIMG(R.drawable.right_icon);
				promptdialog.setSubButtonOnClickListener(ComplaintActivity.this);
				Button dialog_cal = (Button) promptdialog.findViewById(R.id.prompt_cal);
				Button dialog_sub = (Button) promptdialog.findViewById(R.id.prompt_sub);
				dialog_sub.setBackgroundResource(R.drawable.login_btn_selector);
				dialog_cal.setVisibility(View.GONE);
				TextView textview = (TextView) promptdialog.findViewById(R.id.prompt_text);
				textview.setText("您的投诉已提交成功，我们将尽快为您处理！");
			}
		}
	};
	
	/**
	 * Only the complaint content and the plate go through the character filter and UTF-8 URL
	 * encoding; berth, phone and time are sent as trimmed. For content "a\nb!": the newline is
	 * dropped, giving "ab!", then "!" becomes a space and the trim gives "ab" before encoding.
	 */
	private void SubmitComplaints(String complaintype,String platenumber,String plotcode,String phone,String time,String comcontent){
		String comcontent1 = comcontent.replaceAll("[\\t\\n\\r]", "");
		Pattern p;
		Matcher m;
		String newadvice;
		String contents;
		Matcher plateMatcher;
		String platenumber1;
		String platenumber2;
		try {
			p = Pattern.compile(filterchars);
			m = p.matcher(comcontent1);
			newadvice = m.replaceAll(" ").trim();
			contents = URLEncoder.encode(newadvice, "utf-8");
			
			plateMatcher = p.matcher(platenumber);
			platenumber1 = plateMatcher.replaceAll(" ").trim();
			platenumber2 = URLEncoder.encode(platenumber1, "utf-8");
			// The park number comes from the stored settings, and the response is delivered to the
			// handler above, which re-enables the button.
			DataCenter.getInstance(ComplaintActivity.this).SubmitComplaints(SettingPreferences.getInstance().getParkNo(), 0, handler, ResLogin.class, complaintype,platenumber2,plotcode,phone,time,contents);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			TagUtil.showLogError(e.toString());
		}
	}
	/**
	 * Confirm dismisses the dialog and finishes the activity, while cancel only dismisses it,
	 * leaving what was typed in place.
	 */
	private void showQuitDialog() {
		final PromptDialog promptdialog = new PromptDialog(this);
		promptdialog.show();
		promptdialog.setSubButtonOnClickListener(this);
		promptdialog.setProgressIMG(R.drawable.doubt);
		Button dialog_cal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialog_sub = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialog_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
				finish();
			}
		});
		dialog_cal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		TextView textview = (TextView) promptdialog.findViewById(R.id.prompt_text);
		textview.setText("是否要放弃此次投诉？");

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed here. The activity finishes directly only when no
			// type was chosen and the complaint text is empty.
			if (mData==null&&edit_complaint.getText().toString().equals("")) {
				finish();
			} else {
				showQuitDialog();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
