/*
 * Opens the date, week and month pickers from a rendered first page the way the Weex host calls
 * them, and records every answer in order. Each picker call shows a dialog, and drag and click
 * always act on the latest dialog, so each pick must be dragged and closed before the next one
 * opens. Each answer is a map, and its result and data are joined into one string. The five
 * strings are then checked in call order: one cancel and four successes.
 */
package com.almefen.merchant.module;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.almefen.merchant.R;
import com.almefen.merchant.ui.Pages;
import com.almefen.merchant.wheelview.WheelView;
import com.almefen.testing.Backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.weex.bridge.JSCallback;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pickers called as the Weex host calls them from the first page; answers recorded. */
@RunWith(RobolectricTestRunner.class)
public class WXPickerModuleTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickersAnswerThePickedValueOrCancel() throws Exception {
		Pages.reset();
		// The first page has to be rendered before any picker is shown. Pages.reset clears the
		// host's statics first, so no earlier page is left in them.
		Pages.rendered(Pages.push(null));
		List<Object> answers = new ArrayList<>();
		// Each callback invocation appends its argument, so the list index matches the order of
		// the picks.
		JSCallback page = answers::add;
		WXPickerModule picker = new WXPickerModule();
		Map<String, Object> date = new HashMap<>();
		date.put("min", "2020-01-01");
		date.put("max", "2030-12-31");
		date.put("value", "2024-05-06");

		picker.pickDate(date, page);
		// Dragging the year wheel one item from 2024-05-06 gives the first expected answer,
		// 2025-05-06.
		drag(R.id.year, 1);
		click(R.id.complete);
		picker.pickDate(date, page);
		// Exit answers cancel together with the value the picker was given, 2024-05-06, not a
		// moved one.
		click(R.id.exit);
		picker.pickWeek(date, page);
		// Moving the week picker's month wheel two items from May gives the answer 2024-07-01.
		drag(R.id.month, 2);
		click(R.id.complete);
		Map<String, Object> month = new HashMap<>();
		month.put("min", 1);
		month.put("max", 12);
		month.put("value", 3);
		picker.pickMonth(month, page);
		// On the month picker, one item on the wheel with id year moves the value from 3 to 4.
		drag(R.id.year, 1);
		click(R.id.complete);
		// Starting from May 31, one month on gives 2024-06-30, so the day is clamped to June's
		// last day.
		date.put("value", "2024-05-31");
		picker.pickDate(date, page);
		drag(R.id.month, 1);
		click(R.id.complete);

		String[] expected = { "success 2025-05-06", "cancel 2024-05-06", "success 2024-07-01", "success 4", "success 2024-06-30" };
		for (int i = 0; i < expected.length; i++) {
			Map<String, Object> a = (Map<String, Object>) answers.get(i);
			assertEquals(expected[i], a.get("result") + " " + a.get("data"));
		}
	}

	/** Drags the shown picker's wheel up by items. */
	private static void drag(int wheelId, int items) {
		WheelView wheel = ShadowDialog.getLatestDialog().findViewById(wheelId);
		// Treats one wheel item as 32 scaled pixels. Example: at a scaledDensity of 1 and items 1,
		// the finger moves from y 500 to 452, which is 1.5 items.
		float item = 32 * wheel.getResources().getDisplayMetrics().scaledDensity;
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500 - item * (items + 0.5f), 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 500 - item * (items + 0.5f), 0));
	}

	/**
	 * Clicks the view with this id in the dialog shown most recently.
	 */
	private static void click(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}
}
