/*
 * Drives the berth search list through AppHost: signs in, opens the list from the home screen,
 * then checks paging, the keyword search, the district and business-area pop-ups, and a road
 * section's details screen. The shown names are read from the activity's private "list" field by
 * reflection, and the pop-up ListViews are reached the same way. Each test begins with openList,
 * and pick waits 1500 ms after a row tap so the reloaded list is in place before the next
 * assertion reads it.
 */
package com.syneren.parkingfee.activity.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.syneren.parkingfee.view.XListView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The berth list with its search and filters, and a road section's details. */
@RunWith(RobolectricTestRunner.class)
public class BerthListTest {
    private final AppHost host = new AppHost();

    /**
     * Asserting the class matters: if search_view opened another screen, the later reflection on a
     * field named "list" would fail with a less clear error.
     */
    private Activity openList() throws Exception {
        host.signIn("13800000028", "abc12345");
        Activity list = host.tap("search_view");
        assertEquals(BenthSearchViewActivity.class, list.getClass());
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<String> shown(Activity list) throws Exception {
        List<String> names = new ArrayList<>();
        // Keeps only each RoadInfo's SectionName, in list order, so the tests can compare plain
        // name lists. The cast is unchecked, so an element of another type fails here with a
        // ClassCastException.
        for (RoadInfo r : (List<RoadInfo>) field(list, "list")) names.add(r.SectionName);
        return names;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself and not its superclasses, so the
        // field must be declared on the activity class. setAccessible lets a private field be
        // read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A row of a filter pop-up (a PopupWindow the activity keeps), tapped. */
    private void pick(Activity list, String popupList, String text) throws Exception {
        ListView rows = (ListView) field(list, popupList);
        // Each row is built fresh through getView with no recycled view. It is matched when the
        // tree dump holds the text in quotes, the same exact-text form the other assertions here
        // use.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (AppHost.tree(row).contains("\"" + text + "\"")) {
                // The position is passed as both position and id, so the pop-up's item listener
                // sees the same values as for a real tap. The settle then lets the list reload
                // before the test reads it.
                rows.performItemClick(row, i, i);
                host.settle(1500);
                return;
            }
        }
        // Reaching this line means no row carried the text, so the test fails and names the pop-up
        // that was searched.
        throw new AssertionError("no row " + text + " in " + popupList);
    }

    @Test
    public void theListPagesToItsEnd() throws Exception {
        Activity list = openList();
        XListView rows = (XListView) host.view("search_listview");
        // The first page holds 15 sections. The first onLoadMore adds 3, for 18 in all, and the
        // second finds nothing more, so the count stays at 18.
        assertEquals(15, shown(list).size());
        assertEquals("福中三路", shown(list).get(0));
        // Child 0 is the pull header, so child 1 is the first data row. Its benth_counts text is
        // checked as the rendered string.
        assertEquals("12", ((TextView) rows.getChildAt(1).findViewById(R.id.benth_counts)).getText().toString());
        ((XListView.IXListViewListener) list).onLoadMore();
        host.settle(1500);
        assertEquals(18, shown(list).size());
        assertEquals("深南大道华侨城段", shown(list).get(17));
        ((XListView.IXListViewListener) list).onLoadMore();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(18, shown(list).size());
    }

    @Test
    public void keywordDistrictAreaAndBusinessAreaNarrowTheList() throws Exception {
        Activity list = openList();
        ((TextView) host.view("search_edit")).setText("华强");
        host.tap("search_btn");
        assertEquals(List.of("振华路", "华强北路"), shown(list));

        // radio_button0 opens the district pop-up. Picking a district fills popList2 with that
        // district's 2 areas.
        host.tap("radio_button0");
        pick(list, "popList1", "福田区");
        ListView areas = (ListView) field(list, "popList2");
        assertEquals(2, areas.getAdapter().getCount());
        pick(list, "popList2", "华强北片区");
        assertEquals(List.of("振华路", "华强北路", "燕南路"), shown(list));
        // Picking an area clears the keyword box. The area result therefore includes 燕南路, which
        // does not match the earlier keyword.
        assertEquals("", ((TextView) host.view("search_edit")).getText().toString());

        // radio_button1 opens the business-area pop-ups, which are a second pair of lists: the
        // district in tradeListview1, then the business area in tradeListview2.
        host.tap("radio_button1");
        pick(list, "tradeListview1", "罗湖区");
        pick(list, "tradeListview2", "东门商圈");
        assertEquals(List.of("东门中路", "新园路"), shown(list));

        ((TextView) host.view("search_edit")).setText("没有这条路");
        host.tap("search_btn");
        // A keyword with no match empties the list; the previous business-area results are not
        // kept.
        assertEquals(List.of(), shown(list));
    }

    @Test
    public void aRowsDetailsShowTheRulesAndParkingOpensTheParkScreen() throws Exception {
        Activity list = openList();
        XListView rows = (XListView) host.view("search_listview");
        rows.performItemClick(rows.getChildAt(2), 2, 2); // 福华三路, below the pull header
        Activity details = host.settle(1500);
        assertEquals(BenthDetailsActivity.class, details.getClass());
        assertEquals("福华三路", ((TextView) host.view("head_title")).getText().toString());
        String screen = AppHost.tree(host.screen());
        assertTrue(screen, screen.contains("\"首小时\"") && screen.contains("\"8元\"") && screen.contains("\"之后每半小时\""));
        assertTrue(screen, screen.contains("\"07:30-21:00\"") && screen.contains("\"收费\"") && screen.contains("\"免费\""));
        assertTrue(screen, screen.contains("\"高峰泊位\"") && screen.contains("\"夜间泊位\""));
        // The expected label follows the real weekday of the run: Saturday or Sunday expects 节假日,
        // and any other day expects 工作日.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String today = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "节假日" : "工作日";
        assertEquals(today, ((TextView) host.view("benth_work")).getText().toString());
        // the distance comes from a location fix (the device stand-in's default, 深圳市民中心)
        assertEquals(">1.04km", ((TextView) host.view("distance_tx")).getText().toString());

        // park_btn opens FastParkActivity and passes the section's state as a Serializable extra
        // under "data".
        Activity park = host.tap("park_btn");
        assertEquals(FastParkActivity.class, park.getClass());
        assertTrue(park.getIntent().getSerializableExtra("data") instanceof ResParkState);
    }
}
