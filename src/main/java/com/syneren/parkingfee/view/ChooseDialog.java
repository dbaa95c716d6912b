/*
 * Shows a dialog from the dialog_choosetime layout with three time choices and a dismiss button.
 * The caller registers one click listener for all four views through setButtonOnClickListener. On
 * a click, it can pass the clicked view's id to setBackGround to mark that option as selected.
 * Both methods look up views in the layout set in onCreate, so the dialog must already have been
 * shown.
 */
package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syneren.parkingfee.R;

public class ChooseDialog extends Dialog
{
	Context context;

	public ChooseDialog(Context context)
	{
		super(context, R.style.CustomProgressDialog);

		this.context = context;
	}

	public ChooseDialog(Context context, int theme)
	{
		super(context, R.style.CustomProgressDialog);

		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choosetime);

	}

	/**
	 * One listener serves all four views, so it has to tell them apart by view id.
	 */
	public void setButtonOnClickListener(View.OnClickListener onClickListener)
	{


		RelativeLayout chose_one = (RelativeLayout) findViewById(R.id.chose_one);
		RelativeLayout chose_two = (RelativeLayout) findViewById(R.id.chose_two);
		RelativeLayout chose_three = (RelativeLayout) findViewById(R.id.chose_three);
		Button chose_dis = (Button) findViewById(R.id.chose_dis);
		chose_one.setOnClickListener(onClickListener);
		chose_two.setOnClickListener(onClickListener);
		chose_three.setOnClickListener(onClickListener);
		chose_dis.setOnClickListener(onClickListener);

	}

	public void setBackGround(int id)
	{
		ImageView img1 = (ImageView) findViewById(R.id.chose_img1);
		ImageView img2 = (ImageView) findViewById(R.id.chose_img2);
		ImageView img3 = (ImageView) findViewById(R.id.chose_img3);

		// Exactly one image gets select_chose. Any id that is neither chose_one nor chose_two,
		// chose_dis included, selects the third option.
		if (id == R.id.chose_one)
		{

			img1.setImageResource(R.drawable.select_chose);
			img2.setImageResource(R.drawable.noselect_chose);
			img3.setImageResource(R.drawable.noselect_chose);

		} else if (id == R.id.chose_two)
		{
			img1.setImageResource(R.drawable.noselect_chose);
			img2.setImageResource(R.drawable.select_chose);
			img3.setImageResource(R.drawable.noselect_chose);

		} else
		{
			img1.setImageResource(R.drawable.noselect_chose);
			img2.setImageResource(R.drawable.noselect_chose);
			img3.setImageResource(R.drawable.select_chose);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		// Consuming the back key on key-up keeps the dialog open until a listener dismisses it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;

		}
		return super.onKeyUp(keyCode, event);

	}

}
