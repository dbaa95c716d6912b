/*
 * Walks the offline-map screen, reached from the user tab's about item, through a download, an
 * update check, a second visit and a delete. Between taps on the start button, storage permission
 * and external storage state are changed through Robolectric shadows, so the button's branches are
 * reached in turn. After each step the test checks the progress text, the size text and button
 * visibility. Restarting the activity from its own intent confirms that the download and the
 * delete both outlast the screen.
 */
package com.syneren.parkingfee.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Downloading, deleting and updating Shenzhen's offline map. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {
    /**
     * This test class drives one AppHost instance for each test.
     */
    private final AppHost host = new AppHost();

    /**
     * The helper reads the current text of the TextView with that id on the top screen.
     */
    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void downloadMarksTheCityDoneAndDeleteStartsOver() throws Exception {
        host.signIn("13800000029", "abc12345");
        host.tap("tab4");
        host.tap("about_item");
        Activity offline = host.tap("offline_item");
        assertEquals(OfflineMapActivity.class, offline.getClass());
        // A city that has not been downloaded starts at 0%.
        assertEquals("0%", text("progress_num_tx"));

        // the first tap asks for storage; the user allows it, and taps again
        host.tap("start_btn");
        // The request made by the first tap is read back, granted on the application shadow, and
        // then answered. Each 0 in the result array is PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(offline).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        offline.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        // With storage marked as removed, the start tap stops at the SD-card check instead of
        // downloading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        host.tap("start_btn");
        assertEquals("请检查SD卡是否可用", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted, the download has already finished by the time the tap returns,
        // which is why 100% and the full 11.7M size can be asserted straight away.
        host.tap("start_btn");
        assertEquals("开始下载离线地图. ", ShadowToast.getTextOfLatestToast());
        assertEquals("100%", text("progress_num_tx"));
        assertEquals("深圳市离线地图已经下载完毕..", text("progress_details"));
        assertEquals("( 11.7M/11.7M )", text("download_size_tx"));
        // After a finished download, the remove controls are shown and the start button is hidden
        // but still holds its place in the layout.
        assertEquals(View.VISIBLE, host.view("remove_view").getVisibility());
        assertEquals(View.INVISIBLE, host.view("start_btn").getVisibility());

        // The update check answers through the prompt dialog, and prompt_sub closes it.
        host.tap("button_update");
        assertEquals("您的地图数据已是最新", ((TextView) AppHost.dialog().findViewById(com.syneren.parkingfee.R.id.prompt_text)).getText().toString());
        host.tap("prompt_sub");

        // a later visit finds the city downloaded
        host.start(offline.getIntent());
        assertEquals("100%", text("progress_num_tx"));
        // Deleting needs confirmation. Afterwards the progress goes back to 0% and the start
        // button is visible again.
        host.tap("button_delete");
        host.tap("prompt_sub");
        assertEquals("您已删除离线地图. ", ShadowToast.getTextOfLatestToast());
        assertEquals("0%", text("progress_num_tx"));
        assertEquals("开始", text("start_btn"));
        assertEquals(View.VISIBLE, host.view("start_btn").getVisibility());
        // A third visit still shows 0%, so the delete outlasts the activity.
        host.start(offline.getIntent());
        assertEquals("0%", text("progress_num_tx"));
    }
}
