/*
 * Activity base that hides the window title bar on creation and sets no content view.
 */
package com.almefen.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
