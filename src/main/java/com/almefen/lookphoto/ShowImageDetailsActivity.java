/*
 * Shows a swipeable, full-screen pager of images whose URLs and starting index come in through the
 * launching Intent, with a page indicator above it. onCreate reads the extras "imageUrlHD" and
 * "position", then initWidget fills the adapter, jumps to the start page and keeps the indicator
 * text in step with page changes.
 */
package com.almefen.lookphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.merchant.picturedetail.ImageViewTouchViewPager;
import com.almefen.merchant.picturedetail.ShowImageDetailsAdapter;

import java.util.ArrayList;

public class ShowImageDetailsActivity extends Activity {

	private Intent intent;
	private ImageViewTouchViewPager pager;
	private TextView tv_indicator;
	private ShowImageDetailsAdapter adapter;
	
	private ArrayList<String> imageUrlHD = new ArrayList<String>();
	private int position;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.show_image_details_activity);
		
		mContext = this;
		
		
		intent = getIntent();
		if(intent!=null){
			
			// Replaces the empty default list when the Intent is present; the adapter receives
			// whatever this returns.
			imageUrlHD = intent.getStringArrayListExtra("imageUrlHD");
			position = intent.getIntExtra("position", 0);
			
		}
		
		initWidget();
	}

	private void initWidget() {
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
		pager = (ImageViewTouchViewPager) findViewById(R.id.pager);
		adapter = new ShowImageDetailsAdapter(mContext,this);
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);
		// Data is added before setCurrentItem so the requested index refers to a page the adapter
		// already holds.
		adapter.addData(imageUrlHD);
		pager.setCurrentItem(position);
		// The indicator is 1-based: starting index 2 with 5 images passes 3 and 5 to the
		// viewpager_indicator format.
		final String text = getString(R.string.viewpager_indicator, position+1, pager.getAdapter().getCount());
		tv_indicator.setText(text);
		
		pager.setOnPageSelectedListener(new ImageViewTouchViewPager.OnPageSelectedListener() {			
			@Override
			public void onPageSelected(int position) {
				
				// Uses the listener's own position argument, not the field, so the indicator
				// follows the page actually selected.
				String text = getString(R.string.viewpager_indicator, position+1, pager.getAdapter().getCount());
				tv_indicator.setText(text);
			}
		});
	}

	

}
