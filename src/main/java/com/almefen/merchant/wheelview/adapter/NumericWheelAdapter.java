/*
 * Maps a wheel index to a value by its offset from minValue, so index 0 is minValue and a range of
 * 1 to 12 gives 12 items. Each text is beforeLabel, then the value through String.format when a
 * format is set, then label; both labels start empty.
 */
package com.almefen.merchant.wheelview.adapter;

import android.content.Context;

/**
 * The numbers min to max, each shown as before-label, number (in format, if given) and label.
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;
	private String label = "";
	private String beforeLabel = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setBeforeLabel(String beforeLabel) {
		this.beforeLabel = beforeLabel;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		return beforeLabel + (format != null ? String.format(format, value) : Integer.toString(value)) + label;
	}
}
