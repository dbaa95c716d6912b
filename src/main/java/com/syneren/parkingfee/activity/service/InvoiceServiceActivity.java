/*
 * Shows a fixed tip about printing invoices and a list of service places taken from
 * ConfigInfo.SERVICEPLACE. Each place string is put into a one-entry map, and a SimpleAdapter
 * binds that entry to the location_place view of the item_service row layout. Only the back button
 * is handled, and it closes the screen.
 */
package com.syneren.parkingfee.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.util.AppUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 建行网点发票
 *
 */
public class InvoiceServiceActivity extends BaseActivity implements View.OnClickListener{
	private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        ActManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
    	AppUiUtil.initTitleLayout("发票", this, null);
		TextView text = (TextView)findViewById(R.id.voin_text);
		
		listview = (ListView)findViewById(R.id.invo_listview);
		text.setText("温馨提示：\n" +
				"\t\t若您需要打印发票（停车缴费后次日才可打印发票），可前往各辖区窗口和建行部分网点现场办理：");
		// Must run after listview is assigned, because getlist sets its adapter.
		getlist();
    }
    
    private void getlist(){
       
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        // Each string becomes one row, and an empty array leaves the list with no rows.
        String[] ItemText = ConfigInfo.SERVICEPLACE;

        for (int i = 0; i < ItemText.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ItemText", ItemText[i]);

            listItem.add(map);
        }

            // The key "ItemText" must match the key put into each map above, or the rows show no
            // text.
            SimpleAdapter adapter = new SimpleAdapter(this, listItem,
                    R.layout.item_service, new String[] { "ItemText", },
                    new int[] { R.id.location_place });
            listview.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
