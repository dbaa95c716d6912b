/*
 * Drives the signed-in app through AppHost taps and checks the web pages it opens. It covers the
 * address each WebView was given, the permission prompts in front of the invoice and assistant
 * pages, how the page's file chooser is answered, and the share panel of an advert page.
 * answerPermissions plays the system permission dialog, and share opens the share grid and clicks
 * one cell. Each test signs in with its own phone number. Tests that add a questionnaire or a
 * start page reset it in a finally block.
 */
package com.syneren.parkingfee.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.wxapi.WXEntryActivity;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;
import parkserver.ServiceCalls;

/** The web pages (invoices, questionnaire, assistant) with the addresses the code builds, the file chooser, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own host and
     * host.top.
     */
    private final AppHost host = new AppHost();

    /** The address the page's web view was given (a web view under the host loads nothing). */
    private static String loaded(Activity page) {
        // The cast picks the WebView overload of shadowOf, whose shadow records the last URL given
        // to loadUrl.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Answers the last permission request of the activity as the user does. */
    private Activity answerPermissions(Activity activity, int requestCode, boolean grant) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails at once if the last request came from another feature: the invoice prompt asks
        // with 1111 and the assistant with 1112.
        assertEquals(requestCode, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, e.g. two permissions with grant false
        // give {PERMISSION_DENIED, PERMISSION_DENIED}.
        for (int i = 0; i < results.length; i++) results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Granting is also recorded on the shadow application, so later permission checks see it;
        // a refusal leaves the permissions ungranted.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The asking activity becomes host.top before its callback runs, so settle continues from
        // it.
        host.top = activity;
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions, results);
        // The result is the activity on top after settling: the new page on a grant, or the asking
        // activity itself when nothing opened, as the refusal test checks.
        return host.settle(500);
    }


    @Test
    public void theInvoicePagesOpenWithTheAddressesTheCodeBuilds() throws Exception {
        Activity main = host.signIn("13800001401", "abc12345");
        host.tap("tab4");
        Activity page = host.tap("invoice_item");
        assertEquals("发票", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        // The invoice item's page gets a fixed address with no user parameters, unlike the invoice
        // list opened below.
        assertEquals("https://web.parking-operator.example/wt/wechat/invoiceaddress.html", loaded(page));
        assertFalse(((WebView) page.findViewById(R.id.webview)).getSettings().supportZoom());

        // host.top is set back to main, since the tap above returned the invoice page, so the next
        // taps look in the main screen's views.
        host.top = main;
        host.tap("description_item2");
        assertEquals("保存发票需要申请您的手机的读写权限", ((TextView) host.view("prompt_text")).getText().toString());
        host.tap("prompt_sub");
        // Granting 1111 opens FPWebViewActivity, whose address carries the park number, the phone
        // number used to sign in, and the session id, in that order.
        Activity invoices = answerPermissions(main, 1111, true);
        assertEquals(FPWebViewActivity.class, invoices.getClass());
        SettingPreferences prefs = SettingPreferences.getInstance();
        assertEquals("https://web.invoice-service.example/wt/wechat/invoiceRouter.html?parkuserid=" + prefs.getParkNo()
                + "&mobileno=13800001401&sid=" + prefs.getSid(), loaded(invoices));
    }

    @Test
    public void refusingStorageForTheInvoicesKeepsTheirPageClosed() throws Exception {
        Activity main = host.signIn("13800001406", "abc12345");
        host.tap("tab4");
        host.tap("description_item2");
        host.tap("prompt_sub");
        // With storage refused, settle returns main itself, so no invoice page was started.
        assertEquals(main, answerPermissions(main, 1111, false));
    }

    @Test
    public void theQuestionnaireOpensForTheUserAndClearsItsBadge() throws Exception {
        // The questionnaire is added before sign-in so the main screen shows its red badge; the
        // finally block resets the news.
        ServiceCalls.addQuestionnaire();
        try {
            host.signIn("13800001402", "abc12345");
            assertEquals(View.VISIBLE, host.view("questionnaire_view_red").getVisibility());
            Activity main = host.top;
            Activity page = host.tap("questionnaire_view");
            assertEquals("问卷调查", page.getIntent().getStringExtra("title"));
            // The park number goes through MathsUtil.DEXString here, while the invoice address
            // above uses getParkNo as it is.
            assertEquals(ParkServer.WEB_URL + "/Home/QuestionnairePage?parkuserid="
                    + MathsUtil.DEXString(SettingPreferences.getInstance().getParkNo()), loaded(page));
            // Opening the page hides the badge on the main activity, which stays underneath.
            assertEquals(View.GONE, main.findViewById(R.id.questionnaire_view_red).getVisibility());
        } finally {
            ServiceCalls.addNews(null, false);
        }
    }

    @Test
    public void theAssistantNeedsCameraAndStorageThenItsPageTakesPhotos() throws Exception {
        Activity main = host.signIn("13800001403", "abc12345");
        host.tap("robotservice");
        // The first refusal only shows a toast, and the next tap on robotservice asks again.
        answerPermissions(main, 1112, false);
        assertEquals("拒绝权限", ShadowToast.getTextOfLatestToast());
        host.tap("robotservice");
        Activity page = answerPermissions(main, 1112, true);
        assertEquals("小宜", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        assertEquals("http://203.0.113.10:8010/#/wechat", loaded(page));

        // the page's file input: the camera (into the app's FileProvider), then the gallery, then a cancel
        forgetFileProviderRoots();
        WebView web = page.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A one-slot array lets the lambda store its answer, because a lambda may only capture
        // effectively final locals.
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> answer[0] = uris;
        // With capture true the page starts the camera with an EXTRA_OUTPUT Uri under the app's
        // FileProvider authority; a RESULT_OK with no data intent answers with that same Uri.
        chrome.onShowFileChooser(web, callback, chooser(true));
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.syneren.parkingfee.provider", photo.getAuthority());
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {photo}, answer[0]);

        // Without capture a chooser is started, and the answer is the data Uri of the result
        // intent.
        chrome.onShowFileChooser(web, callback, chooser(false));
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, answer[0]);

        chrome.onShowFileChooser(web, callback, chooser(false));
        // A cancelled chooser answers the callback with null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }

    @Test
    public void aPickerResultWithoutDataAnswersTheFileInputWithNothing() throws Exception {
        Activity main = host.signIn("13800001405", "abc12345");
        host.tap("robotservice");
        Activity page = answerPermissions(main, 1112, true);
        WebView web = page.findViewById(R.id.webview);
        // The array starts as an empty array rather than null, so the null asserted below proves
        // the callback ran.
        final Uri[][] answer = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer[0] = uris, chooser(false));
        // RESULT_OK with no data intent also answers null here, unlike the camera path above,
        // which answered with its output Uri.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(answer[0]);
    }

    /** FileProvider keeps its roots in a static cache; each test's application has other folders (the host's part). */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is the support FileProvider's private static map of path strategies per
        // authority; clearing it makes the next Uri lookup read the roots again from this test's
        // application. Renaming that field in the library breaks this reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Only image types in open mode; capture is the caller's choice, and the title, file name hint
     * and createIntent all give null.
     */
    private static WebChromeClient.FileChooserParams chooser(final boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /**
     * Position 3 copies the link, 0 starts WXEntryActivity and 2 goes to the QQ check, as the
     * tests below show.
     */
    private void share(int position) throws Exception {
        host.tap("rl_share");
        GridView grid = (GridView) AppHost.inWindows(R.id.gv_pop_share);
        // getView with a null convertView builds a fresh cell, and clicking its root runs the
        // click handler the adapter put on it.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_pop_share_root).performClick();
        host.settle(1500);
    }

    @Test
    public void aSharedAdvertCopiesItsLinkWithTheUserAndTheSocialStandInsCancel() throws Exception {
        // The advert link already has a query string, so the copied link appends parkuserid with
        // an ampersand.
        ParkServer.addStartPage("停车优惠", ParkServer.WEB_URL + "/MobileApp/Adv/1.html?from=app");
        ServiceCalls.shareStartPages(2);
        try {
            SettingPreferences.getInstance().setFirstOpenPark(false); // not the first opening: the home screen shows the advert
            host.signIn("13800001404", "abc12345");
            Activity page = host.tap("iv_guide_bg_image");
            assertEquals(WebViewActivity.class, page.getClass());

            share(3);
            ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link is the advert address plus the DEXString form of the park number.
            assertEquals(ParkServer.WEB_URL + "/MobileApp/Adv/1.html?from=app&parkuserid="
                    + MathsUtil.DEXString(SettingPreferences.getInstance().getParkNo()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
            // Copying the link also closes the share popup.
            assertNull(AppHost.inWindows(R.id.gv_pop_share));

            share(0);
            // The WeChat choice lands on WXEntryActivity, which is already finishing and has shown
            // the cancel toast, spaces included.
            assertEquals(WXEntryActivity.class, host.top.getClass());
            assertTrue(host.top.isFinishing());
            assertEquals(" 分享取消 ", ShadowToast.getTextOfLatestToast());

            // host.top returns to the advert page, because WXEntryActivity became top.
            host.top = page;
            share(2);
            // With no QQ package installed, sharing stops at this toast.
            assertEquals("检测到当前qq未安装,请下载后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            ParkServer.addStartPage(null, null);
        }
    }

    @Test
    public void aSecondAdvertPageSharesToQQ() throws Exception {
        ParkServer.addStartPage("停车优惠", ParkServer.WEB_URL + "/MobileApp/Adv/1.html?from=app");
        ServiceCalls.shareStartPages(2);
        try {
            SettingPreferences.getInstance().setFirstOpenPark(false);
            host.signIn("13800001407", "abc12345");
            Activity page = host.tap("iv_guide_bg_image");
            share(3);
            host.start(page.getIntent()); // the advert page again, with a new share view
            PackageInfo qq = new PackageInfo();
            qq.packageName = "com.tencent.mobileqq";
            qq.applicationInfo = new ApplicationInfo();
            qq.applicationInfo.packageName = qq.packageName;
            // Once a package named com.tencent.mobileqq is installed, the QQ share passes that
            // check and ends with the same cancel toast as WeChat.
            shadowOf(page.getPackageManager()).installPackage(qq);
            share(2);
            assertEquals(" 分享取消 ", ShadowToast.getTextOfLatestToast());
        } finally {
            ParkServer.addStartPage(null, null);
        }
    }
}
