package com.almefen.financecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.almefen.app.MyApplication;
import com.almefen.testing.Backend;
import com.almefen.utils.RequestPostUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The finance centre as the dashboard opens it, and the screens it opens. */
public final class FinanceTesting {

	private FinanceTesting() {
	}

	/** Logs in, loads the dashboard figures (buSumInfo) and returns the dashboard's intent for the centre. */
	public static Intent centreIntent(String user, String pass) throws Exception {
		JSONObject login = Backend.login(user, pass);
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		final JSONObject[] sum = new JSONObject[1];
		new RequestPostUtils().RequestPost("buSumInfo", new JSONObject().put("PROV_SID", login.getString("PROV_SID"))
				.put("PROV_UUID", login.getString("PROV_UUID")).put("TOKEN", login.getString("TOKEN")),
				AbSoapUtil.getInstance(app), new AbSoapListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							sum[0] = new JSONObject(content).getJSONObject("details");
						} catch (Exception e) {
							throw new AssertionError(content, e);
						}
						app.setMerchantMessageJsonObject(sum[0]);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						throw new AssertionError(content, error);
					}
				});
		Backend.waitUntil(() -> sum[0] != null);
		Intent intent = new Intent(app, FinanceCenterActivity.class);
		for (String key : new String[] {"MONTH_TOTAL", "MONTH_ORDERS", "PREV_MONTH_TOTAL", "PREV_MONTH_ORDERS", "_TOTAL", "_ORDERS"}) {
			intent.putExtra(key, sum[0].optString(key));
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

	/** Scrolls to the last row and drags the list up, as a finger asks for the next page. */
	public static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 800, 0));
	}
}
