package com.almefen.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.almefen.app.MyApplication;
import com.almefen.utils.RequestPostUtils;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.GateServer;

/**
 * For job tests: the stand-in server (start it in @BeforeClass, before the Application is made),
 * a log-in through it, and waiting on the main looper for the app's background calls.
 */
public final class Backend {
	public static final String USER = "merchant01";
	public static final String PASS = "123456";

	private Backend() {
	}

	public static void start() throws Exception {
		System.setProperty("merchant.server", GateServer.start(0));
	}

	public static void stop() {
		GateServer.stop();
		System.clearProperty("merchant.server");
	}

	/** Logs in with buLogin through the app's RequestPostUtils and keeps the details as the log-in screen does. */
	public static JSONObject login(String user, String pass) throws Exception {
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		final JSONObject[] details = new JSONObject[1];
		new RequestPostUtils().RequestPost("buLogin", new JSONObject().put("USER_ID", user).put("PASS", pass)
				.put("LOGIN_SOURCE", "Android"), AbSoapUtil.getInstance(app), new AbSoapListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					details[0] = new JSONObject(content).getJSONObject("details");
					app.setLoginMessageJsonObject(details[0]);
				} catch (Exception e) {
					throw new AssertionError(content, e);
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				throw new AssertionError(content, error);
			}
		});
		waitUntil(() -> details[0] != null);
		return details[0];
	}

	public static JSONObject login() throws Exception {
		return login(USER, PASS);
	}

	/** Logs in and loads the dashboard figures (buSumInfo) as the dashboard does before its tiles open a screen; the figures. */
	public static JSONObject dashboard(String user, String pass) throws Exception {
		JSONObject login = login(user, pass);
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
		waitUntil(() -> sum[0] != null);
		return sum[0];
	}

	public static JSONObject dashboard() throws Exception {
		return dashboard(USER, PASS);
	}

	/** Runs the main looper until done holds (background replies arrive on it), 10 s at most. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("not done within 10 s", done.getAsBoolean());
	}

	/** Waits until the activity starts another; the intent it sent. */
	public static Intent started(Activity activity) throws InterruptedException {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
