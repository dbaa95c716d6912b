package com.syneren.parkingfee.view.cardpager;

import android.annotation.SuppressLint;
import android.view.View;

import com.syneren.parkingfee.util.DataFormatUtil;

public class ZoomOutPageTransformer implements
		CenterViewPager.PageTransformer {
	private static float MIN_SCALE = 0.9f;
	private static float MIN_ALPHA = 0.5f;
	
	@SuppressLint("NewApi")
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		// Off-screen pages are only hidden; their scale and translation keep their last values.
		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);

		} else if (position <= 1) { // [-1,1]
			// Modify the default slide transition to shrink the page as well
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
					* (1 - Math.abs(position));
			// Example: position 0.5 gives scaleFactor 0.95 and alpha 0.75. The centred page (0)
			// gets 1 and 1, and neighbours at ±1 get 0.9 and 0.5.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			// 无论是向左滑动还是向右滑动都是对view的X轴进行各种变化
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin
						/ 2 - DataFormatUtil.setDip2px(view.getContext(), 2));
				// Height shrinks slightly more than width: 0.05 less on the left side, 0.04 less
				// on the right.
				view.setScaleY(scaleFactor-0.05f);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2 + DataFormatUtil.setDip2px(view.getContext(), 2.5f));
				view.setScaleY(scaleFactor-0.04f);
			}
			view.setScaleX(scaleFactor);

			// Fade the page relative to its size.
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
					/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
