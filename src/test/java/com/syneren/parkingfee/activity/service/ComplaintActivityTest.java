/*
 * Drives the complaint form through one shared AppHost: signs in, opens the form from the account
 * tab, and submits again and again to walk through each required-field toast in turn. It then
 * checks the record that ServiceCalls stores for the finished complaint. A second test checks that
 * emoji input is filtered and that leaving asks for confirmation first. The helpers act on
 * whatever screen is on top, so open must run before chooseType, type or submit.
 */
package com.syneren.parkingfee.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.syneren.parkingfee.AppHost;
import com.syneren.parkingfee.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parkserver.ServiceCalls;

/** A complaint, its type's required fields, the time picker, and leaving the form. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintActivityTest {
    private final AppHost host = new AppHost();

    /**
     * Signs in with a fixed password, then opens the complaint screen from the account tab; the
     * cast relies on tap returning the screen it opened.
     */
    private ComplaintActivity open(String phone) throws Exception {
        host.signIn(phone, "abc12345");
        host.tap("tab4");
        return (ComplaintActivity) host.tap("conplain_item");
    }

    private void chooseType(ComplaintActivity complaint, int position) throws Exception {
        host.tap("layout_complaint_type");
        // The type list lives in the popup window's content view, not in the activity's own
        // layout, so it is looked up there rather than through host.view.
        ListView types = complaint.mComplaintTypeWindow.getContentView().findViewById(R.id.lv_complaint_type);
        // The position is zero-based; the settle that follows gives the window time to close and
        // the type label time to update.
        types.performItemClick(null, position, 0);
        host.settle(200);
    }

    private String submit() throws Exception {
        // The reset ensures the returned text comes from this tap only, so an earlier toast cannot
        // satisfy the assertion.
        ShadowToast.reset();
        host.tap("complain_btn");
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(String id, String text) {
        ((TextView) host.view(id)).setText(text);
    }

    @Test
    public void eachRequiredFieldIsAskedForThenTheServerStoresTheComplaint() throws Exception {
        ComplaintActivity complaint = open("13800001101");
        TextView typeTv = (TextView) host.view("tv_complaint_type");
        // With no type chosen, the refusal toast is the type field's own hint text.
        assertEquals(typeTv.getHint().toString(), submit());
        // List position 3 is stored below as complaintype "4", so the stored code is one more than
        // the list index.
        chooseType(complaint, 3);
        assertEquals("违停异议", typeTv.getText().toString());
        // For this type the time field is marked as required.
        assertEquals(View.VISIBLE, host.view("view_complaint_time_star").getVisibility());
        assertEquals("请输入车牌号码", submit());
        type("et_complaint_plate", "粤B12345");
        assertEquals("请输入停车泊位号", submit());
        type("et_complaint_berth", "100001");
        assertEquals("请输入缴费手机号", submit());
        type("et_complaint_phone", "13800001101");
        assertEquals("请选择停车时间", submit());
        // The time row opens an AlertDialog; its positive button accepts the picker's current
        // value.
        host.tap("layout_complaint_time");
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200);
        String time = ((TextView) host.view("tv_complaint_time")).getText().toString();
        // Only the format is checked, because the picked value depends on the clock.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("请输入申诉内容", submit());
        type("edit_complaint", "车位被占&无法停车");
        // This tap is made directly rather than through submit(), because success opens a prompt
        // dialog instead of a toast.
        host.tap("complain_btn");

        assertEquals("您的投诉已提交成功，我们将尽快为您处理！", ((TextView) host.view("prompt_text")).getText().toString());
        List<Map<String, Object>> stored = ServiceCalls.complaints();
        Map<String, Object> last = stored.get(stored.size() - 1);
        assertEquals("4", last.get("complaintype"));
        assertEquals("粤B12345", last.get("platenumber"));
        assertEquals("100001", last.get("berth"));
        assertEquals("13800001101", last.get("phone"));
        assertEquals(time, last.get("time"));
        // The typed "&" is stored as a space, so this assertion pins down that replacement.
        assertEquals("车位被占 无法停车", last.get("comcontent"));
        host.tap("prompt_sub");
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void emojiIsRefusedAndLeavingAfterAChoiceAsksFirst() throws Exception {
        ComplaintActivity complaint = open("13800001102");
        TextView text = (TextView) host.view("edit_complaint");
        text.setText("收费");
        ((android.widget.EditText) text).setSelection(2);
        ((android.widget.EditText) text).getText().append("\uD83D\uDE00");
        assertEquals("收费", text.getText().toString());
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());

        // onKeyUp is called directly with the back key, so the confirmation comes from the
        // activity's own handler.
        complaint.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("是否要放弃此次投诉？", ((TextView) host.view("prompt_text")).getText().toString());
        host.tap("prompt_cal");
        assertFalse(complaint.isFinishing());
        // The back button leads to the same confirmation; confirming it finishes the screen.
        host.tap("back_btn");
        host.tap("prompt_sub");
        assertTrue(complaint.isFinishing());
        // Leaving the form never sends a complaint, so no stored record carries this text.
        assertTrue(ServiceCalls.complaints().stream().noneMatch(c -> "收费".equals(c.get("comcontent"))));
    }
}
