/*
 * Drives the 附近 tab of MainActivity and the screens it opens through AppHost. Private state is
 * read by reflection: the near fragment's mPois and roadList, and the map's markers, polylines and
 * marker icons. openNearTab signs in, switches tabs, confirms the prompt and grants location,
 * after which the fragment shows one marker and one card per nearby section. Camera moves followed
 * by a settle let the fragment decide whether to search again. Marker taps and pager swipes must
 * keep the selected marker and the shown card in step. Search and history run on SearchAcitivity;
 * the route and its steps on MapViewActivity and RouteGuideActivity; the external navigation
 * intent on the main screen.
 */
package com.syneren.parkingfee.activity.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.ParkNearViewFragment;
import com.syneren.parkingfee.activity.parking.BenthDetailsActivity;
import com.syneren.parkingfee.activity.parking.MapViewActivity;
import com.syneren.parkingfee.http.mode.RoadInfo;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The nearby map with its cards and list, the place search, the route and navigation. */
@RunWith(RobolectricTestRunner.class)
public class NearMapTest {
    private final AppHost host = new AppHost();
    /**
     * Set by openNearTab or by the test itself; fragment lookups and permission shadows read this
     * activity.
     */
    private Activity main;

    /** Signs in, opens the 附近 tab and grants location when the app asks for it (the system's permission dialog). */
    private Activity openNearTab() throws Exception {
        main = host.signIn("13800000024", "abc12345");
        host.tap("tab2");
        // prompt_sub confirms the app's own prompt, after which the system permission request is
        // made.
        host.tap("prompt_sub");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The results array has two entries, one per permission the request is expected to carry;
        // 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        // Returns the top activity after 1500 ms of settling, time for the first fix and the
        // search around it.
        return host.settle(1500);
    }

    private TencentMap map() {
        // The MapView is the first child of the ll_localtion_map container.
        return ((MapView) ((ViewGroup) host.view("ll_localtion_map")).getChildAt(0)).getMap();
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the runtime class up through each superclass so a field declared in a base
        // class is still found; once past Object, it throws NoSuchFieldException.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings("unchecked")
    private List<Marker> markers() throws Exception {
        // Reflection returns the map's own list, so the tests read the markers as they are now.
        return (List<Marker>) field(map(), "markers");
    }

    /** The sections the fragment shows, in marker order. */
    @SuppressWarnings("unchecked")
    private List<String> sections() throws Exception {
        List<String> names = new ArrayList<>();
        // The fragment is found by its tag "near"; an unset mPois gives an empty list.
        Object near = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("near");
        List<RoadInfo> pois = (List<RoadInfo>) field(near, "mPois");
        if (pois != null) {
            for (RoadInfo r : pois) names.add(r.SectionName);
        }
        return names;
    }

    /**
     * A marker counts as selected when its icon was built from near_map_ic_locate_selected. The
     * result is that marker's z-index, which the tests compare with positions in the section list,
     * or -1 when none is selected.
     */
    private int selectedMarker() throws Exception {
        List<Marker> markers = markers();
        int selected = -1;
        for (int i = 0; i < markers.size(); i++) {
            if ((int) field(field(field(markers.get(i), "options"), "icon"), "resourceId") == R.drawable.near_map_ic_locate_selected) {
                // A second selected icon fails at once, so at most one marker may carry it.
                assertEquals("one marker is selected", -1, selected);
                selected = (int) markers.get(i).getZIndex();
            }
        }
        return selected;
    }

    private void pan(double lat, double lng) throws Exception {
        // Recentres at zoom 16; the settle lets the camera change reach the fragment, which may
        // search again.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16f));
        host.settle(1500);
    }

    @Test
    public void nearbySectionsBecomeMarkersAndCardsAndTheListOpensDetails() throws Exception {
        openNearTab();
        assertEquals(List.of("福中三路", "金田路", "益田路", "红荔路", "福华三路"), sections());
        assertEquals(5, markers().size());
        // Position 0, 福中三路, is the section nearest the map centre, and its marker starts out
        // selected.
        assertEquals("the section nearest the centre is selected", 0, selectedMarker());
        ViewPager pager = (ViewPager) host.view("frag_viewpager");
        // The card index is compared modulo the five sections, so pages past the fifth map back
        // onto them.
        assertEquals(0, pager.getCurrentItem() % 5);
        assertEquals(View.VISIBLE, host.view("near_map_ic_list").getVisibility());

        Activity list = host.tap("near_map_ic_list");
        assertEquals(AddrssListActivity.class, list.getClass());
        assertEquals("路段列表", ((TextView) host.view("head_title")).getText().toString());
        ListView rows = (ListView) host.view("list_view");
        assertEquals(5, rows.getCount());
        // Distances show in kilometres with two decimals; the nearest row reads 0.17km.
        assertEquals("0.17km", ((TextView) rows.getChildAt(0).findViewById(R.id.tx_distance)).getText().toString());
        // Row 1 is 金田路, which opens BenthDetailsActivity with that name in its title.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity details = host.settle(1500);
        assertEquals(BenthDetailsActivity.class, details.getClass());
        assertEquals("金田路", ((TextView) host.view("head_title")).getText().toString());
        assertEquals(">0.64km", ((TextView) host.view("distance_tx")).getText().toString());
    }

    @Test
    public void markersAndCardsStayInStepAndOnlyALongPanSearchesAgain() throws Exception {
        openNearTab();
        ViewPager pager = (ViewPager) host.view("frag_viewpager");
        // a tap on the fourth marker (红荔路) moves the card pager there
        Marker marker = markers().get(3);
        // TencentMap's private toScreen turns the marker's LatLng into screen pixels for the touch
        // events.
        Method toScreen = TencentMap.class.getDeclaredMethod("toScreen", LatLng.class);
        toScreen.setAccessible(true);
        float[] p = (float[]) toScreen.invoke(map(), marker.getPosition());
        View mapView = ((ViewGroup) host.view("ll_localtion_map")).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, so the map sees a tap rather than a
        // drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        host.settle(1000);
        assertEquals(3, pager.getCurrentItem() % 5);
        assertEquals(3, selectedMarker());
        // swiping the cards back selects the marker of the card shown
        pager.setCurrentItem(pager.getCurrentItem() - 2);
        host.settle(1000);
        assertEquals(1, selectedMarker());

        // The list is kept to compare after a short pan: a move of about 600 m keeps these
        // sections, while the 2.6 km move after it triggers a new search.
        List<String> here = sections();
        pan(22.5480, 114.0600); // about 600 m: the same sections stay
        assertEquals(here, sections());
        pan(22.5472, 114.0850); // 华强北, 2.6 km away: searched again
        assertEquals(List.of("华强北路", "振华路", "燕南路"), sections());
        assertEquals(3, markers().size());

        pan(22.40, 114.30); // the sea: no section within 2 km
        assertEquals(List.of(), sections());
        assertEquals(0, markers().size());
        assertEquals(View.VISIBLE, host.view("include_viewpager_none_data").getVisibility());
        assertEquals(View.GONE, host.view("near_map_ic_list").getVisibility());
        Object near = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("near");
        // The fragment's last roadList answer; after the short pan below it must hold a different
        // object, which shows a new search was made.
        Object answer = field(near, "roadList");
        pan(22.4010, 114.3000); // after an empty answer even a short pan searches
        assertTrue(answer != field(near, "roadList"));
        // Back at the start area, 福中三路 leads again and the no-data view is hidden.
        pan(22.5441, 114.0569);
        assertEquals("福中三路", sections().get(0));
        assertEquals(View.INVISIBLE, host.view("include_viewpager_none_data").getVisibility());
    }

    @Test
    public void refusedLocationSaysNotAllowedThenPointsToTheSettings() throws Exception {
        main = host.signIn("13800000024", "abc12345");
        host.tap("tab2");
        host.tap("prompt_sub");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // With the rationale flag true, a refusal is a plain denial and the app only shows the 未授权
        // toast.
        for (String permission : asked.requestedPermissions) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // -1 is PackageManager.PERMISSION_DENIED for both entries.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
        host.settle(500);
        assertEquals("未授权", ShadowToast.getTextOfLatestToast());

        for (String permission : asked.requestedPermissions) { // "don't ask again"
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        // Leaving and reopening the tab makes the app ask again, now with no rationale to show.
        host.tap("tab1");
        host.tap("tab2");
        host.tap("prompt_sub");
        asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1, -1});
        host.settle(500);
        // The notice pointing to the settings is found in the view tree's text.
        assertTrue(AppHost.tree(host.screen()).contains("您已禁止定位权限"));
    }

    @Test
    public void locationKeepsUpdatingAfterTheFirstFix() throws Exception {
        openNearTab();
        // getLocationData is static on ParkNearViewFragment and gives the fix the app last kept.
        Location first = ParkNearViewFragment.getLocationData();
        assertNotNull(first);
        // a fix comes each second of looper time; the app keeps one 1.5 s of wall clock after the last kept (2 s pass here)
        host.settle(10000);
        // assertNotSame compares identity, so any newer Location object passes, even one at the
        // same coordinates.
        assertNotSame(first, ParkNearViewFragment.getLocationData());
    }

    @Test
    public void aChosenPlaceMovesTheMapAndIsKeptInTheHistory() throws Exception {
        openNearTab();
        Activity search = host.tap("rlay_search");
        assertEquals(SearchAcitivity.class, search.getClass());
        ((TextView) host.view("et_search")).setText("停车场");
        // Typing alone starts the query; the settle lets the three results arrive.
        host.settle(1500);
        ListView results = (ListView) host.view("lv_search");
        assertEquals(3, results.getAdapter().getCount());
        assertEquals("华强北路停车场", ((TextView) results.getChildAt(1).findViewById(R.id.tv_parkname)).getText().toString());
        assertEquals("2.78km", ((TextView) results.getChildAt(1).findViewById(R.id.tv_distance)).getText().toString());
        // Choosing a result closes the search screen and recentres the map there, so the sections
        // are now those around 华强北.
        results.performItemClick(results.getChildAt(1), 1, 1);
        host.settle(1500);
        assertTrue(search.isFinishing());
        // The host is pointed back at main because the search screen has finished.
        host.top = main;
        assertEquals(List.of("振华路", "华强北路", "燕南路"), sections());

        // the next search screen lists the place chosen before; the footer clears the history
        search = host.tap("rlay_search");
        results = (ListView) host.view("lv_search");
        assertEquals("华强北路停车场", ((TextView) results.getChildAt(0).findViewById(R.id.tv_parkname)).getText().toString());
        // The footer is read as the last child the list has laid out.
        View footer = results.getChildAt(results.getChildCount() - 1);
        footer.performClick();
        host.settle(500);
        // Footers are left out of the count, so only history rows are counted, and none may
        // remain.
        assertEquals(0, results.getAdapter().getCount() - results.getFooterViewsCount());
        assertEquals(View.VISIBLE, host.view("search_none_data_iv").getVisibility());

        // the IME search key with nothing typed
        ((TextView) host.view("et_search")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHistoryRowStillChoosesItsPlaceAfterASearchWithNoHits() throws Exception {
        openNearTab();
        host.tap("rlay_search");
        ((TextView) host.view("et_search")).setText("停车场");
        host.settle(1500);
        ListView results = (ListView) host.view("lv_search");
        results.performItemClick(results.getChildAt(1), 1, 1); // 华强北路停车场 becomes history
        host.settle(1500);
        host.top = main;
        // Pans back to the start so the choice below must move the map again.
        pan(22.5441, 114.0569);
        assertEquals("福中三路", sections().get(0));

        Activity search = host.tap("rlay_search");
        ((TextView) host.view("et_search")).setText("无此地点");
        host.settle(1500);
        results = (ListView) host.view("lv_search");
        // With no hits, the history row sits at position 0; choosing it must still move the map to
        // 华强北.
        results.performItemClick(results.getChildAt(0), 0, 0); // the history row still shown
        host.settle(1500);
        assertTrue(search.isFinishing());
        host.top = main;
        assertEquals(List.of("振华路", "华强北路", "燕南路"), sections());
    }

    @Test
    public void aCardsRouteShowsItsLengthAndStepsAndNavigationNeedsAMapApp() throws Exception {
        openNearTab();
        // The route link inside the card the pager shows.
        Activity route = host.tap(host.view("frag_viewpager").findViewById(R.id.ll_benth_delookmap));
        assertEquals(MapViewActivity.class, route.getClass());
        // The route length comes as a toast, 0.166 km, matching the 166 m first step checked
        // below.
        assertEquals("路线总长:0.166公里", ShadowToast.getTextOfLatestToast());
        TencentMap routeMap = ((MapView) ((ViewGroup) host.view("mapview")).getChildAt(0)).getMap();
        // Exactly one polyline is drawn for the route.
        assertEquals(1, ((List<?>) field(routeMap, "polylines")).size());
        Activity steps = host.tap("road_details_btn");
        assertEquals(RouteGuideActivity.class, steps.getClass());
        ListView rows = (ListView) host.view("listview");
        assertEquals(2, rows.getCount());
        assertEquals("从起点向西北行驶166米", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_tx)).getText().toString());

        host.top = main;
        View navigate = host.view("frag_viewpager").findViewById(R.id.ll_benth_destartnavegation);
        host.tap(navigate);
        // With no map app installed, navigation only shows a toast.
        assertEquals("未找到可用的地图应用", ShadowToast.getTextOfLatestToast());
        // Installs a package named com.autonavi.minimap so that the app finds a map app to hand
        // the trip to.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new android.content.pm.ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        navigate.performClick();
        // The click's intent names that package and carries the shown card's destination as dlat
        // and dlon.
        Intent handed = shadowOf(main).getNextStartedActivity();
        assertNotNull(handed);
        assertEquals("com.autonavi.minimap", handed.getPackage());
        assertTrue(handed.getDataString().contains("dlat=22.5443&dlon=114.0569"));
    }
}
