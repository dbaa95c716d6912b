/*
 * Shows the road segments passed in through the starting Intent and opens a detail screen for the
 * one the user taps. onCreate registers the activity with ActManager and then calls initView.
 * initView reads the "point" and "data" extras and binds the ResRoadList items to an
 * AddrssAdapter. It sends the tapped RoadInfo, together with the same point, on to
 * BenthDetailsActivity.
 */
package com.syneren.parkingfee.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.AddrssAdapter;
import com.syneren.parkingfee.activity.parking.BenthDetailsActivity;
import com.syneren.parkingfee.http.mode.GpointInfo;
import com.syneren.parkingfee.http.mode.ResRoadList;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.util.AppUiUtil;

import java.io.Serializable;
import java.util.List;

public class AddrssListActivity extends BaseActivity {

	private List<RoadInfo> list;
	private GpointInfo point = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrss_list);
		ActManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {

		AppUiUtil.initTitleLayout(
				"\u8def\u6bb5\u5217\u8868", this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title bar's back action closes the screen with a slide-right
						// transition instead of the default animation.
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				});

		// The point is kept in a field so that every item click can forward the same value
		// unchanged.
		point = (GpointInfo) getIntent().getSerializableExtra("point");

		ListView listView = (ListView) findViewById(R.id.list_view);

		ResRoadList roadList = (ResRoadList) getIntent().getSerializableExtra(
				"data");

		// The click listener reads this same list, so a tapped position always matches the row the
		// adapter drew from it.
		list = roadList.items;

		AddrssAdapter adapter = new AddrssAdapter(this, list);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(AddrssListActivity.this,
						BenthDetailsActivity.class);

				// The cast picks the Serializable overload of putExtra, which the detail screen
				// reads back under the same "data" key.
				intent.putExtra("data", (Serializable) list.get(position));
				intent.putExtra("point", point);
				startActivity(intent);

			}
		});

	}

}
