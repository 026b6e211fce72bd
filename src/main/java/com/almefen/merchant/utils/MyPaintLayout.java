/*
 * Hosts a signature pad: it inflates a layout holding a LinePathView and four text views, wires
 * the clear and save buttons, and reports each save result as a map to fireEventCallBack. Touching
 * the pad hides tv_pac and clearing shows it again. The saved file name is built from taskid, so
 * setTaskId should run before save is pressed.
 */
package com.almefen.merchant.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.merchant.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyPaintLayout extends LinearLayout {

	public LinePathView linePathView;
	public TextView tv_clear, tv_save, tv_pac;
	public String taskid = "";
	public String tvtitle = "";
	public TextView tv_title;
	public FireEventCallBack fireEventCallBack = null;

	public MyPaintLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MyPaintLayout(Context context) {
		super(context);
		initView(context);
	}

	public MyPaintLayout(Context context, FireEventCallBack fireEventCallBack) {
		super(context);
		this.fireEventCallBack = fireEventCallBack;
		initView(context);
	}

	public MyPaintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// 设置图片名称
	public void setTaskId(String taskid) {
		this.taskid = taskid;
	}

	// 设置真实签名名称
	public void setTvTitle(String tvtitle) {
		this.tvtitle = tvtitle;
		tv_title.setText(tvtitle);
	}

	public void initView(Context context) {
		// Inflating with attachToRoot true makes the layout's views children of this one, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.line_path_view, this, true);
		linePathView = (LinePathView) findViewById(R.id.linePathView);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_pac = (TextView) findViewById(R.id.tv_pac);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Field initializers have already run here, so tvtitle is still the empty string;
		// setTvTitle sets the real text later.
		tv_title.setText(tvtitle);
		linePathView.setTouch(new LinePathView.Touch() {

			@Override
			public void OnTouch(boolean isTouch) {
				tv_pac.setVisibility(View.GONE);
			}
		});

		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				linePathView.clear();
				tv_pac.setVisibility(View.VISIBLE);
			}

		});
		tv_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> backMap = new HashMap<String, String>();
				// An untouched pad yields errMsg "none" without writing a file; otherwise errMsg
				// is "ok" with a path, or "fail" when save throws IOException.
				if (!linePathView.getTouched()) {
					backMap.put("errMsg", "none");
				} else {
					try {
						// For taskid "42" this is saveImagesFilePath + "/sign_42.jpg"; equal task
						// ids give the same path.
						String getpath = Constants.saveImagesFilePath + "/" + "sign_" + taskid + ".jpg";
						linePathView.save(getpath);
						backMap.put("errMsg", "ok");
						backMap.put("path", "file://" + getpath); // 返回路径
					} catch (IOException e) {
						backMap.put("errMsg", "fail");
						e.printStackTrace();
					}
				}
				fireEventCallBack.back(backMap);
			}
		});
	}

}
