package com.syneren.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 提示框按钮：被设为 GONE 时通知监听者，让对话框重新布局。
 */
public class Prompt_Button extends Button {

    public interface ButtonGoneListener {
        void cancelGoneCallBack();
    }

    private ButtonGoneListener buttonGoneListener;

    public Prompt_Button(Context context) {
        super(context);
    }

    public Prompt_Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Prompt_Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setButtonGoneListener(ButtonGoneListener l) {
        this.buttonGoneListener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE && buttonGoneListener != null) {
            buttonGoneListener.cancelGoneCallBack();
        }
    }
}
