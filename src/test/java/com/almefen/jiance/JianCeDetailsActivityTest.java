/*
 * Robolectric tests of the check report, each after a fresh login. The first opens the report from
 * order T3001's report row and checks each check's name, result and colour drawable. It then taps
 * rows to show and hide their notes, reading each row again from the adapter to see the state kept
 * there. The second adds 30 checks to another order, scrolls down, taps a row and expects the list
 * not to jump.
 */
package com.almefen.jiance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.ordernew.OrderDetailNewActivity;
import com.almefen.ordernew.OrderDetailNewActivityTest;
import com.almefen.testing.Backend;

import java.time.Duration;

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

/** The check report, opened from the order detail's report row. */
@RunWith(RobolectricTestRunner.class)
public class JianCeDetailsActivityTest {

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
	public void rowsShowTheirResultsAndColoursAndToggleTheirNotes() throws Exception {
		// The report is opened through the order detail, so the intent is the one that screen
		// builds.
		OrderDetailNewActivity order = OrderDetailNewActivityTest.open("T3001", "13900000011");
		order.findViewById(R.id.rl_baogao).performClick();
		Intent started = shadowOf(order).getNextStartedActivity();
		final JianCeDetailsActivity a = Robolectric.buildActivity(JianCeDetailsActivity.class, started).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list);
		// The order has three stored checks, and they arrive asynchronously.
		Backend.waitUntil(() -> list.getAdapter().getCount() == 3);
		String[][] rows = {{"刹车片", "必须维修"}, {"轮胎", "建议维修"}, {"灯光", "正常"}};
		// The keys red, yellow and green map to these drawables; getCreatedFromResId names the
		// resource an image was made from.
		int[] colours = {R.drawable.red_new, R.drawable.yellow_new, R.drawable.green_new};
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
			assertEquals(colours[i], shadowOf(((ImageView) row.findViewById(R.id.iv_result)).getDrawable()).getCreatedFromResId());
		}
		// Notes start hidden. A first tap shows row 0's note and a second hides it again.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_detail).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_detail).getVisibility());
		assertEquals("前刹车片剩余2毫米", ((TextView) row(list, 0).findViewById(R.id.tv_detail)).getText().toString());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_detail).getVisibility());
		// Row 1's tap shows look_no and leaves the detail hidden.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.look_no).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_detail).getVisibility());
	}

	@Test
	public void tappingARowFurtherDownKeepsTheListWhereItIs() throws Exception {
		// Thirty checks make the list long enough to scroll. The later count of exactly 30 holds
		// only if T3002 had no stored checks before.
		for (int i = 0; i < 30; i++) {
			GateServer.store().data.getJSONArray("carChecks").put(new JSONObject().put("TASK_ID", "T3002")
					.put("ITEM_NAME", "项目" + i).put("ITEM_RESULT", "正常").put("ITEM_KEY", "green").put("MEMO", "备注" + i));
		}
		JianCeDetailsActivity a = Robolectric.buildActivity(JianCeDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				JianCeDetailsActivity.class).putExtra("jsonObject", "{\"TASK_ID\":\"T3002\",\"CUST_ID\":\"13900000012\"}")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		Backend.waitUntil(() -> list.getAdapter().getCount() == 30);
		// Selecting position 20 scrolls down, and idling lets the list lay out at that spot.
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int top = list.getFirstVisiblePosition();
		// Child 1 is at adapter position top + 1, so the position passed to the tap matches the
		// view.
		list.performItemClick(list.getChildAt(1), top + 1, top + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The first visible position must be unchanged after the row expands.
		assertEquals(top, list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ll_detail).getVisibility());
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
