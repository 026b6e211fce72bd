package com.almefen.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.financecenter.FinanceTesting;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		FinanceTesting.centreIntent(Backend.USER, Backend.PASS);
		OrderAllActivity activity = Robolectric.buildActivity(OrderAllActivity.class).setup().get();
		ListView unused = list(activity, "notSpendingFragment");
		Backend.waitUntil(() -> unused.getAdapter().getCount() - 2 == 2);
		assertEquals("T3008/T3007", number(unused, 1) + "/" + number(unused, 2));

		activity.findViewById(R.id.rb_type_right).performClick();
		ListView used = list(activity, "alreadySpendingFragment");
		Backend.waitUntil(() -> used.getAdapter().getCount() - 2 == 5);
		assertEquals("T3006/T3001", number(used, 1) + "/" + number(used, 5));
		assertEquals("￥128.00", ((TextView) used.getAdapter().getView(4, null, used).findViewById(R.id.tv_car_number))
				.getText().toString());
	}

	private static ListView list(OrderAllActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.getSupportFragmentManager()
				.findFragmentByTag(tag).getView().findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	private static String number(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_order_number)).getText()
				.toString();
	}
}
