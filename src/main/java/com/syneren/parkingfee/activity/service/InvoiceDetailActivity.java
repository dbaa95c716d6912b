/*
 * Shows one invoice record, received as a string list, and lets the user open one of two panels
 * depending on the record's status. onCreate registers the screen with ActManager, and initView
 * then binds the views, fills the texts from the "resList" extra and parses entry 0 into status.
 * onClick reads status to decide whether the not-issued or the awaiting-mail panel may open, keeps
 * at most one of them open, and starts the history or result screens.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.util.ArrayList;

public class InvoiceDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView invoice_detail_address,invoice_detail_phone,invoice_detail_name,invoice_detail_time,invoice_detail_money,invoice_detail_head,
            noout_money;
    private LinearLayout noout_liner,waitout_liner;
    private ImageView noout_img,waitout_img;
    /**
     * Copied from resList entry 0. 1 unlocks only the not-issued panel, 2 only the awaiting-mail
     * panel, 0 neither, and any other value both.
     */
    private int status =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        ActManager.getInstance().addActivity(this);
        initView();
    }
    private void initView() {
        AppUiUtil.initTitleLayout("发票详情",this,null);
        findViewById(R.id.invoice_noout).setOnClickListener(this);
        findViewById(R.id.invoice_waitout).setOnClickListener(this);
        findViewById(R.id.invoice_printout).setOnClickListener(this);
        findViewById(R.id.check_btn).setOnClickListener(this);
        findViewById(R.id.check_button).setOnClickListener(this);

        noout_liner = (LinearLayout) findViewById(R.id.noout_liner);
        noout_img = (ImageView) findViewById(R.id.noout_img);
        waitout_liner = (LinearLayout) findViewById(R.id.waitout_liner);
        waitout_img = (ImageView) findViewById(R.id.waitout_img);

        invoice_detail_address = (TextView) findViewById(R.id.invoice_detail_address);
        invoice_detail_phone = (TextView) findViewById(R.id.invoice_detail_phone);
        invoice_detail_name = (TextView) findViewById(R.id.invoice_detail_name);
        invoice_detail_time = (TextView) findViewById(R.id.invoice_detail_time);
        invoice_detail_money = (TextView) findViewById(R.id.invoice_detail_money);
        invoice_detail_head = (TextView) findViewById(R.id.invoice_detail_head);
        noout_money = (TextView) findViewById(R.id.noout_money);

        // Needs the "resList" extra with at least nine entries in the order InvoiceGetActivity
        // builds it: status, total, begin date, end date, invoice amount, recipient, title,
        // address, phone. A missing extra or a shorter list throws in the lines below.
        ArrayList<String> resList = getIntent().getStringArrayListExtra("resList");

        invoice_detail_address.setText("收件地址："+resList.get(7));
        invoice_detail_phone.setText(resList.get(8));
        invoice_detail_name.setText("收件人："+resList.get(5));
        invoice_detail_time.setText("起始时间："+resList.get(2)+" 至 "+resList.get(3));
        invoice_detail_head.setText("发票抬头："+resList.get(6));
        invoice_detail_money.setText("发票金额：￥"+ MathsUtil.formatMoneyData(resList.get(4)));
        // Entry 1, the total, feeds the not-issued panel, while entry 4 feeds the invoice amount
        // line above; both are formatted by MathsUtil.formatMoneyData.
        noout_money.setText(MathsUtil.formatMoneyData(resList.get(1)));
        status = MathsUtil.parseInt(resList.get(0));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.invoice_noout:
                // Example: status 2 lands here and only shows the toast, while status 1 or 3 goes
                // on to toggle the panel.
                if (status== 0||status==2){
                    TagUtil.showToast(this,"您还没有未出发票信息");
                } else {
                    // Closing the awaiting-mail panel and resetting its arrow first keeps the two
                    // panels from being open at once.
                    waitout_liner.setVisibility(View.GONE);
                    waitout_img.setImageResource(R.drawable.invoice_down);
                    // isShown is true only when the panel and all its ancestors are visible, so a
                    // visible panel collapses with the down arrow and a hidden one opens with the
                    // up arrow.
                    if (noout_liner.isShown()) {
                        noout_liner.setVisibility(View.GONE);
                        noout_img.setImageResource(R.drawable.invoice_down);
                    } else {
                        noout_liner.setVisibility(View.VISIBLE);
                        noout_img.setImageResource(R.drawable.invoice_up);
                    }
                }
                break;
            case R.id.invoice_waitout:
                // Mirrors the not-issued branch: status 0 or 1 has nothing awaiting mail, so only
                // 2 or another nonzero value opens this panel.
                if (status== 0||status==1){
                    TagUtil.showToast(this,"您还没有未邮寄信息");
                } else {
                    noout_liner.setVisibility(View.GONE);
                    noout_img.setImageResource(R.drawable.invoice_down);
                    if (waitout_liner.isShown()){
                        waitout_liner.setVisibility(View.GONE);
                        waitout_img.setImageResource(R.drawable.invoice_down);
                    }else {
                        waitout_liner.setVisibility(View.VISIBLE);
                        waitout_img.setImageResource(R.drawable.invoice_up);
                    }
                }
                break;
            case R.id.invoice_printout:
                intent = new Intent(this,InvoiceHistory.class);
                startActivity(intent);
                break;
            // Both check buttons open InvoiceResultActivity and differ only in the "status" extra:
            // 0 here, 2 for check_button.
            case R.id.check_btn:
            	intent = new Intent(this,InvoiceResultActivity.class);
            	intent.putExtra("status", 0);
                startActivity(intent);
                break;
            case R.id.check_button:
				Intent in=new Intent(this, InvoiceResultActivity.class);
				in.putExtra("status", 2);
				startActivity(in);
				break;
        }
    }
}
