/*
 * Shows one image full screen. onCreate reads the "url" extra and then calls initView,
 * bindListener and initData in that order, so the views exist before listeners are attached and
 * before ImageLoader is asked to draw into iv_showimage. The left title-bar image just closes the
 * screen, while the right one first sets RESULT_OK, which lets a caller that started it for a
 * result tell the two apart.
 */
package com.almefen.quickmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.merchant.R;

/**
 * 查看图片
 */
public class ShowImageActivity extends Activity implements OnClickListener{

	// 标题栏
	private ImageView iv_titlebar_left, iv_titlebar_right;
	private Context mContext;
	private Intent intent;
	private String url;
	private ImageView iv_showimage;//图片显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_image);
		
		mContext = this;
		intent = getIntent();
		if (intent != null) {
			// With no intent or no extra, url stays null and is still passed to ImageLoader in
			// initData.
			url = intent.getStringExtra("url");
		}
		
		initView();
		bindListener();
		initData();
	}

	/**
	 * 控件初始化
	 */
	protected void initView() {
		//标题设置
		iv_titlebar_left = (ImageView)findViewById(R.id.iv_titlebar_left);
		iv_titlebar_right = (ImageView)findViewById(R.id.iv_titlebar_right);
		//图片 显示
		iv_showimage = (ImageView)findViewById(R.id.iv_show_image);
	}

	/**
	 * 控件事件绑定
	 */
	protected void bindListener() {
		iv_titlebar_left.setOnClickListener(this);
		iv_titlebar_right.setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	protected void initData() {
		//显示图片
		ImageLoader.getInstance().displayImage(url, iv_showimage);
	}

	/**
	 * 控件点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_left:
			//关闭当前页面
			finish();
			//跳转动画
			overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
			break;
		case R.id.iv_titlebar_right:
			setResult(Activity.RESULT_OK);
			//关闭当前页面
			finish();
			//跳转动画
			overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
			break;

		default:
			break;
		}
	}
}
