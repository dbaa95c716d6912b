/*
 * Shows a user's bill entries in an ExpandableListView, grouped by the part of each entry's
 * AddTime before its last '/', with income and expense totals for each group. A success message on
 * the handler stores the full entry list in getBillList and passes it to parseList. parseList
 * builds the group rows and the child rows in childdate, installs a new ExpandListAdapter and
 * expands every group. Tapping the header opens a PopMenu: the chosen item filters getBillList by
 * BillDetailsType, clears childdate and runs parseList again, and dismissing the menu updates the
 * title and the arrow.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.ExpandListAdapter;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.BillDetilsInfo;
import com.syneren.parkingfee.http.mode.ResBillDetils;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.view.PopMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @ClassName: BillDetailsActivity
 * @Package com.syneren.parkingfee.activity.service
 * @Description: 账单明细
 */
public class BillDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	private ExpandableListView mListView;
	private TextView title;
	/**
	 * Child rows stored as [group][child][field]. parseList only appends to this list, so it must
	 * be cleared before each rebuild; otherwise old groups stay in front of the new ones and child
	 * clicks read the wrong rows.
	 */
	List<List<List<Object>>> childdate = new ArrayList<>();
	private LinearLayout billDetail_linear;
	private PopMenu popMenu;
	private ExpandListAdapter adapt;
	private int ScreenWidth, ScreenHeight;
	private ImageView arrowImg;
	/**
	 * Position of the last chosen popup filter, where 0 means all entries. It is passed as the
	 * second argument to PopMenu.showAsDropDown each time the menu opens.
	 */
	private int status = 0;
	/**
	 * Unfiltered entries from the last success response. Every filter reads from this list and
	 * none replaces it, so each filter starts again from all entries.
	 */
	private List<BillDetilsInfo> getBillList;
	/**
	 * Label of the active filter, taken from ConfigInfo.POPULWINDOW. The dismiss listener shows it
	 * as the title unless it equals the all-entries label.
	 */
	private String titleStr = "全部";
	private ResultHandler handler = new ResultHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message codes are ignored, so the list that is shown stays as it was.
			if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
				ResBillDetils res = (ResBillDetils) msg.obj;
				getBillList = res.data.items;
				parseList(getBillList);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detials);
		ActManager.getInstance().addActivity(this);
		// Screen size is copied before initView, because the PopMenu built there is sized from
		// these fields.
		ScreenWidth = mScreenWidth;
		ScreenHeight = mScreenHeight;
		initView();

	}

	private void initView() {
		AppUiUtil.initTitleLayout("账单明细", BillDetailsActivity.this, null);
		title = (TextView) findViewById(R.id.head_title);
		billDetail_linear = (LinearLayout) findViewById(R.id.billDetail_linear);
		LinearLayout head_line = (LinearLayout) findViewById(R.id.head_linear);
		arrowImg = (ImageView) findViewById(R.id.bill_arrow);
		head_line.setOnClickListener(this);
		mListView = (ExpandableListView) findViewById(R.id.explistview);
		mListView.setGroupIndicator(null);
		View footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_more_msg, null);
		mListView.addFooterView(footView);
		popMenu = new PopMenu(BillDetailsActivity.this, ScreenWidth, ScreenHeight);
		// These arrays supply the menu entries. Their order has to match positions 0 to 5 in
		// popmenuItemClickListener, which also indexes POPULWINDOW by position.
		popMenu.addItems(ConfigInfo.POPULWINDOW, ConfigInfo.IMGSHOWINDOW, ConfigInfo.IMGCHECKWINDOW);
		SettingPreferences sf = SettingPreferences.getInstance();
		requestBilldetil(sf.getParkNo());

	}

	private void requestBilldetil(String parkuserid) {
	}

	/*
	 * 相同去重
	 */
	public static void removeDuplicateWithOrder(List<String> list) {
		// Keeps the first copy of each string in its original order, using the set to spot
		// repeats, then refills the same list; for example, [a, b, a, c] becomes [a, b, c]. The
		// list must be modifiable, because it is cleared and refilled.
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}

	/**
	 * A null or empty list shows billDetail_linear and hides the list. Otherwise each entry's
	 * group key is the trimmed text before the last '/' in AddTime, so 'x/y/z' gives 'x/y'. Any
	 * exception is caught and only a parse-error message is shown; for example, an AddTime with no
	 * '/' makes substring(0, -1) throw.
	 */
	public void parseList(List<BillDetilsInfo> getBillList) {
		try {
			List<List<String>> group = new ArrayList<>();
			List<String> groupList = new ArrayList<>();// group 中的组
			List<List<Object>> child = new ArrayList<>();
			if (getBillList != null) {
				if (getBillList.size() != 0) {
					billDetail_linear.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// groupchage holds only '@' plus the last key added, so indexOf filters out
					// only repeats of the previous key. Repeats that are not next to each other
					// are removed later by removeDuplicateWithOrder.
					String groupchage = "@";// 用于判断date_list 里面是否存在新分类的标志 groupchage 用于记录过的组

					for (int i = 0; i < getBillList.size(); i++) {
						List<Object> childList = new ArrayList<>();
						// 组名集中
						if (groupchage.indexOf(getBillList.get(i).AddTime
								.substring(0, getBillList.get(i).AddTime.lastIndexOf("/")).trim()) == -1) {
							groupchage = "@" + getBillList.get(i).AddTime
									.substring(0, getBillList.get(i).AddTime.lastIndexOf("/")).trim();
							groupList.add(getBillList.get(i).AddTime
									.substring(0, getBillList.get(i).AddTime.lastIndexOf("/")).trim());
						}
						// 详情集中
						childList.add(getBillList.get(i).AddTime);
						childList.add(getBillList.get(i).SectionName);
						childList.add(getBillList.get(i).BillDetailsType);
						childList.add(getBillList.get(i).DetailsPrice);
						childList.add(getBillList.get(i).PriceType);
						childList.add(getBillList.get(i).ChildID);
						childList.add(getBillList.get(i).BerthCode);
						child.add(childList);
					}

					// 组名去重
					removeDuplicateWithOrder(groupList);
					for (int j = 0; j < groupList.size(); j++) {
						List<List<Object>> childEverygroup = new ArrayList<>();
						List<String> groupgetList = new ArrayList<>();
						double getMoney = 0.0;
						double loseMoney = 0.0;
						for (int i = 0; i < child.size(); i++) {
							if (groupList.get(j)
									.equals(child.get(i).get(0).toString()
											.substring(0, child.get(i).get(0).toString().lastIndexOf("/")))) {
								// Rows keep their input order within a group, because every group
								// scans all child rows from the start.
								childEverygroup.add(child.get(i));
							}
						}
						for (int t = 0; t < childEverygroup.size(); t++) {
							// A PriceType of '1' counts as income and any other value as expense.
							// For example, rows (price 5, type '1') and (price 3, type '2') give
							// the group income 5.0 and expense 3.0.
							if (childEverygroup.get(t).get(4).toString().equals("1")) {
								// 收入
								getMoney += MathsUtil.parseDouble("" + childEverygroup.get(t).get(3).toString());
							} else {
								// 支出
								loseMoney += MathsUtil.parseDouble(childEverygroup.get(t).get(3).toString());
							}
						}
						// Each group row is [key, formatted income, formatted expense], built from
						// the string forms of the double sums.
						groupgetList.add(groupList.get(j));
						groupgetList.add(MathsUtil.formatMoneyData("" + getMoney));
						groupgetList.add(MathsUtil.formatMoneyData("" + loseMoney));
						group.add(groupgetList);

						// childdate indices line up with group indices only if childdate was empty
						// when parseList started.
						childdate.add(childEverygroup);
					}
					adapt = new ExpandListAdapter(BillDetailsActivity.this, group, childdate, null,
							BillDetailsActivity.this);
					mListView.setAdapter(adapt);
					for (int i = 0; i < groupList.size(); i++) {
						mListView.expandGroup(i);
					}

				} else {
					billDetail_linear.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			} else {
				billDetail_linear.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.getMessage();
			ConfigInfo.showMessAge(BillDetailsActivity.this, "数据解析出错");
		}

	}

	// 子项点击：准备账单细节的参数（不启动页面）
	public ExpandableListView.OnChildClickListener onche = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
				long id) {
			Intent intent = new Intent(BillDetailsActivity.this, BillDetialOneActivity.class);
			// Reads the tapped row's BillDetailsType (index 2) and ChildID (index 5) from
			// childdate. Returning false leaves the click unconsumed.
			String type = childdate.get(groupPosition).get(childPosition).get(2).toString();
			String childid = childdate.get(groupPosition).get(childPosition).get(5).toString();
			intent.putExtra("type", type);
			intent.putExtra("childid", childid);
			return false;
		}
	};
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Starts empty, so a filter on a null or empty source ends in the empty view. Case 0
			// instead reuses getBillList itself, which may be null, and parseList handles null the
			// same way.
			List<BillDetilsInfo> getSonBillList = new ArrayList<>();
			switch (position) {
			case 0:
				getSonBillList = getBillList;
				break;
			// Positions 1 to 5 keep entries whose BillDetailsType is '1', '4', '5', '2' and '3' in
			// that order. These are recharge, payment, renewal, refund and back payment, as
			// BillDetialOneActivity labels them.
			case 1:
				if (getBillList != null) {
					if (getBillList.size() != 0) {
						for (int i = 0; i < getBillList.size(); i++) {
							if (getBillList.get(i).BillDetailsType.equals("1")) {
								getSonBillList.add(getBillList.get(i));
							}
						}
					}

				}

				break;
			case 2:
				if (getBillList != null) {
					if (getBillList.size() != 0) {
						for (int i = 0; i < getBillList.size(); i++) {
							if (getBillList.get(i).BillDetailsType.equals("4")) {
								getSonBillList.add(getBillList.get(i));
							}
						}
					}

				}
				break;

			case 3:
				if (getBillList != null) {
					if (getBillList.size() != 0) {
						for (int i = 0; i < getBillList.size(); i++) {
							if (getBillList.get(i).BillDetailsType.equals("5")) {
								getSonBillList.add(getBillList.get(i));
							}
						}
					}

				}
				break;

			case 4:
				if (getBillList != null) {
					if (getBillList.size() != 0) {
						for (int i = 0; i < getBillList.size(); i++) {
							if (getBillList.get(i).BillDetailsType.equals("2")) {
								getSonBillList.add(getBillList.get(i));
							}
						}
					}

				}

				break;
			case 5:
				if (getBillList != null) {
					if (getBillList.size() != 0) {
						for (int i = 0; i < getBillList.size(); i++) {
							if (getBillList.get(i).BillDetailsType.equals("3")) {
								getSonBillList.add(getBillList.get(i));
							}
						}
					}

				}
				break;

			default:
				break;
			}
			// Cleared here because parseList only appends child rows.
			childdate.clear();
			parseList(getSonBillList);

			status = position;
			// position indexes POPULWINDOW directly, so the menu cannot offer more entries than
			// that array holds.
			titleStr = ConfigInfo.POPULWINDOW[position];

			popMenu.dismiss();
		}

	};
	private PopupWindow.OnDismissListener ondismiss = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// The all-entries label maps back to the page's default title.
			if (titleStr.equals("全部")) {
				title.setText("账单明细");
			} else {
				title.setText(titleStr);
			}
			arrowImg.setImageResource(R.drawable.billarrow_down);

		}

	};

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_back_btn:
			finish();
			break;
		case R.id.head_linear:
			// The arrow points up while the menu is open, and ondismiss turns it back down.
			arrowImg.setImageResource(R.drawable.billarrow_up);

			// Both listeners are set again before every show.
			popMenu.setOnItemClickListener(popmenuItemClickListener);
			popMenu.setOnDismissListener(ondismiss);
			popMenu.showAsDropDown(findViewById(R.id.getviewid), status);
			break;
		case R.id.bill_realchild:
			Intent intent = new Intent(BillDetailsActivity.this, BillDetialOneActivity.class);
			startActivity(intent);
		}
	}
}
