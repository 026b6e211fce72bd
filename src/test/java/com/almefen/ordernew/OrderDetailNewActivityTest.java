/*
 * Opens OrderDetailNewActivity with the same jsonObject extra the order lists send. It checks what
 * the screen shows for a maintenance order and for a paint order, that an item row leads to its
 * product detail, and that a token the server no longer holds sends the user to log in. The open
 * helper returns only once gallery2 has an adapter, so each test can read the text, the item list
 * and both galleries straight away.
 */
package com.almefen.ordernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.order.ProductDetaill;
import com.almefen.testing.Backend;
import com.almefen.utils.CommunalUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GateServer;

/** The order detail as the order lists open it: extra jsonObject with TASK_ID and CUST_ID. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailNewActivityTest {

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
		// Every test starts with this session; the stale-token test then overwrites the user's
		// token in the store.
		Backend.login();
	}

	/** Opens the order's detail and waits for the last photo reply; the screen when gallery2 is set. */
	public static OrderDetailNewActivity open(String taskId, String custId) throws Exception {
		// Only TASK_ID and CUST_ID are sent. Everything else the screen shows arrives from the
		// backend, which is why the helper waits below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailNewActivity.class)
				.putExtra("jsonObject", new JSONObject().put("TASK_ID", taskId).put("CUST_ID", custId).toString());
		final OrderDetailNewActivity a = Robolectric.buildActivity(OrderDetailNewActivity.class, intent).setup().get();
		// A null adapter means the photo reply has not arrived yet, so polling continues.
		Backend.waitUntil(() -> ((GridView) a.findViewById(R.id.gallery2)).getAdapter() != null);
		return a;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrderCarItemsAndPhotosOfAMaintenanceOrderAndOfAPaintOrder() throws Exception {
		// T3001 is a maintenance order. The item section and report link show, with 3 items and
		// photos split 2 and 1 across the two galleries.
		OrderDetailNewActivity a = open("T3001", "13900000011");
		assertEquals("T3001", text(a.getWindow().getDecorView(), R.id.tv_order_num));
		assertEquals("￥380.00", text(a.getWindow().getDecorView(), R.id.tv_money));
		assertEquals("汽车保养", text(a.getWindow().getDecorView(), R.id.tv_yewu));
		assertEquals("王先生", text(a.getWindow().getDecorView(), R.id.name));
		assertEquals("大众 朗逸", text(a.getWindow().getDecorView(), R.id.tv_car_name));
		assertEquals("2018年6月", text(a.getWindow().getDecorView(), R.id.tv_shanglu));
		assertEquals("45000 km", text(a.getWindow().getDecorView(), R.id.tv_milenumber));
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.tv_huan_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.jiance_baogao).getVisibility());
		ListView items = (ListView) a.findViewById(R.id.list_baoyang);
		assertEquals(View.VISIBLE, a.findViewById(R.id.baoy).getVisibility());
		assertEquals(3, items.getAdapter().getCount());
		// Index 1 is the second item; this list's count of 3 equals its items, so no header is
		// counted in.
		View row = items.getAdapter().getView(1, null, items);
		assertEquals("机油滤清器", text(row, R.id.tv_name));
		assertEquals("参考用量:1个", text(row, R.id.yongliang));
		assertEquals("空调滤芯", text(items.getAdapter().getView(2, null, items), R.id.tv_name));
		assertEquals(2, ((GridView) a.findViewById(R.id.gallery1)).getAdapter().getCount());
		assertEquals(1, ((GridView) a.findViewById(R.id.gallery2)).getAdapter().getCount());

		// T3003 is a paint order. It hides the maintenance items and the report, shows a
		// placeholder text for the first-registration date, and reverses the photo split to 1 and
		// 2.
		a = open("T3003", "13900000013");
		assertEquals("漆面修复", text(a.getWindow().getDecorView(), R.id.tv_yewu));
		assertEquals("辽A88990", text(a.getWindow().getDecorView(), R.id.tv_pai));
		assertEquals("未填写", text(a.getWindow().getDecorView(), R.id.tv_shanglu));
		assertEquals(View.GONE, a.findViewById(R.id.baoy).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_baogao).getVisibility());
		assertEquals(1, ((GridView) a.findViewById(R.id.gallery1)).getAdapter().getCount());
		assertEquals(2, ((GridView) a.findViewById(R.id.gallery2)).getAdapter().getCount());
	}

	@Test
	public void tappingAnItemOpensItsProductDetail() throws Exception {
		OrderDetailNewActivity a = open("T3001", "13900000011");
		ListView items = (ListView) a.findViewById(R.id.list_baoyang);
		// The click goes to the row's ll_details child, not through the list, so performClick is
		// called on it directly.
		items.getAdapter().getView(0, null, items).findViewById(R.id.ll_details).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetaill.class.getName(), started.getComponent().getClassName());
		// The started intent is fed into a new ProductDetaill, so the product screen gets exactly
		// the extras the item row sent.
		ProductDetaill p = Robolectric.buildActivity(ProductDetaill.class, started).setup().get();
		assertEquals("全合成机油", text(p.getWindow().getDecorView(), R.id.product_name));
		assertEquals("品牌：美孚", text(p.getWindow().getDecorView(), R.id.brand_name));
		assertEquals("型号：5W-30", text(p.getWindow().getDecorView(), R.id.model));
		// For this product the spec view is hidden while the description shows.
		assertEquals(View.GONE, p.findViewById(R.id.bomspec).getVisibility());
		assertEquals("适用于大多数轿车", text(p.getWindow().getDecorView(), R.id.bomdesc));
		// The title's right control finishes the product screen.
		p.findViewById(R.id.title_right).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void aStaleTokenSendsTheUserToLogInAgain() throws Exception {
		// Replacing the stored token leaves the app's saved token out of date, so the detail
		// request is turned away.
		GateServer.store().find("users", "USER_ID", Backend.USER).put("TOKEN", "logged-in-elsewhere");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailNewActivity.class)
				.putExtra("jsonObject", new JSONObject().put("TASK_ID", "T3001").put("CUST_ID", "13900000011").toString());
		// Built by hand rather than through open(), whose wait is for gallery2 and not for the
		// login redirect this test expects.
		OrderDetailNewActivity a = Robolectric.buildActivity(OrderDetailNewActivity.class, intent).setup().get();
		// peekNextStartedActivity leaves the intent in place, so the assertion below can still
		// take it.
		Backend.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(CommunalUtil.ACTION_LOGIN, shadowOf(a).getNextStartedActivity().getAction());
	}
}
