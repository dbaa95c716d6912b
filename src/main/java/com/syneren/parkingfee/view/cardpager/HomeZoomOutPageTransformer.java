/*
 * Moves pages of a CenterViewPager as they slide. Pages within one width of centre are scaled on X
 * and shifted sideways, and pages further out are left untouched.
 */
package com.syneren.parkingfee.view.cardpager;

import android.annotation.SuppressLint;
import android.view.View;

import com.syneren.parkingfee.util.DataFormatUtil;

public class HomeZoomOutPageTransformer implements CenterViewPager.PageTransformer{
	private static float MIN_SCALE = 1f;
	private static float MIN_ALPHA = 0.5f;

	@SuppressLint("NewApi")
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		// MIN_SCALE is 1, so scaleFactor is 1 at every position. For example, position 0.5 gives 1
		// + 0 × 0.5 = 1. Both margins and diffHorz are therefore 0, and only the setDip2px offsets
		// of 0 and -1 move the page.
		if (!(position < -1) && position <= 1) { // [-1,1]
			// Modify the default slide transition to shrink the page as well
			float scaleFactor = MIN_SCALE
					+ (1 - MIN_SCALE) * (1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			float diffHorz = horzMargin - Math.abs(vertMargin);
			// 无论是向左滑动还是向右滑动都是对view的X轴进行各种变化
			if (position < 0) {
					view.setTranslationX(diffHorz - DataFormatUtil.setDip2px(view.getContext(), 0));
			} else {
					view.setTranslationX(-diffHorz +  DataFormatUtil.setDip2px(view.getContext(), -1));
			}
			view.setScaleX(scaleFactor);
		}
	}
}
