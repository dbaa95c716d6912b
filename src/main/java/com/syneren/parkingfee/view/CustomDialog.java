/*
 * A prompt dialog built from dialog_prompt, with a message, an optional image, a close icon and
 * either a two-button or a one-button row. Views are looked up in onStart rather than onCreate, so
 * the fluent setters (which return this) work only after show() has run onStart; before that, the
 * button fields are null. Callers chain setters to set texts and listeners and to switch rows.
 * When the cancel button reports being hidden, the gone listener swaps the two-button row for the
 * one-button row and re-aligns the message.
 */
package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;

public class CustomDialog extends Dialog {
    private View onlyOneView, twoButtonView;
    Context context;
    private Prompt_Button btnSub, btnCal, btnMiddle;
    private TextView tvMsg;
    private ImageView iv_custom_dialog_close;

    public CustomDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        this.context = context;
    }

    /**
     * Unlike the one-argument constructor, this one applies the theme passed in.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the views are looked up again and the gone listener is
        // re-registered each time the dialog is shown.
        initView();
    }

    private void initView() {
        View promptView = findViewById(R.id.prompt_layout);
        // Hands the prompt layout and a 0.78 factor to AppUiUtil.setViewsWith.
        AppUiUtil.setViewsWith(context, 0.78, promptView);
        onlyOneView = findViewById(R.id.only_one_button);
        twoButtonView = findViewById(R.id.two_button_tv);
        tvMsg = (TextView) findViewById(R.id.prompt_text);
        initBtn();
    }

    private void initBtn() {
        btnSub = (Prompt_Button) findViewById(R.id.prompt_sub);
        btnMiddle = (Prompt_Button) findViewById(R.id.prompt_middle);
        btnCal = (Prompt_Button) findViewById(R.id.prompt_cal);
        iv_custom_dialog_close = (ImageView) findViewById(R.id.iv_custom_dialog_close);
        // The close icon starts invisible and appears only once setCloseImgOnClickListener is
        // called.
        iv_custom_dialog_close.setVisibility(View.INVISIBLE);
        /**
         * 取消按钮隐藏后,重新布局
         */
        btnCal.setButtonGoneListener(new Prompt_Button.ButtonGoneListener() {
            @Override
            public void cancelGoneCallBack() {
                // After swapping rows, the message is left-aligned with 20 dp margins on the left,
                // right and bottom, converted to pixels by DataFormatUtil.setDip2px.
                twoButtonView.setVisibility(View.GONE);
                onlyOneView.setVisibility(View.VISIBLE);
                tvMsg.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.rightMargin = DataFormatUtil.setDip2px(getContext(), 20);
                layoutParams.leftMargin = DataFormatUtil.setDip2px(getContext(), 20);
                layoutParams.bottomMargin = DataFormatUtil.setDip2px(getContext(), 20);
                tvMsg.setLayoutParams(layoutParams);
            }
        });
    }

    public CustomDialog setSubButtonOnClickListener(View.OnClickListener onClickListener) {
        btnSub.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Giving the middle button a listener also makes it visible.
     */
    public CustomDialog setMiddleButton2OnClickListener(View.OnClickListener onClickListener) {
        btnMiddle.setVisibility(View.VISIBLE);
        btnMiddle.setOnClickListener(onClickListener);
        return this;
    }

    public CustomDialog setCancelButtonOnClickListener(View.OnClickListener onClickListener) {
        btnCal.setOnClickListener(onClickListener);
        return this;
    }

    public CustomDialog setCloseImgOnClickListener(View.OnClickListener onClickListener) {
        // As with the middle button, attaching a listener is what reveals the close icon.
        iv_custom_dialog_close.setVisibility(View.VISIBLE);
        iv_custom_dialog_close.setOnClickListener(onClickListener);
        return this;
    }

    public CustomDialog setSubText(String str) {
        btnSub.setText(str);

        return this;

    }

    public CustomDialog setMiddelText(String str) {
        btnMiddle.setText(str);

        return this;
    }

    public CustomDialog setCancleText(String str) {
        btnCal.setText(str);

        return this;
    }

    /**
     * Hides the cancel button; the comment on the gone listener ties this hiding to the one-button
     * re-layout.
     */
    public CustomDialog hideCustomBtn() {
        btnCal.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog hideHintBtn() {
        // Hides the one-button row, leaving only whatever the two-button row shows.
        onlyOneView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Only makes the two-button row visible.
     */
    public CustomDialog showTitle() {
        twoButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    public void setProgressMsg(String strMessage) {
        // Looks up the text view again instead of using tvMsg and checks it for null, so it does
        // nothing rather than fail when the view is not there yet.
        TextView tvMsg = (TextView) this.findViewById(R.id.prompt_text);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }

    public void setProgressIMG(int id) {

        ImageView img = (ImageView) this.findViewById(R.id.prompt_img);

        // Only the right_icon drawable is applied; any other id leaves the image unchanged.
        if (id == R.drawable.right_icon) {
            img.setImageResource(id);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Consuming the back key on key-up keeps the dialog open until one of the buttons or the
        // close icon dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;

        }
        return super.onKeyUp(keyCode, event);

    }

}
