package com.almefen.financecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.almefen.testing.Backend;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The finance centre as the dashboard opens it, and the screens it opens. */
public final class FinanceTesting {

	private FinanceTesting() {
	}

	/** Logs in, loads the dashboard figures (buSumInfo) and returns the dashboard's intent for the centre. */
	public static Intent centreIntent(String user, String pass) throws Exception {
		JSONObject sum = Backend.dashboard(user, pass);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanceCenterActivity.class);
		for (String key : new String[] {"MONTH_TOTAL", "MONTH_ORDERS", "PREV_MONTH_TOTAL", "PREV_MONTH_ORDERS", "_TOTAL", "_ORDERS"}) {
			intent.putExtra(key, sum.optString(key));
		}
		return intent;
	}

	public static FinanceCenterActivity centre() throws Exception {
		return Robolectric.buildActivity(FinanceCenterActivity.class, centreIntent(Backend.USER, Backend.PASS)).setup().get();
	}

	/** Starts the screen that from just started, with the intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
