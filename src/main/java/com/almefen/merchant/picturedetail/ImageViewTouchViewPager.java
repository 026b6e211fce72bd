/*
 * Pager that lets a zoomed ImageViewTouch pan before a drag turns the page.
 */
package com.almefen.merchant.picturedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Pager of zoomable images: a zoomed image pans before the pager turns the page.
 */
public class ImageViewTouchViewPager extends ViewPager {

	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call adds another listener, and earlier ones stay attached.
	 */
	public void setOnPageSelectedListener(final OnPageSelectedListener listener) {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}
		});
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// ViewPager asks canScroll before taking a horizontal drag. True, for an image that can
		// still move by dx, leaves the drag to the image.
		if (v instanceof ImageViewTouch) {
			return ((ImageViewTouch) v).canScroll(dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
