/*
 * Joins six one-character boxes into a plate string and keeps only the box being edited focusable,
 * moving focus forward as characters are typed and back as delete is pressed. Three shared fields
 * decide where focus goes: parkStr holds the joined text, pos the index of the active box, and
 * length the joined length after the last change. Touches re-route focus through initEditFocus and
 * onKey handles delete. A CustomTextWatcher on each box advances focus and refreshes parkStr; only
 * the sixth box's watcher calls the finish listener. The set methods fill boxes by setText, so
 * they fire these watchers too.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.TagUtil;

/**
 * 拼接输入框，输入结束后把全部输入框内容拼接成车牌通过自定义监听回调出去
 */
public class GroupEditTextView extends LinearLayout implements View.OnTouchListener,
        View.OnKeyListener {
    private EditText fastpark_edit1;
    private EditText fastpark_edit2;
    private EditText fastpark_edit3;
    private EditText fastpark_edit4;
    private EditText fastpark_edit5;
    private EditText fastpark_edit6;
    /**
     * Joined text of all boxes, refreshed on every text change and by the set methods; its length
     * picks the box that gets focus.
     */
    private String parkStr = "";
    /**
     * Index of the box currently taking input, from 0 to 5.
     */
    private int pos = 0;
    private EditText[] fastpark_text;
    /**
     * Joined length seen at the previous text change, compared with the new length to tell typing
     * from deleting.
     */
    private int length = 0;
    private OnInputFinishListener onInputFinishListener = null;

    public GroupEditTextView(Context context) {
        super(context);
        initView();
    }

    public GroupEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.display_text, this);
        // Makes the root clickable, so taps that land between boxes are consumed here and do
        // nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        fastpark_edit1 = (EditText) findViewById(R.id.fastpark_edit1);
        fastpark_edit2 = (EditText) findViewById(R.id.fastpark_edit2);
        fastpark_edit3 = (EditText) findViewById(R.id.fastpark_edit3);
        fastpark_edit4 = (EditText) findViewById(R.id.fastpark_edit4);
        fastpark_edit5 = (EditText) findViewById(R.id.fastpark_edit5);
        fastpark_edit6 = (EditText) findViewById(R.id.fastpark_edit6);

        fastpark_edit1.setOnTouchListener(this);
        fastpark_edit2.setOnTouchListener(this);
        fastpark_edit3.setOnTouchListener(this);
        fastpark_edit4.setOnTouchListener(this);
        fastpark_edit5.setOnTouchListener(this);
        fastpark_edit6.setOnTouchListener(this);
        fastpark_edit1.setOnKeyListener(this);
        fastpark_edit2.setOnKeyListener(this);
        fastpark_edit3.setOnKeyListener(this);
        fastpark_edit4.setOnKeyListener(this);
        fastpark_edit5.setOnKeyListener(this);
        fastpark_edit6.setOnKeyListener(this);
        fastpark_edit1.addTextChangedListener(new CustomTextWatcher(fastpark_edit1));
        fastpark_edit2.addTextChangedListener(new CustomTextWatcher(fastpark_edit2));
        fastpark_edit3.addTextChangedListener(new CustomTextWatcher(fastpark_edit3));
        fastpark_edit4.addTextChangedListener(new CustomTextWatcher(fastpark_edit4));
        fastpark_edit5.addTextChangedListener(new CustomTextWatcher(fastpark_edit5));
        // Only the sixth box's watcher is built with listening on, so only its changes reach the
        // finish listener.
        fastpark_edit6.addTextChangedListener(new CustomTextWatcher(fastpark_edit6, true));

        // This order is the box order that every index below relies on.
        fastpark_text = new EditText[]{fastpark_edit1, fastpark_edit2, fastpark_edit3,
                fastpark_edit4, fastpark_edit5, fastpark_edit6};
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    public void initEditFocus() {
        // With nothing entered, only the first box can take focus, and the soft keyboard is asked
        // to show for it.
        if (parkStr.equals("")) {
            fastpark_edit1.requestFocus();
            fastpark_edit2.setFocusable(false);
            fastpark_edit3.setFocusable(false);
            fastpark_edit4.setFocusable(false);
            fastpark_edit5.setFocusable(false);
            fastpark_edit6.setFocusable(false);
            fastpark_edit1.setCursorVisible(true);
            InputMethodManager inputManager = (InputMethodManager) fastpark_edit1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(fastpark_edit1, 0);
        } else {
            int len = parkStr.length();
            fastpark_edit1.setFocusable(false);
            fastpark_edit2.setFocusable(false);
            fastpark_edit3.setFocusable(false);
            fastpark_edit4.setFocusable(false);
            fastpark_edit5.setFocusable(false);
            fastpark_edit6.setFocusable(false);
            // Focus goes to the first empty box: with parkStr "AB12", len is 4 and box index 4
            // becomes the focusable one; six or more characters keep focus on the last box.
            if (len >= 0 && len < 6) {
                fastpark_text[len].setFocusable(true);
                fastpark_text[len].setFocusableInTouchMode(true);
                fastpark_text[len].requestFocus();
                pos = len;
                // Puts the cursor after any character already in the box.
                fastpark_text[pos].setSelection(fastpark_text[pos].getText().toString().length());
            } else {
                fastpark_text[5].setFocusable(true);
                fastpark_text[5].setFocusableInTouchMode(true);
                fastpark_text[5].requestFocus();
                pos = 5;
                fastpark_text[pos].setSelection(fastpark_text[pos].getText().toString().length());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A tap on any box moves focus to the box derived from parkStr; returning false lets the
        // box still handle the touch as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initEditFocus();
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // At the first box there is nothing to step back to, so delete does nothing.
                if (pos > 0) {
                    TagUtil.showLogDebug("##" + pos);
                    // A filled last box is cleared in place; otherwise the box before pos is
                    // cleared and focus steps back, so with pos 3, box 2 is emptied and pos
                    // becomes 2.
                    if (pos == 5 && !fastpark_text[pos].getText().toString().equals("")) {
                        fastpark_text[pos].setText("");
                        fastpark_text[pos].setFocusable(true);
                        fastpark_text[pos].setFocusableInTouchMode(true);
                        fastpark_text[pos].requestFocus();
                    } else {
                        fastpark_text[pos - 1].setText("");
                        --pos;
                        fastpark_text[pos].setFocusable(true);
                        fastpark_text[pos].setFocusableInTouchMode(true);
                        fastpark_text[pos].requestFocus();
                    }

                    // Restores the rule that only one box is focusable after the move.
                    for (int i = 0; i < fastpark_text.length; i++) {
                        if (i != pos) {
                            fastpark_text[i].setFocusable(false);
                        }
                    }
                }
            }
            // Returning false lets the focused box still process the key itself.
            return false;
        }
        return false;
    }

    public void setTextStr(String str) {
        if (str == null)
            return;
        parkStr = str;
        int len = str.length();
        // Only a six-character string fills the boxes, which are then locked by disabling them;
        // other lengths change parkStr but leave the boxes alone. Setting the sixth box fires its
        // watcher, so the finish listener receives the plate.
        if (len == 6) {
            for (int i = 0; i < len; i++) {
                String strings = str.substring(i, i + 1);
                fastpark_text[i].setText(strings);
                fastpark_text[i].setFocusable(false);
                fastpark_text[i].setEnabled(false);
            }
        }
    }

    public void setTextString(String str) {
        if (str == null)
            return;
        parkStr = str;
        int len = str.length();
        // Like setTextStr, but leaves the boxes editable and focuses the last one so deleting can
        // start from the end.
        if (len == 6) {
            for (int i = 0; i < len; i++) {
                String strings = str.substring(i, i + 1);
                fastpark_text[i].setText(strings);
            }
            fastpark_text[5].setFocusable(true);
            fastpark_text[5].setFocusableInTouchMode(true);
            fastpark_text[5].requestFocus();
        }
    }

    public void setTextEnergy(String str) {
        // Fills the first len boxes and focuses the next one, so str must have at most six
        // characters or the indexing runs past the array; a full plate keeps focus on the last
        // box.
        if (!TextUtils.isEmpty(str)) {
            int len = str.length();
            for (int i = 0; i < len; i++) {
                String strings = str.substring(i, i + 1);
                fastpark_text[i].setText(strings);
            }
            int index = len;
            // 输满6位时焦点停在最后一个输入框
            if (index == 6) {
                --index;
                fastpark_text[index].setSelection(fastpark_text[index].getText().toString().length());
            }
            fastpark_text[index].setFocusable(true);
            fastpark_text[index].setFocusableInTouchMode(true);
            fastpark_text[index].requestFocus();
            // Assigned after the setText calls, so the final value is str even though each watcher
            // also rewrote parkStr from the boxes.
            parkStr = str;
        }
    }

    public EditText getEditView() {
        return fastpark_text[5];
    }

    private String getEditString() {
        // Empty boxes add nothing, so when each box holds at most one character the result's
        // length equals the number of filled boxes.
        String str = fastpark_edit1.getText().toString().trim()
                + fastpark_edit2.getText().toString().trim()
                + fastpark_edit3.getText().toString().trim()
                + fastpark_edit4.getText().toString().trim()
                + fastpark_edit5.getText().toString().trim()
                + fastpark_edit6.getText().toString().trim();
        return str;
    }

    private class CustomTextWatcher implements TextWatcher {

        private boolean canListen = false;

        /**
         * The box argument is not kept; the watcher finds the focused box by scanning all six.
         */
        public CustomTextWatcher(EditText e) {
        }

        public CustomTextWatcher(EditText e, boolean listen) {
            canListen = listen;
        }

        @Override
        public void afterTextChanged(Editable s) {
            TagUtil.showLogDebug("group edit text change");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            for (int i = 0; i < fastpark_text.length; i++) {
                // If the last box has focus it keeps it, with the cursor moved to its end.
                if (i == 5 && fastpark_edit6.isFocused()) {
                    fastpark_edit6.setFocusable(true);
                    fastpark_edit6.setFocusableInTouchMode(true);
                    fastpark_edit6.requestFocus();
                    fastpark_edit6.setSelection(fastpark_edit6.getText().length());
                    pos = 5;
                    break;
                } else {
                    // The first focused box that now holds one character passes focus to the next,
                    // unless the joined text got shorter. Example: typing into box 0 with length 0
                    // gives a joined length of 1, so box 1 gets focus and pos becomes 1.
                    if (fastpark_text[i].isFocused() && fastpark_text[i].getText().toString().length() == 1) {
                        if (length <= getEditString().length()) {
                            fastpark_text[i + 1].setFocusable(true);
                            fastpark_text[i + 1].setFocusableInTouchMode(true);
                            fastpark_text[i + 1].requestFocus();
                            fastpark_text[i + 1].setSelection(fastpark_text[i + 1].getText().toString().length());
                            pos = i + 1;
                            break;
                        }
                    }
                }
            }
            // Refreshed after the focus move, so the next change compares against this length.
            parkStr = getEditString();
            length = parkStr.length();
            // Fires on every change to the sixth box, including clearing it, so the reported plate
            // can be shorter than six characters.
            if (onInputFinishListener != null && canListen) {// 完全输入完回调出去
                onInputFinishListener.onInputFinish(parkStr);
            }
        }
    }

    public interface OnInputFinishListener {
        /**
         * Receives the trimmed concatenation of the six boxes.
         */
        void onInputFinish(String finalPlate);
    }
}
