package com.almefen.order;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.testing.Backend;
import com.almefen.testing.Lists;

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
		Backend.dashboard();
		OrderAllActivity activity = Robolectric.buildActivity(OrderAllActivity.class).setup().get();
		ListView unused = Lists.inFragment(activity, "notSpendingFragment").getRefreshableView();
		Backend.waitUntil(() -> unused.getAdapter().getCount() - 2 == 2);
		assertEquals("T3008/T3007", number(unused, 1) + "/" + number(unused, 2));

		activity.findViewById(R.id.rb_type_right).performClick();
		ListView used = Lists.inFragment(activity, "alreadySpendingFragment").getRefreshableView();
		Backend.waitUntil(() -> used.getAdapter().getCount() - 2 == 5);
		assertEquals("T3006/T3001", number(used, 1) + "/" + number(used, 5));
		assertEquals("￥128.00", ((TextView) used.getAdapter().getView(4, null, used).findViewById(R.id.tv_car_number))
				.getText().toString());
	}

	private static String number(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_order_number)).getText()
				.toString();
	}
}
