/*
 * Builds a multi-select photo grid. At creation it walks the public camera and picture folders
 * recursively for .jpg, .jpeg and .png files, sorts them newest first and shows them in a grid. A
 * tap toggles that photo's path in the selected list, up to max, and refreshes the counter and
 * check marks. Done returns the selected paths in tap order. Back, or Done with nothing selected,
 * finishes with the default cancelled result.
 */
package com.almefen.gallery.select.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.utils.ToastUtil;
import com.almefen.widget.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册多选(action zhuof.ACTION_MULTIPLE_PICK): 列出相机(DCIM)和图片(Pictures)目录里的照片。
 * extra "Size" 最多张数(默认9)，"pathSize" 已选张数；返回 String[] "all_path"(文件路径)。
 */
public class SelectPhotoActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled once in onCreate. Grid positions index straight into this list, and the click handler
	 * relies on that.
	 */
	private final List<File> photos = new ArrayList<File>();
	/**
	 * Paths in tap order. The check marks, the counter and the returned array all read this list.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private TextView tv_select_done;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_photo_activity);
		// Remaining slots. For example, Size 9 and pathSize 3 give 6. If pathSize is at least
		// Size, max is zero or less, and every tap on an unselected photo shows the limit toast.
		max = getIntent().getIntExtra("Size", 9) - getIntent().getIntExtra("pathSize", 0);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Comparing b to a sorts newest first. Long.compare avoids the overflow that subtracting
		// two timestamps could cause.
		Collections.sort(photos, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		findViewById(R.id.iv_titlebar_left).setOnClickListener(this);
		tv_select_done = (TextView) findViewById(R.id.tv_select_done);
		tv_select_done.setOnClickListener(this);
		GridView gv_photos = (GridView) findViewById(R.id.gv_photos);
		adapter = new PhotoAdapter();
		gv_photos.setAdapter(adapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position).getPath();
				// A selected photo is always removed first, so the user can deselect even when the
				// limit is reached.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < max) {
					selected.add(path);
				} else {
					ToastUtil.showDefultToastShort(SelectPhotoActivity.this, getString(R.string.select_photo_max, max));
				}
				// Math.max clamps a negative max to 0 for display. For example, Size 9 with
				// pathSize 11 shows 0, not -2.
				tv_select_done.setText(getString(R.string.select_photo_done, selected.size(), Math.max(max, 0)));
				// Redraws the visible cells so their check marks follow the selected list.
				adapter.notifyDataSetChanged();
			}
		});
		tv_select_done.setText(getString(R.string.select_photo_done, 0, Math.max(max, 0)));
	}

	private void collect(File dir) {
		// listFiles returns null for a missing or unreadable folder; the loop condition then skips
		// it.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Lower-cased so that names such as "IMG_1.JPG" match the extension checks.
			String name = files[i].getName().toLowerCase();
			if (files[i].isDirectory()) {
				collect(files[i]);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(files[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only Done with at least one path sets RESULT_OK. The title-bar button and an empty Done
		// both just finish.
		if (v.getId() == R.id.tv_select_done && !selected.isEmpty()) {
			setResult(RESULT_OK, new Intent().putExtra("all_path", selected.toArray(new String[selected.size()])));
		}
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.select_photo_item, parent, false);
			}
			String path = photos.get(position).getPath();
			ImageLoader.getInstance().displayImage("file://" + path,
					(SquareImageView) convertView.findViewById(R.id.iv_photo));
			// Set on every call because a recycled cell still shows the previous photo's check
			// state.
			convertView.findViewById(R.id.iv_checked).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
