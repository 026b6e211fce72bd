package com.almefen.merchant.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * A text with one part drawn in a colour.
 */
public class StringFormatUtil {

	private final Context context;
	private final String text;
	private final String highlight;
	private final int colorRes;
	private SpannableStringBuilder result;

	public StringFormatUtil(Context context, String text, String highlight, int colorRes) {
		this.context = context;
		this.text = text;
		this.highlight = highlight;
		this.colorRes = colorRes;
	}

	/** Colours the first occurrence of the highlight; a text without it stays plain. */
	public StringFormatUtil fillColor() {
		result = new SpannableStringBuilder(text);
		int start = text.indexOf(highlight);
		if (start >= 0) {
			result.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start,
					start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	public CharSequence getResult() {
		return result;
	}
}
