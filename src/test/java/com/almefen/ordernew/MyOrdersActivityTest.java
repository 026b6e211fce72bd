/*
 * Opens MyOrdersActivity on the tab named by the FRAGMENT extra and checks the four tabs. Each
 * tab's list fills from the backend and pages on a pull. A tab keeps its rows when it is shown
 * again, and empties on a refresh that finds no orders. Row buttons route to the right screens.
 * The static helpers find a tab's list through the pager adapter's fragment. rows unwraps the
 * header-view adapter, so its counts need no header and footer correction. Every test logs in
 * first, and a test that empties the store shared across the class restores it in a finally block.
 */
package com.almefen.ordernew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almefen.jiance.AddItemActivity;
import com.almefen.merchant.QiMianCompleteAfterUploadImage;
import com.almefen.merchant.R;
import com.almefen.order.widget.MyFragmentPagerAdapter;
import com.almefen.testing.Backend;
import com.almefen.testing.Lists;
import com.almefen.zbar.scan.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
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

/** The order tabs as the dashboard opens them: extra FRAGMENT 0 (booked) or 1 (in service). */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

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
		// Runs before every test; the backend and its store carry over from test to test.
		Backend.login();
	}

	public static MyOrdersActivity open(int tab) {
		// setup() runs the activity through its start, so the tab named by FRAGMENT is already
		// loading when this returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class).putExtra("FRAGMENT", tab);
		return Robolectric.buildActivity(MyOrdersActivity.class, intent).setup().get();
	}

	public static PullToRefreshListView list(MyOrdersActivity a, int tab) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The fragment's getView() must be non-null, so the tab's page has to exist already; the
		// tests show a tab before they read its list.
		return (PullToRefreshListView) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
				.findViewById(R.id.pulltorefreshlistview);
	}

	/** The tab's order rows (the list's own adapter also holds the pull header and footer). */
	public static ListAdapter rows(MyOrdersActivity a, int tab) {
		return ((HeaderViewListAdapter) list(a, tab).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Waits for the tab to hold count rows; the row views. */
	public static View[] waitForRows(MyOrdersActivity a, int tab, int count) throws InterruptedException {
		// The wait needs the count to match exactly, so the loop keeps polling while a page is
		// still missing. Each row is then built with a fresh getView, using the list as parent.
		Backend.waitUntil(() -> rows(a, tab).getCount() == count);
		View[] views = new View[count];
		for (int i = 0; i < count; i++) {
			views[i] = rows(a, tab).getView(i, null, list(a, tab).getRefreshableView());
		}
		return views;
	}

	/**
	 * Switches tabs by clicking the indicator strip's child at that index, as a user would, rather
	 * than moving the pager directly.
	 */
	static void tab(MyOrdersActivity a, int tab) {
		((LinearLayout) a.findViewById(R.id.pagerindicator)).getChildAt(tab).performClick();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabListsItsOrdersPagedAndSwitchingLoadsTheTab() throws Exception {
		MyOrdersActivity a = open(0);
		// The booked tab holds 2 orders, with T3008 first.
		View[] booked = waitForRows(a, 0, 2);
		assertEquals("T3008", ((JSONObject) rows(a, 0).getItem(0)).optString("TASK_ID"));
		assertEquals("漆面修复", text(booked[0], R.id.tv_prov_name));
		assertEquals("已预约", text(booked[0], R.id.tv_task_state_name));
		assertEquals("辽B90909", text(booked[0], R.id.tv_chepai));
		// Booked rows show the code button and hide the comments button; the in-service rows
		// checked at the end of this test do the reverse.
		assertEquals(View.VISIBLE, booked[0].findViewById(R.id.tv_orders_yanma).getVisibility());
		assertEquals(View.GONE, booked[0].findViewById(R.id.tv_orders_comments).getVisibility());
		assertEquals("汽车保养", text(booked[1], R.id.tv_prov_name));
		// The all tab, at index 3, holds no rows until it is shown.
		assertEquals(0, rows(a, 3).getCount());

		tab(a, 3);
		// The first page holds 5 rows. One false pull adds 4 more for 9; a further pull leaves a
		// toast and the count stays at 9.
		View[] all = waitForRows(a, 3, 5);
		assertEquals("下单时间：", text(all[0], R.id.tv_time).substring(0, 5));
		Lists.pull(list(a, 3), false);
		all = waitForRows(a, 3, 9);
		assertEquals("已完成", text(all[8], R.id.tv_task_state_name));
		// Completed orders hide the strip that holds the delete and comments buttons.
		assertEquals(View.GONE, all[8].findViewById(R.id.rl_orders_delete_and_comments).getVisibility());
		Lists.pull(list(a, 3), false);
		Backend.waitUntil(() -> "已没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, rows(a, 3).getCount());

		tab(a, 1);
		View[] serving = waitForRows(a, 1, 2);
		assertEquals("服务中", text(serving[0], R.id.tv_task_state_name));
		assertEquals(View.VISIBLE, serving[0].findViewById(R.id.tv_orders_comments).getVisibility());
		assertEquals(View.GONE, serving[0].findViewById(R.id.tv_orders_yanma).getVisibility());
	}

	@Test
	public void returningToATabKeepsItsPagesWithoutLoadingAgain() throws Exception {
		MyOrdersActivity a = open(0);
		for (int t = 0; t < 4; t++) {
			final int shown = t;
			tab(a, shown);
			Backend.waitUntil(() -> rows(a, shown).getCount() > 0);
		}
		Lists.pull(list(a, 3), false);
		waitForRows(a, 3, 9);
		// Dialogs are counted before all four tabs are shown again. If the count is unchanged
		// afterwards, no tab showed a dialog while being revisited, which this test treats as no
		// tab loading again.
		int dialogs = ShadowDialog.getShownDialogs().size();
		for (int t = 0; t < 4; t++) {
			tab(a, t);
		}
		Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The all tab still holds both pages, 9 rows, rather than a reloaded first page of 5.
		assertEquals(9, rows(a, 3).getCount());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theAllTabLoadsWhenItIsTheFirstTabShown() throws Exception {
		// Opening directly on tab 3 must load it without the indicator click that the other tests
		// use.
		waitForRows(open(3), 3, 5);
	}

	@Test
	public void aRefreshThatFindsNoOrdersEmptiesEachTab() throws Exception {
		MyOrdersActivity a = open(0);
		for (int t = 0; t < 4; t++) {
			final int shown = t;
			tab(a, shown);
			Backend.waitUntil(() -> rows(a, shown).getCount() > 0);
		}
		// Kept for the finally block, which restores the seeded orders for the class's later
		// tests.
		JSONArray orders = GateServer.store().data.getJSONArray("orders");
		GateServer.store().data.put("orders", new JSONArray());
		try {
			for (int t = 0; t < 4; t++) {
				tab(a, t);
				// Each tab is shown before its refresh so that its fragment has a view for list()
				// to search.
				Lists.pull(list(a, t), true);
				// The message names the tab whose count was wrong.
				assertEquals("tab " + t, 0, rows(a, t).getCount());
			}
		} finally {
			GateServer.store().data.put("orders", orders);
		}
	}

	@Test
	public void rowsOpenTheDetailTheScannerTheCheckItemsAndThePhotoScreen() throws Exception {
		MyOrdersActivity a = open(1);
		View[] serving = waitForRows(a, 1, 2);
		// T3006 is the first in-service row; its detail intent carries the row as JSON in the
		// jsonObject extra.
		serving[0].findViewById(R.id.ll_order_details).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailNewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("T3006", new JSONObject(started.getStringExtra("jsonObject")).optString("TASK_ID"));
		// The comments button opens a different screen for each row: AddItemActivity for T3006,
		// with task and customer ids, and the photo screen for T3009, with its task id and booking
		// code.
		serving[0].findViewById(R.id.tv_orders_comments).performClick();
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(AddItemActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("T3006/13900000016", started.getStringExtra("TASK_ID") + "/" + started.getStringExtra("CUST_ID"));
		serving[1].findViewById(R.id.tv_orders_comments).performClick();
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(QiMianCompleteAfterUploadImage.class.getName(), started.getComponent().getClassName());
		assertEquals("T3009/81234509", started.getStringExtra("task_id") + "/" + started.getStringExtra("book_code"));

		// A fresh activity opened on the booked tab; the code button on its second row starts the
		// scanner.
		a = open(0);
		waitForRows(a, 0, 2)[1].findViewById(R.id.tv_orders_yanma).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
