// Stand-in for the flow-layout library (com.view.flowlayout): the tags' data, views and selection.
package com.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

	private List<T> datas;
	final Set<Integer> selected = new HashSet<Integer>();
	TagFlowLayout layout;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	public void setData(List<T> datas) {
		this.datas = datas;
		selected.clear();
		changed();
	}

	public void setSelectedList(int... positions) {
		selected.clear();
		for (int p : positions) {
			selected.add(p);
		}
		changed();
	}

	int getCount() {
		return datas == null ? 0 : datas.size();
	}

	T getItem(int position) {
		return datas.get(position);
	}

	private void changed() {
		if (layout != null) {
			layout.showTags();
		}
	}
}
