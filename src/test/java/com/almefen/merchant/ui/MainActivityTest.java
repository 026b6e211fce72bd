/*
 * Drives MainActivity, the Weex page host, against the test backend. Before each test the session
 * is logged in and the host's statics start as in a new process. The tests cover the first page
 * rendering and unpacking the bundle, a failed page load and its retry, and the update check. That
 * check unpacks a newer bundle, offers an optional or a forced app upgrade, and runs without
 * privacy consent too. The last test covers push, pop with session keys cleared, and the back key
 * on an inner page and on the first page.
 */
package com.almefen.merchant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.merchant.checkupdate.ApkUtil;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.DataConfig;
import com.almefen.merchant.module.WXStorageModule;
import com.almefen.testing.Backend;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Before
	public void fresh() throws Exception {
		Backend.login();
		Pages.reset();
	}

	@Test
	public void firstRunRendersAndUnpacksTheBundleALoadErrorShowsRetryAndRetryRendersAgain() throws Exception {
		new DataConfig(RuntimeEnvironment.getApplication()).saveJsVersion("1"); // the bundle is current: no update unpacks over it
		MainActivity root = Pages.push(null);
		// The loading layer shows before the first render.
		assertEquals(View.VISIBLE, root.findViewById(R.id.rl_load).getVisibility());
		Pages.rendered(root);
		// Rendering the first page unpacks the bundle, so login.js exists on the device.
		assertTrue(new File(Constants.saveJsFilePath, "merchant/build/view/login.js").isFile());
		// Hiding the loading layer is a delayed step, so the looper is idled one second first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, root.findViewById(R.id.rl_load).getVisibility());

		// shop.js is not on the device yet, so loading it fails and the empty layer with retry
		// appears.
		MainActivity page = Pages.push(Constants.WXNETURL + "/merchant/build/view/shop.js");
		Backend.waitUntil(() -> page.findViewById(R.id.re_emty).getVisibility() == View.VISIBLE);
		// The local copy's path is the network URL with the host part replaced by the bundle
		// folder.
		File shop = new File(Pages.bundle("shop.js").replace(Constants.WXNETURL, Constants.saveJsFilePath.toString()));
		page.findViewById(R.id.tv_look_emty).performClick();
		Pages.rendered(page);
		assertEquals(View.GONE, page.findViewById(R.id.re_emty).getVisibility());
		assertEquals("file://" + shop, ((TextView) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0)).getText());
	}

	@Test
	public void updateCheckUnpacksANewerBundleAndDownloadsANewerApp() throws Exception {
		new WXStorageModule().setItem("privacy", "true", null);
		new DataConfig(RuntimeEnvironment.getApplication()).setIsFirst(false);
		// Version 1.1 is an optional upgrade because BU_BIG_VERSION is false. Its APK file is
		// stored on the server next.
		GateServer.store().data.getJSONArray("appVersions").put(new JSONObject().put("VERSION", "1.1")
				.put("FILE", "merchant-1.1.apk").put("UPDATE_MESSAGE", "修复问题").put("BU_BIG_VERSION", false));
		GateServer.store().putFile("merchant-1.1.apk", "APK 1.1".getBytes());
		MainActivity root = Pages.rendered(Pages.push(null));

		DataConfig config = new DataConfig(root);
		// JS version 1 is reached only once the newer bundle is unpacked. The new login.js
		// contains v1.
		Backend.waitUntil(() -> "1".equals(config.getJsVersion()));
		assertTrue(new String(Files.readAllBytes(new File(Constants.saveJsFilePath, "merchant/build/view/login.js").toPath()),
				"UTF-8").contains("v1"));
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
		assertEquals("最新版本:1.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
		// An optional upgrade hides choose_ok and offers choose_oks together with a decline
		// button.
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.choose_ok).isShown());
		assertEquals("暂不升级", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		// The download ends in an ACTION_VIEW intent for the APK type. The file written holds the
		// server's bytes.
		Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("APK 1.1", new String(Files.readAllBytes(ApkUtil.apkFile(root, "e养车商户端").toPath())));

		// Version 1.3 is forced. A fresh first page runs the check again.
		GateServer.store().data.getJSONArray("appVersions").put(new JSONObject().put("VERSION", "1.3")
				.put("FILE", "merchant-1.1.apk").put("UPDATE_MESSAGE", "必须升级").put("BU_BIG_VERSION", true));
		Pages.reset();
		Pages.push(null);
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null && "最新版本:1.3".equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
		// A forced upgrade shows only choose_ok and hides choose_oks, so the user cannot decline.
		TextView only = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_ok);
		assertTrue(only.isShown());
		assertEquals("立即升级", only.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).isShown());
	}

	@Test
	public void updateCheckWithoutPrivacyConsentStillSendsTheVersions() throws Exception {
		new WXStorageModule().setItem("privacy", "false", null);
		new DataConfig(RuntimeEnvironment.getApplication()).setIsFirst(false);
		DataConfig config = new DataConfig(Pages.rendered(Pages.push(null)));
		// Reaching JS version 1 with privacy set to false shows the check still ran and applied
		// its update.
		Backend.waitUntil(() -> "1".equals(config.getJsVersion()));
	}

	@Test
	public void pushOpensAPagePopAndBackReturnAndBackOnTheFirstPageAsksToQuit() throws Exception {
		new DataConfig(RuntimeEnvironment.getApplication()).saveJsVersion("1"); // the bundle is current: no update unpacks over it
		MainActivity root = Pages.rendered(Pages.push(null));
		String shop = Pages.bundle("shop.js");
		Map<String, Object> push = new HashMap<>();
		// The pushed URL has no scheme. The started intent carries it back with http:.
		push.put("url", shop.replace("http:", ""));
		Pages.module(root).push(push);
		Intent sent = shadowOf(root).getNextStartedActivity();
		assertEquals(shop, sent.getStringExtra("Uri"));
		MainActivity page = Pages.rendered(Robolectric.buildActivity(MainActivity.class, sent).setup().get());
		// Both pages are kept in the host's activity list.
		assertEquals(2, Constants.activityList.size());

		WXStorageModule storage = new WXStorageModule();
		storage.setItem("orderDraft", "{}", null);
		storage.setItem("carDraft", "{}", null);
		Map<String, Object> pop = new HashMap<>();
		// session names storage keys separated by commas. Pop finishes the page and clears each
		// key, so reading it returns undefined.
		pop.put("session", "orderDraft,carDraft");
		Pages.module(page).pop(pop);
		assertTrue(page.isFinishing());
		assertEquals("undefined", storage.getItem("orderDraft", null).get("data"));
		assertEquals("undefined", storage.getItem("carDraft", null).get("data"));

		Pages.module(root).push(push);
		MainActivity again = Pages.rendered(Robolectric.buildActivity(MainActivity.class, shadowOf(root).getNextStartedActivity()).setup().get());
		// Back on an inner page finishes it and drops it from the list, which leaves only the
		// first page.
		again.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertEquals(1, Constants.activityList.size());

		// Back on the first page asks for confirmation to quit and does not finish it.
		root.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出程序吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		assertFalse(root.isFinishing());
	}
}
