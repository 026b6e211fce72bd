/*
 * Robolectric tests of the older vehicle-check screen for an in-service order, each after a fresh
 * login. The first test starts the check-items screen for a result, adds two items there and goes
 * back. It passes that screen's result back by hand, then deletes one item and submits. It checks
 * the store and the order state. The second test lets the screen store its results, stops the
 * server while the finishing call is still due, and expects the connection-error toast and the
 * screen to stay open.
 */
package com.almefen.jiance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ab.global.AbAppConfig;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;

import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

/** The older vehicle-check screen, started by an explicit intent for an in-service order after log-in. */
@RunWith(RobolectricTestRunner.class)
public class JianCeActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Before
	public void login() throws Exception {
		Backend.login();
	}

	@Test
	public void itemsAddedOnTheCheckItemsScreenAreDeletedAndSubmittedForTheOrder() throws Exception {
		JianCeActivity a = Robolectric.buildActivity(JianCeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				JianCeActivity.class).putExtra("CUST_ID", "13900000016").putExtra("TASK_ID", "T3006")).setup().get();
		a.findViewById(R.id.ll_add_item).performClick();
		// The add tap starts the check-items screen for a result, and the same intent is needed
		// later to deliver that result.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		AddItemActivity items = AddItemActivityTest.open(started);
		AddItemActivityTest.add(items, 0, 0, "");
		AddItemActivityTest.add(items, 1, 1, "油液偏少");
		// Going back through the title bar sets the result intent; receiveResult delivers it the
		// way onActivityResult would.
		items.findViewById(R.id.iv_titlebar_left).performClick();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(items).getResultIntent());

		ListView list = (ListView) a.findViewById(R.id.iv_list);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
		// choose_oks confirms the deletion of the first added item.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		assertEquals(1, list.getAdapter().getCount());
		a.findViewById(R.id.iv_titlebar_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		Backend.waitUntil(a::isFinishing);

		List<JSONObject> checks = GateServer.store().rows("carChecks", "TASK_ID", "T3006");
		assertEquals(1, checks.size());
		// Only the second item added remains: item 1 with option 1 and the note 油液偏少.
		assertEquals("刹车油建议维修yellow油液偏少", checks.get(0).optString("ITEM_NAME") + checks.get(0).optString("ITEM_RESULT")
				+ checks.get(0).optString("ITEM_KEY") + checks.get(0).optString("MEMO"));
		assertEquals("srvok", GateServer.store().find("orders", "TASK_ID", "T3006").optString("ORDER_STATE"));
	}

	@Test
	public void aFinishCallThatCannotReachTheServerIsToldAndTheScreenStays() throws Exception {
		JianCeActivity a = Robolectric.buildActivity(JianCeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				JianCeActivity.class).putExtra("CUST_ID", "13900000016").putExtra("TASK_ID", "T3006")).setup().get();
		a.findViewById(R.id.iv_titlebar_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		// The loop waits while any thread named AbSoapClient is alive. Stopping the server earlier
		// would make the storing request fail instead of the finish call.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "AbSoapClient".equals(t.getName()))) {
			Thread.sleep(10); // the results are stored and their reply is in
		}
		Backend.stop();
		Backend.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(AbAppConfig.CONNECT_EXCEPTION, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The server is restarted for the class teardown and any later test.
		Backend.start();
	}
}
