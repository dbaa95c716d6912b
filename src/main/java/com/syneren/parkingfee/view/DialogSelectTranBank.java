/*
 * A bottom popup that lists bank names from a caller-supplied ArrayAdapter and has a close icon.
 * showBanks anchors the popup at the bottom center of the window and dims the activity window to
 * half alpha. The dismiss listener restores full alpha, so any way of closing the popup undoes the
 * dimming: the close icon, an outside touch or an item pick. Picking a row passes its position to
 * the ItemClick callback and closes the popup.
 */
package com.syneren.parkingfee.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syneren.parkingfee.R;

public class DialogSelectTranBank extends PopupWindow implements AdapterView.OnItemClickListener {
    ArrayAdapter<String> bankAdapter;
    private int width;
    private int height;
    private Activity context;
    private ListView listView;
    public ItemClick itemClick;

    public DialogSelectTranBank(Activity context, ArrayAdapter<String> bankAdapter, int width, int height, ItemClick bankItemClick) {
        super(context);
        this.bankAdapter = bankAdapter;
        this.width = width;
        this.height = height;
        this.itemClick = bankItemClick;
        this.context = context;
        View localView = LayoutInflater.from(context).inflate(R.layout.pop_transfer_bank, null);
        this.setContentView(localView);
        // The popup spans the full width and wraps the list height.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, focus and outside touches let a tap outside or the back
        // key dismiss the popup.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_bottom);
        // Translucent black, with alpha b0 (176 of 255), shown behind the list.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        listView = (ListView) getContentView().findViewById(R.id.bank_listview_select2);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(this);
        getContentView().findViewById(R.id.iv_bacnk_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Restoring alpha here rather than in each close path covers every dismissal route with
        // one call.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    public void showBanks(View v) {
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dimming happens after showing, and only through this method, so a popup shown by other
        // means leaves the window undimmed.
        backgroundAlpha(0.5f);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

        // With no callback set, tapping a row neither reports the position nor closes the popup.
        if (itemClick != null) {
            itemClick.onBankItemClick(pos);
            dismiss();
        }
    }

    public interface ItemClick {
        public void onBankItemClick(int pos);
    }
}
