/*
 * Covers the booking screen's two tabs, each a fragment found by its tag and holding a
 * pull-to-refresh list. The one-week and all tabs load and page, and a row opens its order or
 * dials the customer. A refresh that finds no bookings empties both tabs and shows the no-data
 * hint. Recreating the screen leaves a single view in the fragment container. count drops the
 * header and footer that the list adapter also holds, and the refresh test restores the emptied
 * orders for later tests.
 */
package com.almefen.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.order.OrderDetailsActivity;
import com.almefen.testing.Backend;
import com.almefen.testing.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.GateServer;

/** The one-week / all booking tabs, started by an explicit intent after log-in. */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Backend.stop();
	}

	@Test
	public void theTabsListTheBookingsAndARowOpensItsOrderOrCallsTheCustomer() throws Exception {
		Backend.dashboard();
		ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
		// The one-week tab shows first. Its 5 bookings are all there is, so a false pull leaves
		// the count at 5.
		PullToRefreshListView week = Lists.inFragment(activity, "oneWeekReservationFragment");
		Backend.waitUntil(() -> count(week) == 5);
		Lists.pull(week, false);
		assertEquals(5, count(week));

		// The right radio button switches to the all tab; its fragment is looked up only after
		// that click.
		activity.findViewById(R.id.rb_type_right).performClick();
		PullToRefreshListView all = Lists.inFragment(activity, "allReservationFragment");
		Backend.waitUntil(() -> count(all) == 5);
		Lists.pull(all, false);
		// 5 rows grow to 9 after one more page.
		Backend.waitUntil(() -> count(all) == 9);
		ListView list = all.getRefreshableView();
		// Position 9 is the last of 9 bookings, because position 0 is the header.
		View row = list.getAdapter().getView(9, null, list);
		assertEquals("T3004", ((TextView) row.findViewById(R.id.tv_order_numbers)).getText().toString());
		assertEquals("孙女士", ((TextView) row.findViewById(R.id.tv_contact_person)).getText().toString());

		// The item click starts the order detail with TASK_ID as a plain extra; the phone area in
		// the same row starts a call to the customer's number.
		list.performItemClick(row, 9, 9);
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("T3004", order.getStringExtra("TASK_ID"));
		row.findViewById(R.id.ll_phone).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13900000014", call.getAction() + " " + call.getData());
	}

	@Test
	public void aRefreshThatFindsNoBookingsEmptiesBothTabs() throws Exception {
		Backend.dashboard();
		ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
		PullToRefreshListView week = Lists.inFragment(activity, "oneWeekReservationFragment");
		Backend.waitUntil(() -> count(week) == 5);
		activity.findViewById(R.id.rb_type_right).performClick();
		PullToRefreshListView all = Lists.inFragment(activity, "allReservationFragment");
		Backend.waitUntil(() -> count(all) == 5);
		// Saved and restored in the finally block so the class's later tests keep the seeded
		// orders.
		JSONArray orders = GateServer.store().data.getJSONArray("orders");
		GateServer.store().data.put("orders", new JSONArray());
		try {
			Lists.pull(all, true);
			// The week tab is shown again before its own refresh.
			activity.findViewById(R.id.rb_type_left).performClick();
			Lists.pull(week, true);
		} finally {
			GateServer.store().data.put("orders", orders);
		}
		assertEquals(0, count(all));
		assertEquals(0, count(week));
		// Once its list is empty, the one-week fragment shows its no-data hint.
		assertEquals(View.VISIBLE, activity.getSupportFragmentManager().findFragmentByTag("oneWeekReservationFragment")
				.getView().findViewById(R.id.no_data_hint_layout).getVisibility());
	}

	@Test
	public void recreatingTheScreenKeepsOneListPerTab() throws Exception {
		Backend.dashboard();
		ActivityController<ReservationActivity> controller = Robolectric.buildActivity(ReservationActivity.class).setup();
		Backend.waitUntil(() -> count(Lists.inFragment(controller.get(), "oneWeekReservationFragment")) == 5);
		controller.recreate();
		// Idles the main looper so the recreated screen finishes its pending work before the
		// container is counted.
		shadowOf(Looper.getMainLooper()).idle();
		// A second child would mean a tab's view was added again on top of the restored one.
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fl_container)).getChildCount());
	}

	private static int count(PullToRefreshListView ptr) {
		// Order rows only: the adapter count less 2 for header and footer, so an empty list gives
		// 0.
		return ptr.getRefreshableView().getAdapter().getCount() - 2;
	}
}
