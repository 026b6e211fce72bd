/*
 * Pages through images for a ViewPager, one newly created ImageView per path, each loaded by
 * ImageLoader. Because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged
 * destroys and rebuilds all pages. A path the caller has removed from the list therefore
 * disappears at once.
 */
package com.almefen.merchant;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片大图分页: 持有调用方的列表，删除后notifyDataSetChanged即重建页面
 */
public class CommentDeleteImageAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<String> paths = new ArrayList<String>();

	public CommentDeleteImageAdapter(Context context) {
		mContext = context;
	}

	public void addData(ArrayList<String> paths) {
		// Keeps the caller's list itself. After removing a path from that list, the caller must
		// call notifyDataSetChanged for the pages to be rebuilt.
		this.paths = paths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(paths.get(position), image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added to the container for this page.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
