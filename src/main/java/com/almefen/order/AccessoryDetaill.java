/*
 * Shows the text passed in the mAllaccessory intent extra in one TextView. The title bar's right
 * button and the back key both close the screen with a fade.
 */
package com.almefen.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.almefen.merchant.R;

/**
 * @Description:配件详情
 */
public class AccessoryDetaill extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessory_detail);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_accessory_message)).setText(getIntent().getStringExtra("mAllaccessory"));
	}

	private void goBack() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handled on key-up and consumed, so the fade exit replaces the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right) {
			goBack();
		}
	}
}
