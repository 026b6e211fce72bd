/*
 * Shows one product's details, all passed in as string extras of the launching intent; no request
 * is made. onCreate sets the layout and then calls initView. initView looks up the views, loads
 * the picture from "strBomPath" through ImageLoader's shared instance, and fills each text, hiding
 * any whose extra is null or empty. The back key and the title_right button both finish with the
 * same fade transition.
 */
package com.almefen.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.merchant.R;

/**
 * @Description:商品详情
 */
public class ProductDetaill extends Activity implements View.OnClickListener{
	/**
	 * 商品图片
	 */
	private ImageView product_logo;
	/**
	 * 商品名称
	 */
	private TextView product_name;
	/**
	 * 品牌信息
	 */
	private TextView brand_name;
	/**
	 * 品牌信息描述
	 */
	private TextView brand_desc;
	/**
	 * 规格
	 */
	private TextView bomspec;
	/**
	 * 规格描述
	 */
	private TextView bomdesc;
	/**
	 * 型号
	 */
	private TextView model;
	/**
	 * 系列
	 */
	private TextView bomseries;
	/**
	 * Rows wrapping the two description texts; the whole row is hidden, not just the text view.
	 */
	private LinearLayout ll_brand_desc;
	private LinearLayout ll_bomdesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		// Must follow setContentView, since initView looks up views in that layout.
		initView();
	}

	/**
	 * 返回
	 */
	private void goBack() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Consumed on key up and returns true, so super.onKeyUp never sees the back key; every
			// other key falls through to it.
			goBack();
			return true;
		}
		}
		return super.onKeyUp(keyCode, event);
	}

	private void initView() {
		findViewById(R.id.title_right).setOnClickListener(this);
		product_logo = (ImageView) findViewById(R.id.product_logo);
		product_name = (TextView) findViewById(R.id.product_name);
		brand_name = (TextView) findViewById(R.id.brand_name);
		bomseries = (TextView) findViewById(R.id.bomseries);
		model = (TextView) findViewById(R.id.model);
		bomspec = (TextView) findViewById(R.id.bomspec);
		bomdesc = (TextView) findViewById(R.id.bomdesc);
		brand_desc = (TextView) findViewById(R.id.brand_desc);
		ll_bomdesc = (LinearLayout) findViewById(R.id.ll_bomdesc);
		ll_brand_desc = (LinearLayout) findViewById(R.id.ll_brand_desc);
		Intent intent = getIntent();
		String strBomName = intent.getStringExtra("strBomName");// 商品名称
		String strBrandDesc = intent.getStringExtra("strBrandDesc");// 品牌信息描述
		String strBomDesc = intent.getStringExtra("strBomDesc");// 规格描述
		String strBomSeries = intent.getStringExtra("strBomSeries");// 系列
		String strBomModel = intent.getStringExtra("strBomModel");// 型号
		String strBomSpec = intent.getStringExtra("strBomSpec");// 规格
		// The extra key is "strBomPath", so a sender must use that name for the picture address.
		String strBonUrl = intent.getStringExtra("strBomPath");// 商品照片
		String strBomBrandName = intent.getStringExtra("strBomBrandName");// 品牌
		ImageLoader.getInstance().displayImage(strBonUrl, product_logo);
		product_name.setText(strBomName);
		// TextUtils.isEmpty treats a missing extra (null) and "" alike and hides the line; a value
		// gets a label prefix, so brand "X" shows as "品牌：X".
		if (TextUtils.isEmpty(strBomBrandName)) {
			brand_name.setVisibility(View.GONE);
		} else {
			brand_name.setText("品牌：" + strBomBrandName);
		}
		if (TextUtils.isEmpty(strBomSeries)) {
			bomseries.setVisibility(View.GONE);
		} else {
			bomseries.setText("系列：" + strBomSeries);
		}
		if (TextUtils.isEmpty(strBomModel)) {
			model.setVisibility(View.GONE);
		} else {
			model.setText("型号：" + strBomModel);
		}
		if (TextUtils.isEmpty(strBomSpec)) {
			bomspec.setVisibility(View.GONE);
		} else {
			bomspec.setText("规格：" + strBomSpec);
		}
		if (TextUtils.isEmpty(strBomDesc)) {
			ll_bomdesc.setVisibility(View.GONE);
		} else {
			// The description rows are set VISIBLE explicitly, while the single-line fields are
			// only ever hidden and otherwise keep their layout state.
			ll_bomdesc.setVisibility(View.VISIBLE);
			bomdesc.setText(strBomDesc);
		}
		if (TextUtils.isEmpty(strBrandDesc)) {
			ll_brand_desc.setVisibility(View.GONE);
		} else {
			ll_brand_desc.setVisibility(View.VISIBLE);
			brand_desc.setText(strBrandDesc);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			// 返回
			finish();
			// Same exit as goBack, so closing by button or by back key looks the same.
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}
}
