/*
 * Lets the user choose a date range, look up an invoice for it and then fill in and send a mailing
 * form for that invoice. Two text fields hold the start and end dates, and each opens a popup of
 * three wheels for year, month and day; `status` records which field the popup edits. The query
 * button calls `ParkBcode`, and responses come back through `handler`. A success message with arg1
 * 0 either fills the form and flips the `ViewFlipper` to its second page, or shows a
 * `PromptDialog` whose confirm button does the same flip. The submit button checks the form, works
 * out an exec flag and calls `InvoiceGet`, and a success message with arg1 1 flips back;
 * `isFlipper` tracks which page is showing so that Back can undo the flip.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResInvoiceSele;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.view.MyEditTextView;
import com.syneren.parkingfee.view.NumericWheelAdapter;
import com.syneren.parkingfee.view.OnWheelChangedListener;
import com.syneren.parkingfee.view.PromptDialog;
import com.syneren.parkingfee.view.Rotate3dAnimation;
import com.syneren.parkingfee.view.WheelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InvoiceSureActivity extends BaseActivity implements
        View.OnClickListener {
    private PopupWindow popupWindow;
    private WheelView wheelyear;
    private WheelView wheelmonth;
    private WheelView wheelday;
    private TextView starttimetext, endtimetext;
    private ViewFlipper invoiceFlipper;
    private MyEditTextView invoice_name;
    private MyEditTextView invoice_phone;
    private MyEditTextView invoice_commercial;
    private MyEditTextView invoice_place;
    private Button invoice_btn;
    private TextView invoince_price;
    private PromptDialog promptdialog = null;
    private ResInvoiceSele res = null;
    /**
     * Milliseconds for each half of a flip: the incoming rotation is delayed by this same amount,
     * so a full flip takes 1000 ms.
     */
    private int duration = 500;
    private int depthz = 0;
    /**
     * Pivot of the 3D rotations, the centre of the screen, set in initView from the screen size
     * that BaseActivity supplies.
     */
    private float halfWidth;
    private float halfHeight;
    /**
     * 0 while the date-range page is shown, 1 while the mailing form page is shown.
     */
    private int isFlipper = 0;
    /**
     * Overwritten in initView with today's date, which then serves as the base for the year wheel
     * and the date fields.
     */
    private int year = 2014;
    private int month = 7;
    private int day = 1;
    /**
     * 0 when the picker edits the start date, 1 when it edits the end date; read when the picker's
     * confirm button is pressed.
     */
    private int status = 0;
    // 每个月的天数
    private final static int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31,
            31, 30, 31, 30, 31 };
    /**
     * Same table with 29 days in February, used for leap years; both tables are indexed by the
     * month wheel item, 0 to 11.
     */
    private final static int[] DAYS_LEAD_MONTH = { 31, 29, 31, 30, 31, 30, 31,
            31, 30, 31, 30, 31 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        ActManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        View v = findViewById(R.id.back_invioce);
        v.setOnClickListener(this);
        invoiceFlipper = (ViewFlipper) findViewById(R.id.invoiceFlipper);
        halfWidth = mScreenWidth / 2.0F;
        halfHeight = mScreenHeight / 2.0F;

        starttimetext = (TextView) findViewById(R.id.invoince_starttime);
        endtimetext = (TextView) findViewById(R.id.invoince_endtime);
        invoice_name = (MyEditTextView) findViewById(R.id.invoice_name);
        invoice_phone = (MyEditTextView) findViewById(R.id.invoice_phone);
        invoice_commercial = (MyEditTextView) findViewById(R.id.invoice_commercial);
        invoice_place = (MyEditTextView) findViewById(R.id.invoice_place);
        invoice_name.settext("收件姓名：");
        invoice_phone.settext("手机号码：");
        invoice_commercial.settext("发票抬头：");
        invoice_place.settext("收件地址：");
        invoice_place.setedittype();
        invoice_btn = ((Button) findViewById(R.id.invoice_btn));
        findViewById(R.id.history_select).setOnClickListener(this);
        starttimetext.setOnClickListener(this);
        endtimetext.setOnClickListener(this);
        invoice_btn.setOnClickListener(this);
        findViewById(R.id.invionce_select).setOnClickListener(this);

        // Calendar.MONTH counts from 0, so 1 is added; on 15 March 2024 the start field gets
        // 2024-3-1 and the end field 2024-3-15, each passed through MathsUtil.formatDate.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DATE);
        starttimetext.setText(MathsUtil.formatDate(year + "-" + month + "-1"));
        endtimetext.setText(MathsUtil.formatDate(year + "-" + month + "-" + day));
    }

    /**
     * Rebuilds the day wheel whenever the month or year wheel moves, so its length matches the
     * chosen month. The year is read as wheel index plus year - 1, which matches an adapter that starts
     * at year - 1.
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (isLeapYear(wheelyear.getCurrentItem() + year - 1)) {
                    // Replacing the adapter gives the wheel a new day range. The month is read
                    // from the month wheel.
                    wheelday.setAdapter(new NumericWheelAdapter(1,
                            DAYS_LEAD_MONTH[wheelmonth.getCurrentItem()]));
                } else {
                    wheelday.setAdapter(new NumericWheelAdapter(1,
                            DAYS_PER_MONTH[wheelmonth.getCurrentItem()]));
                }
            }
        });
    }

    /**
     * Gregorian rule, with && binding tighter than ||: 2024 and 2000 are leap years, 1900 is not.
     */
    private boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Builds a new wheel picker popup on every call, replacing the wheels held in the fields, and
     * shows it over the screen from the bottom.
     */
    private void openPopupwin(int year, int month, int day) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(
                R.layout.activity_invoice_sure, null, true);
        wheelyear = (WheelView) menuView.findViewById(R.id.wheelyear);
        wheelmonth = (WheelView) menuView.findViewById(R.id.wheelmonth);
        wheelday = (WheelView) menuView.findViewById(R.id.wheelday);
        menuView.findViewById(R.id.invoice_sub).setOnClickListener(this);
        menuView.findViewById(R.id.invoice_cal).setOnClickListener(this);
        // For years after 2014 the wheel holds year-1 to year+1, so index 0 is year-1; for 2024 it
        // holds 2023, 2024 and 2025, and index 1 gives back 2024 through the index + year - 1
        // formula that the listener and confirm button use.
        if (year > 2014) {
            wheelyear.setAdapter(new NumericWheelAdapter(year - 1, year + 1));
        } else {
            wheelyear.setAdapter(new NumericWheelAdapter(2014, 2015));
        }
        wheelyear.setLabel("年");
        wheelmonth.setAdapter(new NumericWheelAdapter(1, 12));
        wheelmonth.setLabel("月");
        wheelday.setLabel("日");

        wheelmonth.setCurrentItem(month - 1);
        // The first day range follows the month passed in, so a February popup in a leap year
        // offers days 1 to 29.
        if (isLeapYear(year)) {
            wheelday.setAdapter(new NumericWheelAdapter(1,
                    DAYS_LEAD_MONTH[wheelmonth.getCurrentItem()]));
        } else {
            wheelday.setAdapter(new NumericWheelAdapter(1,
                    DAYS_PER_MONTH[wheelmonth.getCurrentItem()]));
        }

        wheelday.setCurrentItem(day - 1);
        wheelyear.setCurrentItem(2014);
        // The listeners are added only after the first positions are set, so those settings run no
        // listener on these new wheels.
        addChangingListener(wheelmonth, "月");
        addChangingListener(wheelyear, "年");
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so the popup can handle touches outside its content.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation((View) findViewById(R.id.invoince_endtime),
                Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * Back on the first page closes the activity; on the form page it flips back to the first page
     * and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isFlipper == 0) {
                finish();
            } else {
                isFlipper = 0;
                // The reverse of the forward flip: the first page turns in from -90 to 0 degrees
                // after the form page turns out from 0 to 90.
                Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
                        halfWidth, halfHeight, depthz, false);
                rotation.setDuration(duration);
                rotation.setStartOffset(duration);
                invoiceFlipper.setInAnimation(rotation);

                rotation = new Rotate3dAnimation(0, 90, halfWidth, halfHeight,
                        depthz, false);
                rotation.setDuration(duration);
                invoiceFlipper.setOutAnimation(rotation);
                invoiceFlipper.showPrevious();
                return true;
            }

        }
        // Reached only on the first page, after finish() has been called, or for other keys.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back view does the same as the Back key: it closes on the first page and otherwise
        // flips back.
        case R.id.back_invioce:
            if (isFlipper == 0) {
                finish();
            } else {
                isFlipper = 0;
                Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
                        halfWidth, halfHeight, depthz, false);
                rotation.setDuration(duration);
                rotation.setStartOffset(duration);
                invoiceFlipper.setInAnimation(rotation);

                rotation = new Rotate3dAnimation(0, 90, halfWidth, halfHeight,
                        depthz, false);
                rotation.setDuration(duration);
                invoiceFlipper.setOutAnimation(rotation);
                invoiceFlipper.showPrevious();
            }
            break;
        case R.id.history_select:// 查询历史记录
            startActivity(new Intent(this, InvoiceHistory.class));
            break;
        case R.id.invionce_select:// 查询发票信息
            // Clears the previous result before a new query, so the prompt dialog's confirm button
            // does nothing until a new response arrives.
            res = null;
            ParkBcode(SettingPreferences.getInstance().getParkNo(),
                    SettingPreferences.getInstance().getUserPhoneNumber(),
                    starttimetext.getText().toString().trim(), endtimetext
                            .getText().toString().trim());
            break;
        case R.id.invoince_starttime:// 开始时间
            status = 0;
            // The popup is built with day 1, and the wheels are then moved to match the text
            // already in the start field.
            openPopupwin(year, month, 1);
            String startstr = starttimetext.getText().toString();
            // Parses the year-month-day text split on "-"; with year 2024 and a start of
            // 2023-05-01 the year index is 2023 - 2024 + 1 = 0, the month index 4 and the day
            // index 0.
            wheelyear.setCurrentItem(MathsUtil.parseInt(startstr.split("-")[0])
                    - year + 1);
            wheelmonth
                    .setCurrentItem(MathsUtil.parseInt(startstr.split("-")[1]) - 1);
            wheelday.setCurrentItem(MathsUtil.parseInt(startstr.split("-")[2]) - 1);
            break;
        case R.id.invoince_endtime:// 截止时间
            // Same as the start field, but the popup is built with today's day and the text is
            // parsed with Integer.valueOf.
            status = 1;
            openPopupwin(year, month, day);
            String endstr = endtimetext.getText().toString();
            wheelyear
                    .setCurrentItem(Integer.valueOf(endstr.split("-")[0]) - year + 1);
            wheelmonth.setCurrentItem(Integer.valueOf(endstr.split("-")[1]) - 1);
            wheelday.setCurrentItem(Integer.valueOf(endstr.split("-")[2]) - 1);
            break;
        case R.id.invoice_sub:
            // Rebuilds the chosen date from the wheel indexes; with year 2024 and indexes 1, 2 and
            // 19 this gives 2024-3-20.
            String time = wheelyear.getCurrentItem() + year - 1 + "-"
                    + (wheelmonth.getCurrentItem() + 1) + "-"
                    + (wheelday.getCurrentItem() + 1);
            if (status == 0) {
                String end = endtimetext.getText().toString().trim();
                // compare_date returns -1 only when its first date is later, so a start of
                // 2024-3-20 against an end of 2024-3-15 shows a toast and leaves the start field
                // unchanged; equal dates are accepted.
                if (compare_date(MathsUtil.formatDate(time), end) == -1) {
                    Toast.makeText(this, "查询的起始日期不能超过终止日期",
                            Toast.LENGTH_SHORT).show();
                } else {
                    starttimetext.setText(MathsUtil.formatDate(time));
                }
            } else {
                String start = starttimetext.getText().toString().trim();
                // The picked date is now the second argument, so an end date earlier than the
                // start is rejected.
                if (compare_date(start, MathsUtil.formatDate(time)) == -1) {
                    Toast.makeText(this, "查询的终止日期不能低于起始日期",
                            Toast.LENGTH_SHORT).show();
                } else {
                    endtimetext.setText(MathsUtil.formatDate(time));
                }
            }
            // The popup closes whether or not the date was accepted.
            popupWindow.dismiss();
            break;
        case R.id.invoice_cal:
            popupWindow.dismiss();
            break;
        case R.id.invoice_btn:
            promptdialog = null;
            // The four fields are checked in order, and only the first empty one gets an error
            // before the method returns.
            if (invoice_name.gettext().equals("")) {
                Spanned errorMessage = Html
                        .fromHtml("<font color='title_color'>请输入收件人姓名!</font>");
                invoice_name.setError(errorMessage);
                return;
            }
            if (invoice_phone.gettext().equals("")) {
                Spanned errorMessage = Html
                        .fromHtml("<font color='title_color'>请输入收件人电话!</font>");
                invoice_phone.setError(errorMessage);
                return;
            }
            if (invoice_commercial.gettext().equals("")) {
                Spanned errorMessage = Html
                        .fromHtml("<font color='title_color'>请输入发票抬头!</font>");
                invoice_commercial.setError(errorMessage);
                return;
            }

            if (invoice_place.gettext().equals("")) {
                Spanned errorMessage = Html
                        .fromHtml("<font color='title_color'>请输入收件人地址!</font>");
                invoice_place.setError(errorMessage);
                return;
            }

            // Relies on res from an earlier response: 1 when the saved mailing address flag ends
            // in 0, 0 when all four fields equal the saved values, and 2 when any of them differs.
            String isSet = "";
            if (res.data.IfSetInvoiceAddr.endsWith("0")) {// 修改地址或添加地址
                isSet = "1";
            } else {
                if (invoice_name.gettext().equals(res.data.MailingLinkMan)
                        && invoice_phone.gettext().equals(res.data.MailingPhone)
                        && invoice_place.gettext()
                                .equals(res.data.MailingAddress)
                        && invoice_commercial.gettext().equals(
                                res.data.MailingInvoice)) {

                    isSet = "0";
                } else {
                    isSet = "2";
                }
            }
            InvoiceGet(SettingPreferences.getInstance().getParkNo(),
                    starttimetext.getText().toString().trim(), endtimetext
                            .getText().toString().trim(), res.data.BillPrice,
                    isSet, invoice_name.gettext(), invoice_place.gettext(),
                    invoice_phone.gettext(), invoice_commercial.gettext());
            break;
        // Confirm and cancel buttons of the prompt dialog that the handler shows.
        case R.id.prompt_cal:
            promptdialog.dismiss();
            promptdialog = null;
            break;
        case R.id.prompt_sub:
            // Confirming does what a response without earlier apply info does: it fills the form
            // and flips to the second page.
            if (res != null) {
                invoince_price.setText(res.data.BillPrice);
                if (!res.data.IfSetInvoiceAddr.endsWith("0")) {
                    invoice_phone.setedit(res.data.MailingPhone);
                    invoice_name.setedit(res.data.MailingLinkMan);
                    invoice_commercial.setedit(res.data.MailingInvoice);
                    invoice_place.setedit(res.data.MailingAddress);
                }

                isFlipper = 1;
                Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0,
                        halfWidth, halfHeight, depthz, false);
                rotation.setDuration(duration);
                rotation.setStartOffset(duration);
                invoiceFlipper.setInAnimation(rotation);

                rotation = new Rotate3dAnimation(0, -90, halfWidth, halfHeight,
                        depthz, false);
                rotation.setDuration(duration);
                invoiceFlipper.setOutAnimation(rotation);
                invoiceFlipper.showNext();
            }
            promptdialog.dismiss();
            promptdialog = null;
            break;

        default:
            break;
        }
    }

    /**
     * Receives response messages on the main thread; only messages with RESPONSE_SUCCESS are
     * handled here, told apart by arg1.
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == ResultHandler.RESPONSE_SUCCESS && message.arg1 == 0) {
                res = (ResInvoiceSele) message.obj;
                // When the apply-info flag is "0" the form opens at once; any other value asks
                // first through the prompt dialog.
                if (res.data.IfExistApplyInfo.equals("0")) {
                    invoince_price.setText(res.data.BillPrice);
                    // The saved mailing details are copied into the form only when the address
                    // flag does not end in 0.
                    if (!res.data.IfSetInvoiceAddr.endsWith("0")) {
                        invoice_phone.setedit(res.data.MailingPhone);
                        invoice_name.setedit(res.data.MailingLinkMan);
                        invoice_commercial.setedit(res.data.MailingInvoice);
                        invoice_place.setedit(res.data.MailingAddress);
                    }
                    isFlipper = 1;

                    Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0,
                            halfWidth, halfHeight, depthz, false);
                    rotation.setDuration(duration);
                    rotation.setStartOffset(duration);
                    invoiceFlipper.setInAnimation(rotation);

                    rotation = new Rotate3dAnimation(0, -90, halfWidth,
                            halfHeight, depthz, false);
                    rotation.setDuration(duration);
                    invoiceFlipper.setOutAnimation(rotation);
                    invoiceFlipper.showNext();
                } else {
                    // The null check keeps repeated responses from stacking dialogs; the dismiss
                    // paths and the submit button set the field back to null.
                    if (promptdialog == null) {
                        promptdialog = new PromptDialog(InvoiceSureActivity.this);
                        promptdialog.show();
                        promptdialog.setCanceledOnTouchOutside(false);
                        promptdialog.setSubButtonOnClickListener(InvoiceSureActivity.this);
                        TextView showtext = (TextView) promptdialog
                                .findViewById(R.id.prompt_text);
                        showtext.setText("您上次申领的发票还未审核邮出，再次提交发票申领将会覆盖上次申领任务");
                    }
                }
            }

            else if (message.what == ResultHandler.RESPONSE_SUCCESS && message.arg1 == 1) {
                // A success of this kind shows the server message and returns to the date-range
                // page with the backward flip.
                ResInvoiceSele re = (ResInvoiceSele) message.obj;
                Toast.makeText(InvoiceSureActivity.this, re.msg,
                        Toast.LENGTH_SHORT).show();
                isFlipper = 0;
                Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
                        halfWidth, halfHeight, depthz, false);
                rotation.setDuration(duration);
                rotation.setStartOffset(duration);
                invoiceFlipper.setInAnimation(rotation);

                rotation = new Rotate3dAnimation(0, 90, halfWidth, halfHeight,
                        depthz, false);
                rotation.setDuration(duration);
                invoiceFlipper.setOutAnimation(rotation);
                invoiceFlipper.showPrevious();
            }

        }
    };

    /**
     * Returns -1 when DATE1 is later than DATE2 and 1 when it is earlier or equal, as with
     * ("2024-3-1", "2024-3-15") giving 1; when either string fails to parse the error is printed
     * and 2 is returned.
     */
    public int compare_date(String DATE1, String DATE2) {
        // A SimpleDateFormat is lenient by default, so single-digit parts such as 2024-3-5 still
        // parse.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return -1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return 1;
            } else {
                return 1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 2;
    }

    private void ParkBcode(String parkuserid, String phonenumber,
            String starttime, String endtime) {
    }

    private void InvoiceGet(String parkuserid, String begindate,
            String enddate, String billprice, String execflag,
            String invoicerecipient, String recipientaddress,
            String recipientphone, String invoicetitle) {
        // The four free-text values are URL-encoded as UTF-8; if the encoding is unsupported the
        // trace is printed and the values that were not yet encoded stay as they are.
        try {
            invoicerecipient = URLEncoder.encode(invoicerecipient, "utf-8");
            recipientaddress = URLEncoder.encode(recipientaddress, "utf-8");
            recipientphone = URLEncoder.encode(recipientphone, "utf-8");
            invoicetitle = URLEncoder.encode(invoicetitle, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
