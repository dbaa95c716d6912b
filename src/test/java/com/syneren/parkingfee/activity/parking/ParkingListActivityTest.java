/*
 * Tests the paged news list and the home announcement pop-up. News is seeded through
 * ServiceCalls.addNews before sign-in, and the @After method calls it again with a null title. The
 * list is driven by synthetic touch drags on the PullToRefreshListView: pullUp shows the last row
 * and drags up to load the next page, and a drag down from the top reloads. The announcement tests
 * find the pop-up across windows with AppHost.inWindows, then check the home window's dimming and
 * the stored activity-URL preference.
 */
package com.syneren.parkingfee.activity.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.syneren.erefreshlib.library.PullToRefreshListView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;
import parkserver.ServiceCalls;

/** The paged parking news (pull up for more, a row opens its page) and the home announcement. */
@RunWith(RobolectricTestRunner.class)
public class ParkingListActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void clearNews() {
        ServiceCalls.addNews(null, false);
    }

    /** Drags across the view by dy pixels (negative: up) and lets go. */
    private void drag(View v, float dy) throws Exception {
        // Starts at mid-height and 10 px in, then sends down, a move of a quarter of dy, a move of
        // the full dy, and up, 10 ms apart. The drag arrives in steps rather than as one jump. The
        // settle lets any page load finish.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
        host.settle(1500);
    }

    private void pullUp(PullToRefreshListView pull) throws Exception {
        ListView list = pull.getRefreshableView();
        // Shows the last row before dragging up 400 px, so the pull starts from the end of the
        // list.
        list.setSelection(list.getCount() - 1);
        host.settle(200);
        drag(pull, -400);
    }


    @Test
    public void newsLoadPageByPageAndARowOpensItsArticle() throws Exception {
        // Twelve items: the first page shows 10, the first pull-up adds the last 2, and a second
        // pull-up finds nothing.
        for (int i = 1; i <= 12; i++) ServiceCalls.addNews("停车资讯" + i, false);
        host.signIn("13800001201", "abc12345");
        assertEquals(View.VISIBLE, host.view("consult_view_red").getVisibility());
        host.tap("consult_view");
        // Opening the list hides the unread dot on the home screen, which sits one below the news
        // list in host.opened.
        assertEquals(View.GONE, host.opened.get(host.opened.size() - 2).findViewById(R.id.consult_view_red).getVisibility());
        PullToRefreshListView pull = (PullToRefreshListView) host.view("park_listview");
        ListView list = pull.getRefreshableView();
        assertEquals(10, list.getAdapter().getCount());
        pullUp(pull);
        assertEquals(12, list.getAdapter().getCount());
        // The toast record is cleared so the latest toast must come from this second pull.
        ShadowToast.reset();
        pullUp(pull);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());
        // pulling down reloads the first page alone
        list.setSelection(0);
        host.settle(200);
        drag(pull, 400);
        // After scrolling to the top, the pull-down reload leaves only the first page of 10.
        assertEquals(10, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        // Row 0 holds the last item added, 停车资讯12, so the newest item comes first.
        assertEquals("停车资讯12", ((android.widget.TextView) row.findViewById(R.id.consu_title)).getText().toString());
        row.findViewById(R.id.consu_relclick).performClick();
        Activity page = host.settle(500);
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("停车资讯", page.getIntent().getStringExtra("title"));
        assertTrue(page.getIntent().getStringExtra("url").startsWith(ParkServer.WEB_URL + "/Information/News/"));
    }

    @Test
    public void withoutNewsTheListShowsItsEmptyView() throws Exception {
        host.signIn("13800001202", "abc12345");
        // With no news there is no unread dot. The list screen shows its empty view and hides the
        // list.
        assertEquals(View.GONE, host.view("consult_view_red").getVisibility());
        host.tap("consult_view");
        assertEquals(View.VISIBLE, host.view("parklist_no_view").getVisibility());
        assertEquals(View.GONE, host.view("park_listview").getVisibility());
    }

    @Test
    public void theAnnouncementPopsUpOnceAndOpensItsPage() throws Exception {
        // The true flag makes this item the announcement, which pops up over the home screen after
        // sign-in.
        ServiceCalls.addNews("停车新规", true);
        host.signIn("13800001203", "abc12345");
        View picture = AppHost.inWindows(R.id.main_activity_img);
        picture.performClick();
        Activity page = host.settle(500);
        assertEquals(WebViewActivity.class, page.getClass());
        assertTrue(page.getIntent().getStringExtra("url").matches("https://www.cityparking.example/Information/News/\\d+.html"));
        assertNull(AppHost.inWindows(R.id.main_activity_img));
        // Opening the page closes the pop-up and stores an activity URL starting with "news". A
        // second sign-in then shows no pop-up.
        assertTrue(SettingPreferences.getInstance().getActivityUrl().startsWith("news"));

        host.signIn("13800001203", "abc12345");
        assertNull(AppHost.inWindows(R.id.main_activity_img));
    }

    @Test
    public void backClosesTheAnnouncementAndUndimsTheHomeScreen() throws Exception {
        ServiceCalls.addNews("停车新规", true);
        Activity main = host.signIn("13800001204", "abc12345");
        // The home window is dimmed to alpha 0.6 while the pop-up shows. A back key, down then up,
        // on the pop-up's root closes it and restores 1.
        assertEquals(0.6f, main.getWindow().getAttributes().alpha, 0.001);
        View popup = AppHost.inWindows(R.id.main_activity_img).getRootView();
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.settle(200);
        assertNull(AppHost.inWindows(R.id.main_activity_img));
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001);
    }
}
