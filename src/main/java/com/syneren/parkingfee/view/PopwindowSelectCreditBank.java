/*
 * Bottom-sliding PopupWindow that lists bank names from an adapter the caller supplies, spanning
 * the full width and 80% of the display height. showBanks shows it at the bottom of the given
 * view's window and dims the activity window. The dismiss listener set in the constructor restores
 * full opacity whether the close button, an outside touch or a row tap closes it. A row tap
 * reports its position through ItemClick and then dismisses.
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

public class PopwindowSelectCreditBank extends PopupWindow implements AdapterView.OnItemClickListener {
    private Activity context;
    private ListView listView;
    public ItemClick itemClick;
    ArrayAdapter<String> bankAdapter;
    private int width;
    private int height;


    public PopwindowSelectCreditBank(Activity context, ArrayAdapter<String> adapter, int width, int height, ItemClick listener) {
        super(context);
        this.bankAdapter = adapter;
        this.width = width;
        this.height = height;
        this.itemClick = listener;
        this.context = context;
        // 设置弹窗的View
        View localView = LayoutInflater.from(context).inflate(R.layout.pop_transfer_bank, null);
        setContentView(localView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.anim_bottom);
        setOutsideTouchable(true);
        // Height is 8/10 of the display height in integer pixels, multiplied before dividing, so a
        // 1920-pixel display gives 1536.
        int disHeight = context.getWindowManager().getDefaultDisplay().getHeight();
        setHeight(disHeight * 8 / 10);
        listView = (ListView) getContentView().findViewById(R.id.bank_listview_select2);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(this);
        getContentView().findViewById(R.id.iv_bacnk_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Every way of closing ends here, which keeps the dimming from showBanks from outliving
        // the popup.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;    // 0.0~1.0
        context.getWindow().setAttributes(lp);
    }

    public void showBanks(View view) {
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims after showing; the alpha stays at 0.5 until the dismiss listener sets it back to 1.
        backgroundAlpha(0.5f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, a row tap neither reports nor closes the popup.
        if (null != itemClick) {
            itemClick.onBankItemClick(position);
            dismiss();
        }
    }

    public interface ItemClick {
        void onBankItemClick(int position);

    }

    public interface OnCustomDialogListener {
        void back(String res);
    }
}
