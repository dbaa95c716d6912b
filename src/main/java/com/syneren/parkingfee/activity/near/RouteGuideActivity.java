/*
 * Shows a read-only list of route-guidance lines that arrive as a CharSequence list extra named
 * "data". initView sets the title with a back action. getData wraps each line in a one-entry map,
 * and a SimpleAdapter places that entry's text into list_item_tx of item_route_list.
 */
package com.syneren.parkingfee.activity.near;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_guide);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		
		AppUiUtil.initTitleLayout("\u8def\u7ebf\u89c4\u5212", this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing plays the same slide-right transition the other screens use for their
				// back action.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		List<CharSequence> list = getIntent().getCharSequenceArrayListExtra(
				"data");

		ListView listView = (ListView) findViewById(R.id.listview);

		SimpleAdapter adapter = new SimpleAdapter(this, getData(list), // 数据来源
				R.layout.item_route_list, // ListItem的XML实现

				new String[] { "str" }, new int[] { R.id.list_item_tx });

		listView.setAdapter(adapter);

	}

	/**
	 * Builds one map per input line, in the same order, so row i shows line i; an empty list gives
	 * an empty adapter. The list must not be null, because size() is called on it directly.
	 */
	private List<Map<String, Object>> getData(List<CharSequence> list) {
		List<Map<String, Object>> listData = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {

			Map<String, Object> map = new HashMap<>();

			map.put("str", list.get(i));

			listData.add(map);

		}

		return listData;
	}

}
