/*
 * Tests the launcher log-in screen and provides helpers other tests use to reach the dashboard.
 * launch resolves the manifest's launcher intent, type fills the fields and taps log-in, and
 * dashboard chains the two, waits for the screen to finish and builds the MainActivity it started.
 * One test covers button enabling, a rejected log-in, the dashboard counters and the remembered
 * credentials. Another covers the update check: it downloads an APK from GateServer's store, hands
 * it to the installer, and later fails a download. A Backend runs for the class and saved user
 * info is cleared before each test.
 */
package com.almefen.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almefen.configuration.UserMessage;
import com.almefen.merchant.checkupdate.ApkUtil;
import com.almefen.merchant.checkupdate.ProgressBarDialog;
import com.almefen.testing.Backend;

import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

/** The launcher: log-in to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Before
	public void forget() {
		UserMessage.clearUserInfoMessage(RuntimeEnvironment.getApplication());
	}

	/** The launcher as the phone starts it: the manifest's MAIN/LAUNCHER activity. */
	public static LoginActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails at once if the manifest's launcher is not LoginActivity, so the helpers never
		// drive the wrong screen.
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types into the log-in screen's fields and taps the button (login or the re-login screen). */
	public static void type(Activity a, String user, String pass) {
		((EditText) a.findViewById(R.id.et_username)).setText(user);
		((EditText) a.findViewById(R.id.et_password)).setText(pass);
		a.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in through the launcher and opens the dashboard it starts. */
	public static MainActivity dashboard(String user, String pass) throws Exception {
		LoginActivity login = launch();
		type(login, user, pass);
		// The log-in reply is asynchronous, so the started intent is read only after the login
		// screen is finishing.
		Backend.waitUntil(login::isFinishing);
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		// Returns only once the title bar shows the expected text, so callers get a dashboard
		// whose data has arrived.
		Backend.waitUntil(() -> text(main, R.id.tv_titlebar_middle).equals("鑫诚汽车服务中心"));
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logInShowsTheDashboardAndTheUserIsRememberedNextTime() throws Exception {
		LoginActivity login = launch();
		View button = login.findViewById(R.id.btn_login);
		// With both fields empty, and still with only the user name set, the log-in button stays
		// disabled.
		assertFalse(button.isEnabled());
		((EditText) login.findViewById(R.id.et_username)).setText(Backend.USER);
		assertFalse(button.isEnabled());
		type(login, Backend.USER, "wrong");
		Backend.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A rejected log-in starts no activity and leaves the screen open.
		assertNull(shadowOf(login).getNextStartedActivity());

		MainActivity main = dashboard(Backend.USER, Backend.PASS);
		assertEquals("5", text(main, R.id.dan));
		// Monthly income is compared with the MONTH_TOTAL value the application object holds
		// rather than a fixed number.
		assertEquals(((com.almefen.app.MyApplication) main.getApplication()).getMerchantMessageJsonObject().optString("MONTH_TOTAL"), text(main, R.id.shouyi));
		assertEquals("4.1分", text(main, R.id.tv_fen));
		assertEquals("2", text(main, R.id.tv_yuyue_num));
		assertEquals("2", text(main, R.id.tv_jingxing_num));
		assertEquals("3", text(main, R.id.tv_no_huifu_num));
		assertEquals("1", text(main, R.id.tv_comment_num));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_comment_num).getVisibility());

		// A second launch after a successful log-in prefills both fields and enables the button.
		login = launch();
		assertEquals(Backend.USER, text(login, R.id.et_username));
		assertEquals(Backend.PASS, text(login, R.id.et_password));
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void aNewerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		// The file is 300 * 1024 bytes, and the checks below expect the dialog's max and progress
		// both at 300, which is one unit per 1024 bytes.
		byte[] apk = new byte[300 * 1024];
		Arrays.fill(apk, (byte) 7);
		GateServer.store().putFile("merchant-1.1.apk", apk);
		// Adding a version 1.1 row makes the server offer an update, which the launcher acts on
		// when it starts.
		GateServer.store().data.getJSONArray("appVersions").put(new JSONObject().put("VERSION", "1.1").put("FILE", "merchant-1.1.apk"));
		LoginActivity login = launch();
		Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		ProgressBarDialog progress = (ProgressBarDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(300, progress.getMax());
		assertEquals(300, progress.getProgress());
		// A finished download leaves the dialog at full progress but dismissed, and the saved file
		// must match the served bytes exactly.
		assertFalse(progress.isShowing());
		Intent installer = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(ApkUtil.apkFile(login, login.getString(R.string.app_name)).toPath())));

		// A 1.2 row points at a file the store never received, so the next launch's download
		// fails. An alert then replaces the progress dialog and no installer intent is started.
		GateServer.store().data.getJSONArray("appVersions").put(new JSONObject().put("VERSION", "1.2").put("FILE", "missing.apk"));
		LoginActivity again = launch();
		Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		assertEquals("新版本下载失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
