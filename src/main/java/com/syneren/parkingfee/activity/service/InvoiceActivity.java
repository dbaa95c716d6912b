/*
 * Lists invoice locations built from two string arrays, pairing each entry of the first with the
 * entry at the same index in the second. The static to method does not open this screen; it starts
 * WebViewActivity on a fixed invoice page with JavaScript on and zoom off.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.util.AppUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoiceActivity extends BaseActivity implements OnClickListener {
	private ListView listview;
	public static void to(Context context){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("SetJavaScriptEnabled", true);
		intent.putExtra("Zoom", false);
		intent.putExtra("url", "https://web.parking-operator.example/wt/wechat/invoiceaddress.html");
		intent.putExtra("title", "发票");
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_list);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		listview = (ListView)findViewById(R.id.invo_listview);
		AppUiUtil.initTitleLayout("发票", this, null);
		getlist();
	}

	private void getlist() {
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		String[] ItemText = getResources().getStringArray(R.array.area_array);
		String[] ItemCounts = getResources().getStringArray(R.array.road_array);
		// The loop runs over area_array's length, so road_array must have at least as many
		// entries, otherwise indexing it throws.
		for (int i = 0; i < ItemText.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemText", ItemText[i]);
			map.put("ItemCounts", ItemCounts[i]);
			listItem.add(map);
		}

		// The two map keys are bound, in order, to the two text views of each item layout.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(
				this,
				listItem,
				R.layout.item_invoice,
				new String[] { "ItemText", "ItemCounts" },
				new int[] { R.id.location_branches, R.id.location_place });
		listview.setAdapter(mSimpleAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the view with id back_btn is handled; any other click is ignored.
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}
}
