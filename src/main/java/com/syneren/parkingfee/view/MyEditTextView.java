/*
 * Builds a compound input view. A label TextView sits above an EditText, and both are inflated
 * from one layout into this vertical LinearLayout. Both constructors run the same setup. Tapping
 * the label moves focus into the field, and gettext returns the field's text trimmed of
 * surrounding whitespace.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;

public class MyEditTextView extends LinearLayout {
	private TextView my_text;
	private EditText my_edit;
	
    public MyEditTextView(Context context) {
        super(context);
        initView();
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater mInflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // With a non-null root, the inflater attaches the layout to this view and returns this
       // view, so the lookups below search inside it.
       View mView= mInflater.inflate(R.layout.view_my_edittext, this);
        my_text=(TextView) mView.findViewById(R.id.myedit_text);
        my_edit=(EditText) mView.findViewById(R.id.myedit_edit);
        my_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					my_edit.requestFocus();				
					// Places the cursor after the last character; for example, text "abc" puts it
					// at 3.
					my_edit.setSelection(my_edit.getText().length());			
			}
		});
       
    }
    public void settext(String str){
    	my_text.setText(str);
    }
    public void setError(Spanned error){
    	my_edit.setError(error);
    }
    public void setedit(String str){
    	my_edit.setText(str);
    
    }
    public String gettext(){
    	return my_edit.getText().toString().trim();
    }
    public void setinputtype(){
    	my_edit.setInputType(InputType.TYPE_CLASS_PHONE);
    }
    public void setedittype(){
    	// setHeight fixes the field's height in pixels.
    	my_edit.setHeight(150);
    	
    }
}
