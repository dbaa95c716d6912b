/*
 * Shows a bottom-anchored dialog of transfer rules. The text comes from the caller and is styled
 * by offsets measured from the built-in list of numbered rules. onCreate sizes the window to the
 * width given at construction, wires the close view, then styles the text in setTvPopText; a
 * non-empty title replaces the heading. Tapping the close view dismisses the dialog, and a
 * list-item click is forwarded to the public itemClick callback before dismissing.
 */
package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syneren.parkingfee.R;

public class DialogTransferDesc extends Dialog implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private String desc;
    private String title;
    private int width;
    private TextView tv_close_benth, tv_pop_costdetail, tv_pop_benth;
    /**
     * Used only to measure lengths: each entry's length locates a region inside desc, so these
     * entries must match the start of the text passed in, in the same order.
     */
    private String[] descs = {
            "1. 注册成功满15天后，用户方可办理转账申请，如需注销用户，请到道交中心官网（www.szrtc.cn）或辖区窗口办理；\n",
            "2. 转账到宜停车账户及建设银行免手续费，转账到其他银行手续费由用户承担，仅支持转账到储蓄卡（借记卡）\n",
            "3. 每人每个自然月限办理转账两次，每个自然年限办理三次，每月限额1000元，每年限额1500元；\n",
            "4. 用户提交的身份证号、银行卡号及开户姓名必须真实、一致；\n",
            "5. 转账申请成功之日起，停车账户余额将于7-15个工作日内完成退费；\n",
            "6. 因用户提交的相关转账退费信息不真实、有误，导致无法完成退费的，责任由用户承担；\n",
            "7. 当申请金额大于等于500时，需携带身份证证明到各辖区窗口办理；\n",
            "8. 申请注销转账退款业务前，请确保您的账户或车牌没有欠费记录，否则无法办理申请，详情请登录 “宜停车”查看。如有疑问，请拨打客服电话96001。"};

    public DialogTransferDesc(Context context, int theme) {
        super(context, theme);
    }

    /**
     * height is not stored; only width reaches the window, and desc becomes the displayed text.
     */
    public DialogTransferDesc(Context context, int width, int height,
                              String desc) {
        super(context);
        this.width = width;
        this.desc = desc;
    }

    public DialogTransferDesc(Context context, int width, int height,
                              String desc, String title) {
        super(context);
        this.width = width;
        this.desc = desc;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_transfer_desc);

        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 20);
        dialogWindow.getDecorView().setBackgroundResource(
                R.drawable.mine_close_icon);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Only the width is overridden; every other window attribute keeps its current value.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = width;
        dialogWindow.setAttributes(p);

        setCanceledOnTouchOutside(true);

        tv_pop_costdetail = (TextView) findViewById(R.id.tv_pop_costdetail);
        tv_close_benth = (TextView) findViewById(R.id.tv_close_benth);
        tv_pop_benth = (TextView) findViewById(R.id.tv_pop_benth);

        tv_close_benth.setOnClickListener(this);
        setTvPopText();
        // A null or empty title keeps the heading text from the layout.
        if (!TextUtils.isEmpty(title)) {
            tv_pop_benth.setText(title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // With no itemClick registered the click is ignored and the dialog stays open.
        if (itemClick != null) {
            itemClick.onBankItemClick(position);
            dismiss();
        }
    }

    public interface OnCustomDialogListener {
        public void back(String name);
    }

    @Override
    public void onClick(View arg0) {
        // Only the close view registers this listener, so any click reaching here closes the
        // dialog.
        dismiss();
    }

    public ItemClick itemClick;

    public interface ItemClick {
        void onBankItemClick(int position);
    }

    private void setTvPopText() {
        // Spans index into desc but are placed by descs lengths; setSpan throws if an end offset
        // runs past desc's length, so desc must be at least as long as the combined entries used.
        SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
        // 第一条中的官网地址蓝色加下划线
        ssb.setSpan(new ForegroundColorSpan(0xff0000ff), descs[0].length() - 23, descs[0].length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the same 12 characters as the colour span above, ending 11 characters before the
        // end of the first entry.
        ssb.setSpan(new UnderlineSpan(), descs[0].length() - 23, descs[0].length() - 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 按各条说明的长度定位，突出显示第二、三条
        ssb.setSpan(new StyleSpan(Typeface.BOLD), descs[0].length() + 1, descs[0].length() + descs[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The orange colour starts two characters past the end of the first entry, one later than
        // the bold range; this span and the next differ only in ending two or one characters
        // before the second entry's end.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FD761D")), descs[0].length() + 2, descs[0].length() + descs[1].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FD761D")), descs[0].length() + 2, descs[0].length() + descs[1].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bold for the third entry starts two characters in, while the black colour below starts
        // one character in and stops one short of that entry's end.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), descs[0].length() + descs[1].length() + 2, descs[0].length() + descs[1].length() + descs[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), descs[0].length() + descs[1].length() + 1, descs[0].length() + descs[1].length() + descs[2].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Underlines 8 characters, from offset 11 to 19 counted from where the second entry begins
        // in desc.
        ssb.setSpan(new UnderlineSpan(), descs[0].length() + 11, descs[0].length() + 10 + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Underlines 12 characters ending 17 characters before the end of the second entry, since
        // both bounds subtract 15 from the inner offsets 14 and 2.
        ssb.setSpan(new UnderlineSpan(), descs[0].length() + descs[1].length() - 14 - 15, descs[0].length() + descs[1].length() - 2 - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Passing the builder keeps all the spans applied above.
        tv_pop_costdetail.setText(ssb);
    }

}
