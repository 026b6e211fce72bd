/*
 * Shows four fixed layouts as swipeable pages and closes the activity when a page's RelativeLayout
 * is tapped. onCreate inflates each layout once into data, picks one RelativeLayout and one
 * ImageView out of each page, and attaches click listeners. MyPagerAdapter then serves those same
 * four View instances by index. A page-change listener records in misScrolled whether the user is
 * currently dragging.
 */
package com.almefen.merchant;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almefen.app.BActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageViewDetails extends BActivity  {

	private ViewPager viewPager;// android-support-v4中的滑动组件
	/**
	 * Pages in swipe order; the adapter's count, additions and removals all read this list by
	 * position.
	 */
	private List<View> data = new ArrayList<View>();// 滑动的四个视图是放在这个list中的
	private View view;
	private int[] views={R.layout.pager_nav_1,R.layout.pager_nav_2,
			R.layout.pager_nav_3,R.layout.pager_nav_4};
	private Boolean misScrolled;
	private RelativeLayout re_view1,re_view2,re_view3,re_view4;
	private ImageView vp_navigation1,vp_navigation2,vp_navigation3,vp_navigation4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview_details);
		viewPager = (ViewPager) this.findViewById(R.id.vp_navigation);
		// Inflated with a null parent, so each view is attached to the pager only when the adapter
		// adds it.
		for(int i=0;i<4;i++){
			view = getLayoutInflater().inflate(views[i], null);
			data.add(view);
			// data.get(i) is the view just added, so each pair of widgets is looked up inside its
			// own page.
			if(i==0){
				re_view1= (RelativeLayout) data.get(i).findViewById(R.id.re_view1);
				vp_navigation1=(ImageView) data.get(i).findViewById(R.id.vp_navigation1);
			}
			if(i==1){
				re_view2= (RelativeLayout) data.get(i).findViewById(R.id.re_view2);
				vp_navigation2=(ImageView) data.get(i).findViewById(R.id.vp_navigation2);
			}
			if(i==2){
				re_view3= (RelativeLayout) data.get(i).findViewById(R.id.re_view3);
				vp_navigation3=(ImageView) data.get(i).findViewById(R.id.vp_navigation3);
			}
			if(i==3){
				re_view4= (RelativeLayout) data.get(i).findViewById(R.id.re_view4);
				vp_navigation4=(ImageView) data.get(i).findViewById(R.id.vp_navigation4);
			}
		}
		
		re_view1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageViewDetails.this.finish();
			}
		});
		// An empty listener still makes the ImageView clickable, so a tap on the image is consumed
		// by it rather than passed to its parent views.
		vp_navigation1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		re_view2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageViewDetails.this.finish();
			}
		});
		vp_navigation2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		re_view3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageViewDetails.this.finish();
			}
		});
		vp_navigation3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		re_view4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageViewDetails.this.finish();
			}
		});
		vp_navigation4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						// ViewPager scroll states are 0 idle, 1 dragging and 2 settling, so
						// misScrolled is false only while a drag is in progress.
						switch (arg0) {
						case 0:
							misScrolled = true;

							break;
						case 1: {
							misScrolled = false;

							break;
						}
						case 2: {
							misScrolled = true;

							break;
						}
						}

					}
				});

	}
	/**
	 * Reuses the prebuilt views instead of creating new ones, so each page keeps its listeners
	 * across being removed and re-added.
	 */
	public final class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    // Detaches the view from the pager but keeps it in data for the next instantiateItem.
		    container.removeView(data.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    // The view itself is returned as the page key, which is why isViewFromObject can
		    // compare by identity.
		    container.addView(data.get(position), 0);
		    return data.get(position);
		}
	}

}
