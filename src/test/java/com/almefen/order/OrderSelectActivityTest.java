/*
 * Drives an order search from a typed plate fragment through the paged result list, one order's
 * detail, its goods screen and the product and accessory screens behind that. Each screen is
 * reached through FinanceTesting.next from the screen before it. Result counts subtract 2 from the
 * list adapter's count, because that adapter also holds the pull header and footer. The backend
 * runs once for the whole class, so the refresh test empties the shared store's orders and puts
 * them back in a finally block for later tests.
 */
package com.almefen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.financecenter.FinanceTesting;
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
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

/** Order search, started by an explicit intent after log-in, down to an order's goods. */
@RunWith(RobolectricTestRunner.class)
public class OrderSelectActivityTest {

	/**
	 * The backend is shared by every test in the class, so any test that changes its store has to
	 * restore it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void searchPagesThroughMatchesAndOpensAMaintenanceOrdersGoods() throws Exception {
		Backend.dashboard();
		OrderSelectActivity select = Robolectric.buildActivity(OrderSelectActivity.class).setup().get();
		// With the field still empty, the click is refused: a toast appears and no activity
		// starts.
		select.findViewById(R.id.btn_query_order).performClick();
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());

		((EditText) select.findViewById(R.id.et_input_frame)).setText(" 辽A ");
		select.findViewById(R.id.btn_query_order).performClick();
		OrderSelectResultActivity results = FinanceTesting.next(select, OrderSelectResultActivity.class);
		PullToRefreshListView ptr = results.findViewById(R.id.pulltorefreshlistview);
		ListView list = ptr.getRefreshableView();
		// The first page holds 5 orders: the adapter count is 7, less the header and footer.
		Backend.waitUntil(() -> list.getAdapter().getCount() - 2 == 5);
		// A false pull loads another page, which adds one order here, for 6 in all.
		Lists.pull(ptr, false);
		Backend.waitUntil(() -> list.getAdapter().getCount() - 2 == 6);
		// Position 1 is the first order because position 0 is the pull header; with 6 orders the
		// last one sits at position 6.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("T3007", text(first, R.id.tv_order_number));
		assertEquals("辽A77881", text(first, R.id.tv_car_number));
		assertEquals("T3004", text(list.getAdapter().getView(6, null, list), R.id.tv_order_number));

		list.performItemClick(first, 1, 1);
		OrderDetailsActivity detail = FinanceTesting.next(results, OrderDetailsActivity.class);
		// The detail fills its fields only after a backend reply, so the test waits for the
		// business type before it reads the sum.
		Backend.waitUntil(() -> "汽车保养".equals(text(detail.getWindow().getDecorView(), R.id.yewu)));
		assertEquals("￥360", text(detail.getWindow().getDecorView(), R.id.tv_order_sum));
		detail.findViewById(R.id.ll_merchandise_message).performClick();
		MerchandiseMessageActivity goods = FinanceTesting.next(detail, MerchandiseMessageActivity.class);
		View root = goods.getWindow().getDecorView();
		assertEquals("(脚垫)", text(root, R.id.tv_accessory_message));
		assertEquals("￥40", text(root, R.id.tv_accessory_sum));
		assertEquals("￥60", text(root, R.id.tv_crash_book));
		assertEquals("限时免费", text(root, R.id.tv_send_fare));
		ListView packages = goods.findViewById(R.id.my_lv_maintenance);
		View pack = packages.getAdapter().getView(0, null, packages);
		assertEquals("小保养", text(pack, R.id.tv_item_names));
		assertEquals("￥280/￥220", text(pack, R.id.tv_total_old_sum) + "/" + text(pack, R.id.tv_total_sum));
		ListView repairs = goods.findViewById(R.id.my_lv_repair);
		View repair = repairs.getAdapter().getView(0, null, repairs);
		assertEquals("后保险杠补漆￥40", text(repair, R.id.tv_item_name) + text(repair, R.id.tv_item_sum));
		assertEquals(1, ((ViewGroup) repair.findViewById(R.id.horizontalScrollLayout)).getChildCount());

		// The part list is taken from the package list's laid-out child, not from the fresh row
		// above, so the click below goes through a list the screen actually holds.
		ListView parts = packages.getChildAt(0).findViewById(R.id.lv_maintenance_item);
		assertEquals(1, parts.getAdapter().getCount());
		parts.performItemClick(parts.getChildAt(0), 0, 0);
		ProductDetaill product = FinanceTesting.next(goods, ProductDetaill.class);
		assertEquals("半合成机油", text(product.getWindow().getDecorView(), R.id.product_name));
		// The accessory row is clicked on the goods screen, even though the product screen has
		// opened since.
		goods.findViewById(R.id.ll_accessory).performClick();
		AccessoryDetaill accessory = FinanceTesting.next(goods, AccessoryDetaill.class);
		assertEquals("脚垫", text(accessory.getWindow().getDecorView(), R.id.tv_accessory_message));
	}

	@Test
	public void aRefreshThatFindsNoMatchesEmptiesTheResults() throws Exception {
		Backend.dashboard();
		OrderSelectActivity select = Robolectric.buildActivity(OrderSelectActivity.class).setup().get();
		((EditText) select.findViewById(R.id.et_input_frame)).setText("辽A");
		select.findViewById(R.id.btn_query_order).performClick();
		OrderSelectResultActivity results = FinanceTesting.next(select, OrderSelectResultActivity.class);
		PullToRefreshListView ptr = results.findViewById(R.id.pulltorefreshlistview);
		Backend.waitUntil(() -> ptr.getRefreshableView().getAdapter().getCount() - 2 == 5);
		// The seeded orders are kept here so the finally block can restore them even if the pull
		// fails.
		JSONArray orders = GateServer.store().data.getJSONArray("orders");
		GateServer.store().data.put("orders", new JSONArray());
		try {
			// A true pull reloads from the start; with no orders left, the 5 earlier rows must be
			// dropped rather than kept.
			Lists.pull(ptr, true);
		} finally {
			GateServer.store().data.put("orders", orders);
		}
		assertEquals(0, ptr.getRefreshableView().getAdapter().getCount() - 2);
	}

	/**
	 * Reads the text of the TextView under root. A missing id or a view of another type fails the
	 * test with an exception.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
