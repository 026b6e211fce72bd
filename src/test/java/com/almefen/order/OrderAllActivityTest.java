/*
 * Starts the order screen after Backend.dashboard. Its two tabs are fragments tagged
 * notSpendingFragment and alreadySpendingFragment, and rb_type_right and rb_type_left switch
 * between them. The tests check each tab's stored orders, newest first. They check that recreating
 * the screen keeps one list per tab and the chosen tab, and that refreshing against an empty
 * server list empties both tabs. Each adapter has two extra rows, so counts subtract 2 and the
 * first order is at position 1.
 */
package com.almefen.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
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

/** The unused / used order tabs, started by an explicit intent after log-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderAllActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void theTabsListTheStoredOrdersOfEachKind() throws Exception {
		Backend.dashboard();
		OrderAllActivity activity = Robolectric.buildActivity(OrderAllActivity.class).setup().get();
		ListView unused = Lists.inFragment(activity, "notSpendingFragment").getRefreshableView();
		Backend.waitUntil(() -> unused.getAdapter().getCount() - 2 == 2);
		// The unused tab lists two orders, newest first: T3008, then T3007.
		assertEquals("T3008/T3007", number(unused, 1) + "/" + number(unused, 2));

		activity.findViewById(R.id.rb_type_right).performClick();
		ListView used = Lists.inFragment(activity, "alreadySpendingFragment").getRefreshableView();
		// The used tab lists five orders, from T3006 at position 1 to T3001 at position 5.
		Backend.waitUntil(() -> used.getAdapter().getCount() - 2 == 5);
		assertEquals("T3006/T3001", number(used, 1) + "/" + number(used, 5));
		// The label tv_car_number of the fourth used order shows its price.
		assertEquals("￥128.00", ((TextView) used.getAdapter().getView(4, null, used).findViewById(R.id.tv_car_number))
				.getText().toString());
	}

	@Test
	public void recreatingTheScreenKeepsOneListPerTab() throws Exception {
		Backend.dashboard();
		ActivityController<OrderAllActivity> controller = Robolectric.buildActivity(OrderAllActivity.class).setup();
		controller.get().findViewById(R.id.rb_type_right).performClick();
		ListView used = Lists.inFragment(controller.get(), "alreadySpendingFragment").getRefreshableView();
		Backend.waitUntil(() -> used.getAdapter().getCount() - 2 == 5);
		// Recreating must restore the two tab fragments without adding copies. The looper is idled
		// so the restore finishes.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		// fl_container holds exactly two views, one per tab, and the chosen used tab is still the
		// one shown.
		assertEquals(2, ((ViewGroup) controller.get().findViewById(R.id.fl_container)).getChildCount());
		assertEquals(View.GONE, fragments.findFragmentByTag("notSpendingFragment").getView().getVisibility());
		assertEquals(View.VISIBLE, fragments.findFragmentByTag("alreadySpendingFragment").getView().getVisibility());
	}

	@Test
	public void aRefreshThatFindsNoOrdersEmptiesBothTabs() throws Exception {
		Backend.dashboard();
		OrderAllActivity activity = Robolectric.buildActivity(OrderAllActivity.class).setup().get();
		PullToRefreshListView unused = Lists.inFragment(activity, "notSpendingFragment");
		Backend.waitUntil(() -> unused.getRefreshableView().getAdapter().getCount() - 2 == 2);
		activity.findViewById(R.id.rb_type_right).performClick();
		PullToRefreshListView used = Lists.inFragment(activity, "alreadySpendingFragment");
		Backend.waitUntil(() -> used.getRefreshableView().getAdapter().getCount() - 2 == 5);
		JSONArray orders = GateServer.store().data.getJSONArray("orders");
		// Empties the server's orders only while both tabs refresh. finally restores them for the
		// later tests.
		GateServer.store().data.put("orders", new JSONArray());
		try {
			Lists.pull(used, true);
			// Switches back to the unused tab before refreshing it, so its no-data hint can be
			// checked as shown.
			activity.findViewById(R.id.rb_type_left).performClick();
			Lists.pull(unused, true);
		} finally {
			GateServer.store().data.put("orders", orders);
		}
		assertEquals(0, used.getRefreshableView().getAdapter().getCount() - 2);
		assertEquals(0, unused.getRefreshableView().getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, activity.getSupportFragmentManager().findFragmentByTag("notSpendingFragment").getView()
				.findViewById(R.id.no_data_hint_layout).getVisibility());
	}

	/**
	 * Reads the order number label of the row at this adapter position. Position 1 is the first
	 * order.
	 */
	private static String number(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_order_number)).getText()
				.toString();
	}
}
