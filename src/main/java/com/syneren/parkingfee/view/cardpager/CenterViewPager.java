package com.syneren.parkingfee.view.cardpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 卡片式 ViewPager：enableCenterLockOfChilds 后当前页居中，左右露出相邻页的一部分。
 */
public class CenterViewPager extends ViewPager {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public interface PageTransformer {
		void transformPage(View page, float position);
	}

	private boolean centerLock;

	public CenterViewPager(Context context) {
		super(context);
	}

	public CenterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		clearOnPageChangeListeners();
		addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	/**
	 * Positions are given relative to the centred page, so the padding is taken out of them.
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
		super.setPageTransformer(reverseDrawingOrder, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
				if (clientWidth > 0) {
					position -= getPaddingLeft() / (float) clientWidth;
				}
				transformer.transformPage(page, position);
			}
		});
	}

	/**
	 * Each page takes the middle of the pager; an eighth of the width on each side shows the
	 * neighbours.
	 */
	public void enableCenterLockOfChilds() {
		centerLock = true;
		setClipToPadding(false);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (centerLock) {
			int side = MeasureSpec.getSize(widthMeasureSpec) / 8;
			if (getPaddingLeft() != side || getPaddingRight() != side) {
				setPadding(side, getPaddingTop(), side, getPaddingBottom());
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
