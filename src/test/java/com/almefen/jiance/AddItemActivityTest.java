/*
 * Robolectric tests of the check-items screen of an order, each run after a fresh login. open()
 * builds the screen from an intent and waits for the type grid to get its adapter, which marks the
 * item data as loaded. add() chooses an item and an option by tag position, fills the note and
 * confirms. submit() taps next and then the dialog's dialog_cancle button. The tests cover the
 * full path from the order tabs through to the stored results, a refused submit, how grouping
 * decides the type tabs, and a reload after a failed first load. They read the server's store
 * directly to check what was saved.
 */
package com.almefen.jiance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.ordernew.MyOrdersActivity;
import com.almefen.ordernew.MyOrdersActivityTest;
import com.almefen.testing.Backend;
import com.view.flowlayout.TagFlowLayout;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

/** The check items of an in-service maintenance order, opened by its row's action in the order tabs. */
@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {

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

	static AddItemActivity open(Intent intent) throws Exception {
		final AddItemActivity a = Robolectric.buildActivity(AddItemActivity.class, intent).setup().get();
		// The grid's adapter is set only once the item data has loaded, so its presence marks the
		// screen as ready.
		Backend.waitUntil(() -> ((GridView) a.findViewById(R.id.gv_type)).getAdapter() != null);
		return a;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The tag's text at a position of the given flow layout; that child must be a TextView.
	 */
	static String tag(AddItemActivity a, int flowLayout, int position) {
		return ((TextView) ((TagFlowLayout) a.findViewById(flowLayout)).getChildAt(position)).getText().toString();
	}

	/** Picks item and option by their tags' positions and confirms them with a note. */
	static void add(AddItemActivity a, int item, int option, String note) {
		((TagFlowLayout) a.findViewById(R.id.tfl_name)).getChildAt(item).performClick();
		((TagFlowLayout) a.findViewById(R.id.tfl_select)).getChildAt(option).performClick();
		((EditText) a.findViewById(R.id.ed_beizhu)).setText(note);
		// Only the confirm tap adds the chosen item and option to the list below.
		a.findViewById(R.id.tv_confirm).performClick();
	}

	static void submit(AddItemActivity a) {
		a.findViewById(R.id.btn_next).performClick();
		// In the first test, going on through this dialog button is what leads to the screen
		// finishing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
	}

	@Test
	public void pickedResultsReachTheServerFinishTheOrderAndTheTabsReload() throws Exception {
		// The tabs open on tab 1, and the first row's action there starts this screen.
		ActivityController<MyOrdersActivity> tabs = Robolectric.buildActivity(MyOrdersActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class).putExtra("FRAGMENT", 1)).setup();
		MyOrdersActivityTest.waitForRows(tabs.get(), 1, 2)[0].findViewById(R.id.tv_orders_comments).performClick();
		// Pausing now lets the resume after the submit refresh the tabs, as it would when
		// returning from this screen.
		tabs.pause();
		AddItemActivity a = open(shadowOf(tabs.get()).getNextStartedActivity());
		ListView added = (ListView) a.findViewById(R.id.iv_list);
		// One result is already stored for the order (机油, 已更换), and it shows without a delete
		// icon.
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_yitianjia));
		View row = added.getAdapter().getView(0, null, added);
		assertEquals("机油", text(row, R.id.tv_item_name));
		assertEquals("已更换", text(row, R.id.tv_item_option));
		assertEquals(View.GONE, row.findViewById(R.id.iv_delete).getVisibility());
		assertEquals("刹车片", tag(a, R.id.tfl_name, 0));
		// The first type's item 1 with option 0 becomes 刹车油, 必须维修 and key red in the store.
		add(a, 1, 0, "油液发黑");
		GridView types = (GridView) a.findViewById(R.id.gv_type);
		// Choosing the second type replaces the item tags, so tag 0 becomes 冷却液.
		types.performItemClick(null, 1, 1);
		assertEquals("冷却液", tag(a, R.id.tfl_name, 0));
		add(a, 0, 1, "");
		// 3 counts the stored result plus the two just added.
		assertEquals("3", text(a.getWindow().getDecorView(), R.id.tv_yitianjia));

		submit(a);
		// Finishing shows the server accepted the submit.
		Backend.waitUntil(a::isFinishing);
		// After resuming, the in-service tab holds one order and tab 2 lists this car first.
		tabs.resume();
		View[] serving = MyOrdersActivityTest.waitForRows(tabs.get(), 1, 1);
		assertEquals("辽A31313", text(serving[0], R.id.tv_chepai));
		assertEquals("辽A55667", text(MyOrdersActivityTest.waitForRows(tabs.get(), 2, 5)[0], R.id.tv_chepai));
		// The submit both sets the order to srvok and stores all three results in order. Joining
		// the four fields compares each row in one assertion.
		assertEquals("srvok", GateServer.store().find("orders", "TASK_ID", "T3006").optString("ORDER_STATE"));
		List<JSONObject> checks = GateServer.store().rows("carChecks", "TASK_ID", "T3006");
		assertEquals(3, checks.size());
		String[][] expected = {{"机油", "已更换", "result", ""}, {"刹车油", "必须维修", "red", "油液发黑"}, {"冷却液", "建议维修", "yellow", ""}};
		for (int i = 0; i < 3; i++) {
			JSONObject c = checks.get(i);
			assertEquals(expected[i][0] + expected[i][1] + expected[i][2] + expected[i][3],
					c.optString("ITEM_NAME") + c.optString("ITEM_RESULT") + c.optString("ITEM_KEY") + c.optString("MEMO"));
		}
	}

	@Test
	public void aSubmitTheServerRefusesShowsItsMessageAndKeepsTheScreen() throws Exception {
		// The customer id differs from the one the other tests pair with T3006, and the server
		// answers 订单不存在.
		AddItemActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AddItemActivity.class)
				.putExtra("CUST_ID", "13900000099").putExtra("TASK_ID", "T3006"));
		submit(a);
		Backend.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void itemsWithoutAGroupGetNoTabAndAllItemsInTheOrderLeaveNoTabs() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddItemActivity.class)
				.putExtra("CUST_ID", "13900000016").putExtra("TASK_ID", "T3006");
		// With its group cleared, 冷却液 gets no type tab, leaving one tab whose first tag is 刹车片.
		GateServer.store().find("checkItems", "ITEM_NAME", "冷却液").put("PARENT", "");
		AddItemActivity a = open(intent);
		assertEquals(1, ((GridView) a.findViewById(R.id.gv_type)).getAdapter().getCount());
		assertEquals("刹车片", tag(a, R.id.tfl_name, 0));

		// Giving every item the id MA01 puts all four in the order's added list and leaves no type
		// to show.
		for (JSONObject item : GateServer.store().rows("checkItems", null, null)) {
			item.put("MA_ID", "MA01");
		}
		a = open(intent);
		assertEquals("4", text(a.getWindow().getDecorView(), R.id.tv_yitianjia));
		assertEquals(0, ((GridView) a.findViewById(R.id.gv_type)).getAdapter().getCount());
		// The store edits persist in the running server, so restarting reseeds it for the other
		// tests.
		Backend.start(); // the seeded items again for the other cases
	}

	@Test
	public void reloadAfterAFailedFirstLoadFetchesTheOrdersItems() throws Exception {
		// The configured address is read before stopping, so a new server can take the same port.
		String server = System.getProperty("merchant.server");
		Backend.stop();
		AddItemActivity a = Robolectric.buildActivity(AddItemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AddItemActivity.class).putExtra("CUST_ID", "13900000016").putExtra("TASK_ID", "T3006")).setup().get();
		Backend.waitUntil(() -> a.findViewById(R.id.network_timeout_layout).getVisibility() == View.VISIBLE);
		// The port is the text after the last ':'. Reusing it lets the screen's address reach the
		// new server.
		System.setProperty("merchant.server", GateServer.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1))));
		// The new server holds no session yet, so the test logs in again before the reload.
		Backend.login();
		a.findViewById(R.id.btn_reload).performClick();
		Backend.waitUntil(() -> ((GridView) a.findViewById(R.id.gv_type)).getAdapter() != null);
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_yitianjia));
		assertEquals("刹车片", tag(a, R.id.tfl_name, 0));
	}
}
