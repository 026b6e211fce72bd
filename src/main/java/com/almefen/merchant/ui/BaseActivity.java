package com.almefen.merchant.ui;

import android.app.Activity;

/**
 * Base of the Weex version's screens.
 */
public class BaseActivity extends Activity {
}
