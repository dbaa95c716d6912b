package com.syneren.parkingfee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;
import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.wxapi.WechatPayHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import okhttp3.internal.tls.OkHostnameVerifier;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import parkserver.ParkServer;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * The host's part under Robolectric, for the tests and the start (LaunchApp): the stand-in server runs,
 * started activities are created as the system would, the main looper runs while the app's network
 * calls come back, and views are found and tapped by their resource names.
 */
public class AppHost {
    public Activity top;
    /** Every activity created so far, in order. */
    public final List<Activity> opened = new ArrayList<>();

    public AppHost() {
        ParkServer.start();
        // frames come at the display's pace as the clock moves on (else an endless animation never lets the looper idle)
        ShadowChoreographer.setPaused(true);
        // the platform's own host name check (the JDK's default one refuses every host)
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        // a phone has a home screen (launcher) that answers CATEGORY_HOME
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher";
        home.activityInfo.name = "com.android.launcher.Launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        try { // the app's singletons, the bus's subscribers and the local broadcasts outlive the previous test's application
            for (Field single : new Field[] {SettingPreferences.class.getDeclaredField("spf"),
                    WechatPayHelper.class.getDeclaredField("wph")}) {
                single.setAccessible(true);
                single.set(null, null);
            }
            Field subscribers = RxBus.class.getDeclaredField("subscribers");
            subscribers.setAccessible(true);
            ((Map<?, ?>) subscribers.get(RxBus.getDefault())).clear();
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts an activity as the launcher or the system does, then lets it settle. */
    public Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        top = Robolectric.buildActivity(cls, intent).setup().visible().get();
        if (!top.isFinishing()) top.getWindow().getDecorView().dispatchWindowFocusChanged(true); // the window in front has focus
        opened.add(top);
        return settle(1500);
    }

    /** Runs the main looper for about {@code millis} of app time (the real network answers meanwhile), and opens what was started. */
    public Activity settle(long millis) throws ClassNotFoundException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
        return next != null && next.getComponent() != null ? start(next) : top;
    }

    /** Logs in through the login screen with an account the server holds, as a returning user; ends on MainActivity. */
    public Activity signIn(String phone, String password) throws ClassNotFoundException {
        ParkServer.addAccount(phone, password);
        start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) view("login_name")).setText(phone);
        ((TextView) view("login_pw")).setText(password);
        ((CheckBox) view("save_check")).setChecked(true);
        ((CheckBox) view("privacy_check")).setChecked(true);
        return tap("login_btn");
    }

    /** The dialog in front, if one shows. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The front dialog among all shown (a later, dismissed progress dialog may hide it from dialog()). */
    public static Dialog shown() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) last = d;
        }
        return last;
    }

    /** A view by id in any window (a popup window's too). */
    public static View inWindows(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Back to the screen below once the top one has finished: it resumes. */
    public Activity back() throws ClassNotFoundException {
        for (int i = opened.size() - 1; ; i--) {
            Activity a = opened.get(i);
            if (!a.isFinishing()) {
                top = a;
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
                return settle(1500);
            }
        }
    }

    /** The front window's root view: a showing dialog's, else the top activity's. */
    public View screen() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    public View view(String idName) {
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View v = id == 0 ? null : screen().findViewById(id);
        if (v == null) throw new AssertionError("no view #" + idName + " on " + top.getClass().getSimpleName());
        return v;
    }

    public Activity tap(String idName) throws ClassNotFoundException {
        return tap(view(idName));
    }

    public Activity tap(View v) throws ClassNotFoundException {
        v.performClick();
        return settle(1500);
    }

    /** One line a view: class, id name, and the text of text views and buttons. */
    public static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        walk(v, 0, sb);
        return sb.toString();
    }

    private static void walk(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), depth + 1, sb);
        }
    }

    /** A window drawn as it shows (real pixels with graphicsMode=NATIVE). */
    public static Bitmap drawn(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the front window to a PNG. */
    public void png(File file) throws IOException {
        Bitmap bitmap = drawn(screen());
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
