/*
 * Tests the parking record list grouped by month, its status filter, a record's detail screen and
 * paying that record's arrears from there. The test seeds two orders on ParkServer, one settled
 * and one owing 6, then reaches the list from the account tab. After paying, it opens the list
 * again and checks that the same record now shows as done. openRecord converts a group and child
 * into a flat list position, so the target group must be expanded.
 */
package com.syneren.parkingfee.activity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parkserver.OrderCalls;
import parkserver.ParkServer;

/** The parking records by month, a record's detail, and paying its arrears from there. */
@RunWith(RobolectricTestRunner.class)
public class StopRecordingActivityTest {
    private final AppHost host = new AppHost();

    private Activity openRecord(ExpandableListView records, int group, int child) throws Exception {
        // The packed child position is mapped to a flat list position; settle gives the detail
        // screen time to open.
        records.performItemClick(null, records.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return host.settle(1500);
    }

    private String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    @Test
    public void recordsByMonthAndPayingTheArrearsOfOne() throws Exception {
        String phone = "13800000631";
        ParkServer.addAccount(phone, "abc123");
        ParkServer.setWallet(phone, "123456", 20);
        OrderCalls.addParking(phone, "100001", "深南大道", "福田区", "", "1", "2026/11/01 08:00:00", "2026/11/01 09:00:00", 60, 5, 0);
        // The two orders fall in different months, giving two groups; this one owes 6 and carries
        // a plate number.
        OrderCalls.addParking(phone, "100002", "滨海大道", "南山区", "粤B12345", "1", "2026/12/02 09:00:00", "2026/12/02 12:00:00", 60, 5, 6);
        Activity main = host.signIn(phone, "abc123");
        host.tap("tab4");
        Activity list = host.tap("stop_item");
        ExpandableListView records = (ExpandableListView) host.view("stop_explistview");
        assertEquals(2, records.getExpandableListAdapter().getGroupCount());
        // the filter keeps the records not done
        host.tap("stop_linear");
        // The filter list lives in the latest popup window, so it is found through the application
        // shadow.
        ListView filter = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Item 1 keeps only the records not done: one group is left, and the title changes.
        filter.performItemClick(null, 1, 1);
        assertEquals(1, records.getExpandableListAdapter().getGroupCount());
        assertEquals("违章记录", text("head_title"));
        host.tap("stop_linear");
        // Item 0 restores all records.
        filter.performItemClick(null, 0, 0);
        // Group 1 holds the settled record, so the newer month is listed first.
        assertEquals(StopRecordOneActivity.class, openRecord(records, 1, 0).getClass());
        assertEquals("已完成", text("tx_order_state"));
        host.top.finish();
        // The detail screen was finished by hand, so top is set back to the list.
        host.top = list;
        assertEquals(StopRecordOneActivity.class, openRecord(records, 0, 0).getClass());
        assertEquals("待补缴", text("tx_order_state"));
        assertEquals("6.00", text("order_account_money"));
        assertEquals("粤B12345", text("park_plate_number_tx"));
        assertEquals(BackPayDetailsActivity.class, host.tap("stop_parktext").getClass());
        host.tap("backde_btn");
        ((TextView) host.view("pw_tx")).setText("123456");
        host.tap("ok_btn");
        assertEquals("补缴成功，已从余额扣除6.00元", text("prompt_text"));
        // 20 minus 6 leaves 14.
        assertEquals(14, ParkServer.balance(phone), 0.001);
        host.tap("prompt_sub");
        // the record is done now
        host.top = main;
        // Opening the list afresh rebuilds it; the old view's id finds the new list on the new
        // screen.
        records = (ExpandableListView) host.tap("stop_item").findViewById(records.getId());
        openRecord(records, 0, 0);
        assertEquals("已完成", text("tx_order_state"));
    }
}
