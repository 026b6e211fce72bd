// Stand-in for the flow-layout library (com.view.flowlayout): one tag view per adapter item; a tap selects it (one at a time).
package com.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter<?> adapter;
	private OnTagClickListener listener;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.layout = this;
		showTags();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
		setClickable(true);
	}

	void showTags() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tag = view(adapter, i);
			tag.setSelected(adapter.selected.contains(i));
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isClickable()) {
						return;
					}
					// A tap leaves only the tapped tag selected, unlike the library's
					// TagFlowLayout, which toggles the tapped tag within its max_select limit.
					for (int j = 0; j < getChildCount(); j++) {
						getChildAt(j).setSelected(j == position);
					}
					adapter.selected.clear();
					adapter.selected.add(position);
					if (listener != null) {
						listener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			addView(tag);
		}
	}

	private <T> View view(TagAdapter<T> a, int position) {
		return a.getView(this, position, a.getItem(position));
	}
}
