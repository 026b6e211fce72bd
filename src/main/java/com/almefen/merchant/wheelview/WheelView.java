/*
 * Draws the adapter's texts centred in rows twice the text size, with the current item black and
 * the others grey. Vertical drag distance becomes whole-item changes of currentItem through
 * setCurrentItem. The drag left over below one row stays in dragged and shifts the drawn rows, so
 * the text follows the finger between steps. On release dragged is reset, so the wheel snaps back
 * to the row positions. Scroll listeners hear of the first move of a gesture and of its end.
 */
package com.almefen.merchant.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.almefen.merchant.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items, the current one in the middle. Dragging moves it one
 * item per item height; a cyclic wheel runs on from the last item to the first.
 */
public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private boolean scrolling;
	private float lastY;
	private float dragged;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic indices wrap both ways: with 12 items, -1 becomes (-1 % 12 + 12) % 12 = 11 and 13
		// becomes 1; otherwise the index is clamped to 0..count-1.
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	private int itemHeight() {
		// 16sp text at scaledDensity 2 is 32px, giving 64px rows; measuring, dragging and drawing
		// all use this one height.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			dragged += event.getY() - lastY;
			lastY = event.getY();
			// A downward (positive) drag moves to lower items: with 64px rows, a 150px drag gives
			// 2 steps, so currentItem drops by 2 and 22px stays in dragged. The int cast truncates
			// toward zero, so the remainder stays under one row in either direction.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				dragged -= steps * itemHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragged = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int h = itemHeight();
		float middle = getHeight() / 2f + dragged - (paint.descent() + paint.ascent()) / 2;
		// One extra row is drawn above and one below the visible count, so rows shifted by dragged
		// fill the edges; with no items the loop does not run.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1 && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, middle + i * h, paint);
		}
	}
}
