/*
 * Robolectric tests of the check overview for an order given by taskId, after a login. It loads
 * the order's stored checks as a grid of groups. A group with a flagged check shows a count badge
 * and an orange background, and a group without one hides the badge and shows green. Tapping a
 * group starts the report. The second test removes an item's options and expects it still to be
 * counted, but without colour. The store is reseeded afterwards.
 */
package com.almefen.jiance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.testing.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GateServer;

/** The check report overview, started by an explicit intent with an order's taskId after log-in. */
@RunWith(RobolectricTestRunner.class)
public class JianCeOrderDateilLookActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void theGroupsShowTheOrdersStoredChecksAndAGroupOpensTheReport() throws Exception {
		Backend.login();
		JianCeOrderDateilLookActivity a = Robolectric.buildActivity(JianCeOrderDateilLookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JianCeOrderDateilLookActivity.class).putExtra("taskId", "T3001"))
				.setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gallery1);
		// Two groups are shown, and they arrive asynchronously.
		Backend.waitUntil(() -> grid.getAdapter().getCount() == 2);
		View brakes = null;
		for (int i = 0; i < 2; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			TextView badge = (TextView) cell.findViewById(R.id.tv_msg);
			int bg = shadowOf(((ImageView) cell.findViewById(R.id.bg)).getDrawable()).getCreatedFromResId();
			// Cells are matched by their type text, not by position, so the grid's order does not
			// matter.
			if ("制动系统".equals(((TextView) cell.findViewById(R.id.tv_type)).getText().toString())) {
				brakes = cell;
				assertEquals("1", badge.getText().toString());
				assertEquals(R.drawable.oryuan, bg);
				// Tapping the brake group starts the report for it.
				grid.performItemClick(cell, i, i);
			} else {
				assertEquals("发动机", ((TextView) cell.findViewById(R.id.tv_type)).getText().toString());
				assertEquals(View.GONE, badge.getVisibility());
				assertEquals(R.drawable.gyuan, bg);
			}
		}
		// The badge stays visible after the tap.
		assertEquals(View.VISIBLE, brakes.findViewById(R.id.tv_msg).getVisibility());

		JianCeDetailsActivity report = Robolectric.buildActivity(JianCeDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) report.findViewById(R.id.list);
		Backend.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("刹车片", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_type)).getText().toString());
	}

	@Test
	public void aCheckedItemWithoutOptionsCountsWithoutAColour() throws Exception {
		Backend.login();
		// 刹车片 loses its options but is still counted in the badge, and the background turns green.
		GateServer.store().find("checkItems", "ITEM_NAME", "刹车片").remove("OPTIONS");
		JianCeOrderDateilLookActivity a = Robolectric.buildActivity(JianCeOrderDateilLookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JianCeOrderDateilLookActivity.class).putExtra("taskId", "T3001"))
				.setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gallery1);
		Backend.waitUntil(() -> grid.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if ("制动系统".equals(((TextView) cell.findViewById(R.id.tv_type)).getText().toString())) {
				assertEquals("1", ((TextView) cell.findViewById(R.id.tv_msg)).getText().toString());
				assertEquals(R.drawable.gyuan, shadowOf(((ImageView) cell.findViewById(R.id.bg)).getDrawable()).getCreatedFromResId());
			}
		}
		// The store edit persists in the running server, so restarting reseeds it.
		Backend.start(); // the seeded items again for the other case
	}
}
