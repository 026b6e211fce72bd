/*
 * Robolectric tests of the finance centre screen, with a local server started once for the class
 * and stopped after it. The first test builds the centre from the intent the dashboard would send
 * and waits for the server's balances to arrive. It then checks those balances, and checks that
 * the month figures are shown just as the intent's extras carry them. The second test builds the
 * intent, then takes the server away before the screen loads. It expects the connection-error
 * toast, and expects the apply button then to start no screen.
 */
package com.almefen.financecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinanceCenterActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void theCentreShowsTheBalancesAndTheMonthFigures() throws Exception {
		// centreIntent logs in and fetches the dashboard sums, so the server must still be up
		// here.
		Intent intent = FinanceTesting.centreIntent(Backend.USER, Backend.PASS);
		FinanceCenterActivity centre = Robolectric.buildActivity(FinanceCenterActivity.class, intent).setup().get();
		// The balances come back asynchronously, so the assertions wait until the withdrawable
		// field is no longer empty.
		Backend.waitUntil(() -> text(centre, R.id.ke_tixian_num).length() > 0);
		// Only the withdrawable amount carries the currency sign and a thousands comma; the other
		// two balances are bare decimals.
		assertEquals("￥1,116.00", text(centre, R.id.ke_tixian_num));
		assertEquals("710.00", text(centre, R.id.had_tixian_num));
		assertEquals("1766.00", text(centre, R.id.yu_e_num));
		assertEquals("申请提现", text(centre, R.id.apply_tixian));
		assertEquals(intent.getStringExtra("MONTH_TOTAL"), text(centre, R.id.today_month_num));
		// The previous month's order count is the extra's text with 单 appended.
		assertEquals(intent.getStringExtra("PREV_MONTH_ORDERS") + "单", text(centre, R.id.before_month_dan));
		assertEquals(intent.getStringExtra("_TOTAL"), text(centre, R.id.zong_num));
	}

	@Test
	public void anUnreachableServerIsToldAndTheApplyButtonThenOpensNothing() throws Exception {
		Intent intent = FinanceTesting.centreIntent(Backend.USER, Backend.PASS);
		// The server is stopped only after centreIntent, because building the intent needs a login
		// and the dashboard reply.
		Backend.stop();
		try {
			FinanceCenterActivity centre = Robolectric.buildActivity(FinanceCenterActivity.class, intent).setup().get();
			Backend.waitUntil(() -> AbAppConfig.CONNECT_EXCEPTION.equals(ShadowToast.getTextOfLatestToast()));
			centre.findViewById(R.id.apply_tixian).performClick();
			assertNull(shadowOf(centre).getNextStartedActivity());
		} finally {
			// The server is restarted in finally, so later tests and the class teardown still find
			// it running even when an assertion fails.
			Backend.start();
		}
	}

	/**
	 * Shared with the other finance tests through a static import. The view must be a TextView or
	 * the cast throws.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
