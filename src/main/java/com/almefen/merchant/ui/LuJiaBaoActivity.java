/*
 * Shows a title text above a WebView that loads the URL from the intent.
 */
package com.almefen.merchant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Web page screen: extra "title" above the page at extra "url".
 */
public class LuJiaBaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		WebView web = new WebView(this);
		layout.addView(title);
		// Height 0 with weight 1 gives the WebView all the space below the title.
		layout.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
