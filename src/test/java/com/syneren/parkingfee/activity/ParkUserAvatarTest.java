/*
 * Writes a 400 x 300 solid red JPEG where the app looks for the signed-in phone's avatar: the
 * cache path followed by the phone number and "i.jpg". It then opens the 我的 tab and checks that
 * circle_img holds a 193 x 193 bitmap that is still red at its centre. External storage is marked
 * mounted before the cache path is read.
 */
package com.syneren.parkingfee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.util.AppFunctionUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The saved avatar (cache folder, phone + "i.jpg") shows on the 我的 tab as a 193 x 193 thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class ParkUserAvatarTest {
    private final AppHost host = new AppHost();

    @Test
    public void theSavedAvatarShowsAsAThumbnail() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage is there
        host.signIn("13800001501", "abc12345");
        File avatar = new File(AppFunctionUtil.getCachePath() + "13800001501i.jpg");
        // mkdirs because the cache folder may not exist yet in a fresh test environment.
        avatar.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(avatar)) {
            // Quality 90 keeps the colour close to pure red, and the check below leaves room for
            // JPEG drift: red above 200, green and blue below 50.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The file is written before the tab is tapped so it is in place when the tab shows.
        host.tap("tab4");
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.view("circle_img")).getDrawable()).getBitmap();
        assertEquals(193, shown.getWidth());
        assertEquals(193, shown.getHeight());
        // 96,96 is the middle of a 0..192 bitmap.
        int centre = shown.getPixel(96, 96);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 50 && Color.blue(centre) < 50);
    }
}
