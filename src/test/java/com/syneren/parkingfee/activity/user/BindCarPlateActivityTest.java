/*
 * Tests the plate-binding screen end to end through a shared AppHost. Each test signs in with its
 * own phone number and opens the plate screen from the user tab, or starts it directly with an
 * extra. It then fills the add-car dialog and checks three things: the latest toast, the list
 * adapter, and the plates that ServiceCalls reports for that phone. openPlates must run before
 * bind, because bind starts by tapping the add button on the plate screen.
 */
package com.syneren.parkingfee.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.view.DialogAddCar;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import parkserver.ServiceCalls;

/** Binding and unbinding new-energy plates, with the server keeping them. */
@RunWith(RobolectricTestRunner.class)
public class BindCarPlateActivityTest {
    /**
     * JUnit builds a new test instance for every test method, so each test drives its own host.
     */
    private final AppHost host = new AppHost();

    /**
     * The order matters: sign in, then switch to tab4, then tap the plate item that this tab
     * shows.
     */
    private void openPlates(String phone) throws Exception {
        host.signIn(phone, "abc12345");
        host.tap("tab4");
        host.tap("bind_car_plate_item");
    }

    /**
     * The add button is tapped first so the dialog's fields exist before they are filled. The
     * province and number end up joined in the stored plate, so "粤" and "B12345" give "粤B12345".
     */
    private void bind(String province, String number, String vin) throws Exception {
        host.tap("btn_bind_car");
        ((TextView) host.view("add_car_code")).setText(province);
        ((TextView) host.view("add_car_num")).setText(number);
        ((TextView) host.view("add_car_carriage")).setText(vin);
        host.tap("add_car_sure");
    }

    /**
     * The list is looked up on every call rather than cached, so it always reflects the screen
     * currently on top.
     */
    private ListView list() {
        return (ListView) host.view("lv_bind_car_plate");
    }

    @Test
    public void aBoundPlateIsListedAndARowTapUnbindsIt() throws Exception {
        openPlates("13800001001");
        // With no plates yet, the empty-state layout is what shows.
        assertEquals(View.VISIBLE, host.view("linear_no_bind_car_plate").getVisibility());
        bind("粤", "B12345", "LSVAB1234");
        assertEquals("车牌粤B12345绑定成功", ShadowToast.getTextOfLatestToast());
        // A successful bind leaves no dialog open.
        assertNull(AppHost.dialog());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(Collections.singletonList("粤B12345"), ServiceCalls.plates("13800001001"));

        // A tap on row 0 opens a confirmation prompt that names the plate. prompt_sub confirms the
        // unbind.
        list().performItemClick(null, 0, 0);
        assertEquals("是否确认解除车牌：粤B12345的绑定?", ((TextView) host.view("prompt_text")).getText().toString());
        host.tap("prompt_sub");
        assertEquals("车牌粤B12345解绑成功", ShadowToast.getTextOfLatestToast());
        // Once the only plate is unbound, the empty-state layout returns and the list is hidden.
        assertEquals(View.VISIBLE, host.view("linear_no_bind_car_plate").getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertTrue(ServiceCalls.plates("13800001001").isEmpty());
    }

    @Test
    public void theServerRefusesABadOrTakenPlateAndKeepsTheList() throws Exception {
        openPlates("13800001002");
        // "B1" is refused for its format, and even a refused bind leaves no dialog open.
        bind("粤", "B1", "LSVAB1234");
        assertEquals("车牌号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.dialog());
        // The same plate is bound twice with different VINs. The second attempt is refused, so the
        // list still holds one row.
        bind("粤", "B54321", "LSVAB1234");
        bind("粤", "B54321", "LSVAB9999");
        assertEquals("该车牌已绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getAdapter().getCount());
        // a row tap then "不解绑" keeps the plate
        list().performItemClick(null, 0, 0);
        // prompt_cal dismisses the prompt without unbinding.
        host.tap("prompt_cal");
        assertEquals(Arrays.asList("粤B54321"), ServiceCalls.plates("13800001002"));

        // A second account that tries to bind the first account's plate gets a different refusal,
        // and nothing is stored for it.
        host.signIn("13800001003", "abc12345");
        host.tap("tab4");
        host.tap("bind_car_plate_item");
        bind("粤", "B54321", "LSVAB1234");
        assertEquals("该车牌已被其他账户绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(ServiceCalls.plates("13800001003").isEmpty());
    }

    @Test
    public void fromThePlatePickerTheDialogOpensAtOnceAndBackAnswersOk() throws Exception {
        host.signIn("13800001004", "abc12345");
        // Starting the activity with fromApply set to true skips the tabs entirely. The add dialog
        // is already showing once start returns.
        Activity plates = host.start(new Intent(RuntimeEnvironment.getApplication(), BindCarPlateActivity.class)
                .putExtra("fromApply", true));
        // The add dialog is searched for among all shown dialogs. If none is a DialogAddCar, get()
        // throws and the test fails.
        Dialog add = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogAddCar).findFirst().get();
        assertTrue(add.isShowing());
        add.dismiss();
        // The back key is sent only after the dialog is dismissed, and the activity answers it
        // with RESULT_OK.
        plates.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(plates).getResultCode());
    }
}
