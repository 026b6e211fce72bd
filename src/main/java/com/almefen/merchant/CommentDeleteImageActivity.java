/*
 * Displays a list of image paths from the launching Intent in a swipeable pager and lets the user
 * delete the shown image or ask to upload it again. onCreate reads the list, the start index and a
 * JSON status map, then initWidget wires the pager, a page indicator and the buttons. The position
 * field is shared by all listeners and tracks the selected page. Every exit puts the current list
 * under "currentPath" before finishing.
 */
package com.almefen.merchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDeleteImageActivity extends Activity {
	private ImageView img_delete,title_left;
	private int position;
	private Context mContext;
	private Intent intent;
	private ViewPager pager;
	private ArrayList<String> path;
	private Map<String, Integer> pathStringListMap;
	private CommentDeleteImageAdapter adapter;
	private TextView tv_indicator,tv_reupload;
	private final String PATH = "drawable://2130837504"; //上传按钮
	/**
	 * Maps an image path to a status number; optInt yields -1 for an absent path, which keeps the
	 * reupload button hidden.
	 */
	private JSONObject jsonObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_delete_image_activity);
		mContext = this;
		intent = getIntent();
		if(intent!=null){
			path = intent.getStringArrayListExtra("imagePath");
			position = intent.getIntExtra("position", 0);
			try {
				jsonObject = new JSONObject(intent.getStringExtra("pathStringListMap"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// remove(Object) drops the first matching entry, so the marker is not shown as a page.
		path.remove(PATH);
		initWidget();
	}

	private void initWidget(){
		title_left=(ImageView) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backData();
			}
		});
		img_delete = (ImageView) findViewById(R.id.img_delete);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new CommentDeleteImageAdapter(mContext);
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);
		adapter.addData(path);
		pager.setCurrentItem(position);
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
		tv_reupload = (TextView)findViewById(R.id.tv_reupload);
		tv_reupload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				path.get(position);
				Intent it = new Intent();
				it.putExtra("reupload", true);
				// The caller gets the path to replace plus the list as it now stands, including
				// any earlier deletions.
				it.putExtra("path", path.get(position));
				it.putExtra("currentPath", path);
				CommentDeleteImageActivity.this.setResult(RESULT_OK, it);
				CommentDeleteImageActivity.this.finish();
			}
		});
		// The indicator is 1-based: on position 0 of 5 images the format string receives the
		// arguments 1 and 5.
		CharSequence text = getString(R.string.viewpager_indicator,position + 1,pager.getAdapter().getCount());
		tv_indicator.setText(text);
		tv_reupload.setVisibility(jsonObject.optInt(path.get(position), -1) == 3 ? View.VISIBLE : View.GONE);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				position = arg0;
				CharSequence text = getString(R.string.viewpager_indicator,position + 1,pager.getAdapter().getCount());
				tv_indicator.setText(text);
				// status 3 marks an image that may be uploaded again
				if(jsonObject.optInt(path.get(position), -1)==3){
					tv_reupload.setVisibility(View.VISIBLE);
				}else{
					tv_reupload.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes by the selected index; when this empties the list, backData returns an
				// empty list as the result.
				path.remove(position);
				if (path.size() == 0) {
					backData();
				}
				adapter.notifyDataSetChanged();
				CharSequence text = getString(R.string.viewpager_indicator,position + 1,pager.getAdapter().getCount());
				tv_indicator.setText(text);
			}
		});
	}
	@Override
	public void onBackPressed() {
		backData();
		super.onBackPressed();
	}
	
	/**
	 * Common exit: the title back button, the back key and deleting the last image all return the
	 * remaining paths under "currentPath" with RESULT_OK.
	 */
	private void backData(){
		Intent data = new Intent();
		data.putExtra("currentPath", path);
		setResult(RESULT_OK, data);
		finish();
	}
	
	
}
