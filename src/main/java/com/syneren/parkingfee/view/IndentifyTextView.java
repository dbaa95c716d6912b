package com.syneren.parkingfee.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syneren.parkingfee.R;

@SuppressLint("AppCompatCustomView")
public class IndentifyTextView extends TextView {
	private static final int TOTAL_COUNT_TIME = 60 * 1000;// 一共倒计时60s
	private static final int UNIT_TIME = 1000;// 时间间隔1s
	public boolean isCountDown;
	boolean flag = true;
	private CountDownTimer timer;

	public IndentifyTextView(Context context) {
		super(context);
	}

	public IndentifyTextView(Context context,AttributeSet attr){
		super(context,attr);
	}

	public IndentifyTextView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setText("获取验证码");
		setTextColor(getResources().getColor(R.color.top_color));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A timer starts only when both are true. Starting the timer clears flag, so later redraws
		// do not start another timer.
		if (flag && isCountDown) {
			flag = false;
			timer = new CountDownTimer(TOTAL_COUNT_TIME, UNIT_TIME) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division shows whole seconds left.
					setText(String.valueOf(millisUntilFinished / 1000).concat("秒后重新发送"));
					setTextColor(getResources().getColor(R.color.title_tip_color));
					setEnabled(false);
				}

				@Override
				public void onFinish() {
					setEnabled(true);
					flag = true;
					setText("重新获取");
					setTextColor(getResources().getColor(R.color.top_color));
					isCountDown = false;
				}
			}.start();
		}
	}

	/**
	 * Setting both fields and invalidating makes the next onDraw start the timer.
	 */
	public void startCountDonw(){
		isCountDown = true;
		flag = true;
		invalidate();
	}

	public void setToInit(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		isCountDown = false;
		setEnabled(true);
		// flag becomes true again only through startCountDonw, the timer's onFinish or a detach
		// while the timer runs.
		flag = false;
		setText("获取验证码");
		setTextColor(getResources().getColor(R.color.top_color));
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
			// Lets the next onDraw after reattaching start the countdown again.
			flag = true;
		}
	}
}
