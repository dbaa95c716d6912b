/*
 * Shows a phone-binding dialog from the dialog_bindphone layout and toggles the soft keyboard
 * shortly after the dialog is created. onCreate starts a worker thread that waits 100 ms and then
 * sends a message to the handle field. That handler runs on the looper of the thread that built
 * the dialog, and it calls toggleSoftInput there. The confirm button and the message text live in
 * the layout set in onCreate, so their setters work only after show().
 */
package com.syneren.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.syneren.parkingfee.R;

public class BindPhoneDialog extends Dialog
{
	Context context;

	/**
	 * The handler ignores msg.what, so any message toggles the keyboard: it shows the keyboard if
	 * hidden and hides it if shown.
	 */
	public Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};

	public BindPhoneDialog(Context context)
	{
		super(context, R.style.CustomProgressDialog);

		this.context = context;
	}

	public BindPhoneDialog(Context context, int theme)
	{
		super(context, R.style.CustomProgressDialog);

		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bindphone);
		findViewById(R.id.binddialog_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BindPhoneDialog.this.dismiss();
			}
		});

		// The thread exists only to wait; the keyboard toggle itself runs on the handler's thread
		// about 100 ms after onCreate.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();

				msg.what = 1;


				try
				{
					Thread.sleep(100);

					handle.sendMessage(msg);

				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * There is no null check here, unlike setProgressMsg, so this must be called after show() has
	 * set the content view.
	 */
	public void setButtonOnClickListener(View.OnClickListener onClickListener)
	{

		Button btn = (Button) findViewById(R.id.bindok_btn);
		btn.setOnClickListener(onClickListener);

	}

	public void setProgressMsg(String strMessage)
	{

		TextView tvMsg = (TextView) this.findViewById(R.id.bindphone_tx);
		if (tvMsg != null)
		{

			tvMsg.setText(strMessage);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{

		// Consuming the back key on key-up keeps the dialog open, so only the back view or a
		// listener closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;

		}
		return super.onKeyUp(keyCode, event);

	}

}
