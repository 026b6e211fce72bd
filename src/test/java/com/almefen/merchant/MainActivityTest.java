/*
 * Tests the dashboard, reached through LoginActivityTest.dashboard. Each tile must start the
 * expected screen with the right extras, and the exit and back dialogs must log out or quit. A
 * token the server no longer accepts must route through the re-login screen back to a fresh
 * dashboard. tap clicks a view, asserts the class of the next started intent, and returns that
 * intent for further checks. A Backend runs for the class and saved user info is cleared before
 * each test.
 */
package com.almefen.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.almefen.app.MyApplication;
import com.almefen.comment.CommentActivity;
import com.almefen.configuration.UserMessage;
import com.almefen.financecenter.FinanceCenterActivity;
import com.almefen.ordernew.MyOrdersActivity;
import com.almefen.testing.Backend;
import com.almefen.zbar.scan.CaptureActivity;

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

/** The dashboard, reached by logging in at the launcher. */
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
	public void forget() {
		UserMessage.clearUserInfoMessage(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reading the started intent consumes it, so each tap checks only the activity its own click
	 * launched.
	 */
	private static Intent tap(MainActivity main, int id, Class<?> screen) {
		main.findViewById(id).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		MainActivity main = LoginActivityTest.dashboard(Backend.USER, Backend.PASS);
		JSONObject sum = ((MyApplication) main.getApplication()).getMerchantMessageJsonObject();
		Intent finance = tap(main, R.id.money, FinanceCenterActivity.class);
		// The finance tile passes each summary figure as a string extra, under the same key it has
		// in the application's merchant JSON.
		for (String key : new String[] {"MONTH_TOTAL", "MONTH_ORDERS", "PREV_MONTH_TOTAL", "PREV_MONTH_ORDERS", "_TOTAL", "_ORDERS"}) {
			assertEquals(key, sum.optString(key), finance.getStringExtra(key));
		}
		tap(main, R.id.yanma, CaptureActivity.class);
		// Each pair is a tile id and the FRAGMENT extra it must send. The first two tiles both
		// select tab 0.
		int[][] orderTiles = {{R.id.my_orders, 0}, {R.id.had_yuyue, 0}, {R.id.going, 1}, {R.id.no_comment, 2}};
		for (int[] tile : orderTiles) {
			assertEquals(tile[1], tap(main, tile[0], MyOrdersActivity.class).getIntExtra("FRAGMENT", -1));
		}
		// Building the orders screen from the no-comment intent shows that a FRAGMENT of 2 selects
		// the third pager page.
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class,
				tap(main, R.id.no_comment, MyOrdersActivity.class)).setup().get();
		assertEquals(2, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
		// The comment tile sends no Fragment extra, while the no-reply and replied tiles send 0
		// and 1.
		assertFalse(tap(main, R.id.customer_comment, CommentActivity.class).hasExtra("Fragment"));
		assertEquals(0, tap(main, R.id.no_reply, CommentActivity.class).getIntExtra("Fragment", -1));
		assertEquals(1, tap(main, R.id.had_replay, CommentActivity.class).getIntExtra("Fragment", -1));
		tap(main, R.id.tv_modifer, ChangePasswordActivity.class);
	}

	@Test
	public void logOutAndQuitWithBack() throws Exception {
		MainActivity main = LoginActivityTest.dashboard(Backend.USER, Backend.PASS);
		main.findViewById(R.id.tv_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling the exit dialog keeps the dashboard. Confirming finishes it, returns to
		// LoginActivity and clears the saved user name.
		dialog.findViewById(R.id.dialog_cancle).performClick();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(UserMessage.getUserName(main));

		main = LoginActivityTest.dashboard(Backend.USER, Backend.PASS);
		// On back the buttons swap roles: the ok button keeps the app open and cancel finishes it.
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void anExpiredTokenLeadsToTheReLoginScreenAndBackToTheDashboard() throws Exception {
		MainActivity main = LoginActivityTest.dashboard(Backend.USER, Backend.PASS);
		Intent toFinance = tap(main, R.id.money, FinanceCenterActivity.class);
		// Overwriting the user's TOKEN in GateServer's store makes the server treat the session as
		// expired, so the finance screen opens re-login.
		GateServer.store().find("users", "USER_ID", Backend.USER).put("TOKEN", "expired");
		FinanceCenterActivity finance = Robolectric.buildActivity(FinanceCenterActivity.class, toFinance).setup().get();
		Backend.waitUntil(() -> shadowOf(finance).peekNextStartedActivity() != null);
		Intent relogin = shadowOf(finance).getNextStartedActivity();
		assertEquals(AgainLoginActivity.class.getName(),
				finance.getPackageManager().resolveActivity(relogin, 0).activityInfo.name);

		AgainLoginActivity again = Robolectric.buildActivity(AgainLoginActivity.class, relogin).setup().get();
		LoginActivityTest.type(again, Backend.USER, Backend.PASS);
		// Logging in again finishes the re-login screen and starts a MainActivity, which must load
		// its title again.
		Backend.waitUntil(again::isFinishing);
		Intent back = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		Backend.waitUntil(() -> LoginActivityTest.text(dashboard, R.id.tv_titlebar_middle).equals("鑫诚汽车服务中心"));
	}
}
