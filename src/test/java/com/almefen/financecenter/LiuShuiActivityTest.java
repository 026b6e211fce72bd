/*
 * Robolectric tests of the account-flow screen, which is reached from the finance centre's flow
 * entry. open() must run first: it starts the screen the centre launched and stores the
 * pull-to-refresh view and its inner ListView in fields that row() and every test read. The tests
 * cover paging by pulls, the filter panel (type, service, period and date wheels) and how a pull
 * reuses the panel's state. They also cover the clamping of a day past the month's end, and the
 * chain from a bill to its detail and on to its order. The date wheels are turned by synthetic
 * touch drags, not by setters.
 */
package com.almefen.financecenter;

import static com.almefen.financecenter.FinanceCenterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.merchant.wheelview.WheelView;
import com.almefen.ordernew.OrderDetailNewActivity;
import com.almefen.testing.Backend;
import com.almefen.testing.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiuShuiActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	/**
	 * These three fields are null until open() runs; each test calls open() before touching them.
	 */
	private LiuShuiActivity flow;
	private PullToRefreshListView view;
	private ListView list;

	/** The account flow as the centre opens it, first page loaded (rows start after the list's header). */
	private void open() throws Exception {
		FinanceCenterActivity centre = FinanceTesting.centre();
		centre.findViewById(R.id.liu_shui).performClick();
		flow = FinanceTesting.next(centre, LiuShuiActivity.class);
		view = (PullToRefreshListView) flow.findViewById(R.id.pulltorefreshlistview);
		list = view.getRefreshableView();
		// The adapter counts two entries besides the bills (five bills give 7), so a count above 2
		// means the first page of bills has arrived.
		Backend.waitUntil(() -> list.getAdapter().getCount() > 2);
	}

	private String row(int i, int id) {
		// i + 1 skips the list header, so i counts bills from 0. The view is inflated fresh from
		// the adapter, not taken from the screen.
		return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void theFlowListsTheStoredBillsPageByPageWithTheTotals() throws Exception {
		open();
		// The first page holds 5 bills; the 2 are the extra entries seen in open().
		assertEquals(5 + 2, list.getAdapter().getCount());
		assertEquals("1976.00", text(flow, R.id.fuwu_shouyi_num));
		assertEquals("710.00", text(flow, R.id.apply_tixian_num));
		assertEquals("500.00", text(flow, R.id.other_num));
		assertEquals("服务收益", row(0, R.id.shouyi));
		assertEquals("+650.00", row(0, R.id.money));
		assertEquals("账户提现", row(4, R.id.shouyi));
		assertEquals("-60.00", row(4, R.id.money));
		// Each pull with false appends a page: 5 bills grow to 10, then to 13, so the last page
		// holds only 3.
		Lists.pull(view, false);
		Backend.waitUntil(() -> list.getAdapter().getCount() > 7);
		assertEquals(10 + 2, list.getAdapter().getCount());
		Lists.pull(view, false);
		Backend.waitUntil(() -> list.getAdapter().getCount() > 12);
		assertEquals(13 + 2, list.getAdapter().getCount());
		// Row 12 is the thirteenth and last bill.
		assertEquals("+300.00", row(12, R.id.money));
	}

	@Test
	public void aFilterByTypeServiceAndDatesShowsOnlyTheMatchingBillsAndARefusedOneTheServersMessage() throws Exception {
		open();
		// The taps open the filter panel, choose service income, narrow it to maintenance, pick
		// the month period and open the start-date picker.
		for (int id : new int[] {R.id.title_right, R.id.fuwu_shouyi, R.id.baoyang, R.id.month, R.id.start}) {
			flow.findViewById(id).performClick();
		}
		// Moving the start year back one puts the range a year before today.
		previousYear();
		flow.findViewById(R.id.complete).performClick();
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so month index 2 appears as 3月; the day stays today's.
		assertEquals((c.get(Calendar.YEAR) - 1) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日",
				text(flow, R.id.start));

		// Confirming reloads with the filter. A service total of 800.00 marks the filtered reply
		// as applied, and it holds 2 maintenance bills.
		flow.findViewById(R.id.bt_card_ensure).performClick();
		Backend.waitUntil(() -> text(flow, R.id.fuwu_shouyi_num).equals("800.00"));
		assertEquals(2 + 2, list.getAdapter().getCount());
		assertEquals("汽车保养", row(0, R.id.type));
		assertEquals("汽车保养", row(1, R.id.type));
		assertEquals("+420.00", row(1, R.id.money));
		// 服务收益 tapped again after 保养 filters by all services again.
		for (int id : new int[] {R.id.title_right, R.id.fuwu_shouyi, R.id.baoyang, R.id.fuwu_shouyi, R.id.bt_card_ensure}) {
			flow.findViewById(id).performClick();
		}
		// 1676.00 is the total over all services for the same dates.
		Backend.waitUntil(() -> text(flow, R.id.fuwu_shouyi_num).equals("1676.00"));

		// Only the end date is changed, while the start stays a year back.
		for (int id : new int[] {R.id.title_right, R.id.end}) {
			flow.findViewById(id).performClick();
		}
		// Two years back puts the end date a year before the start, so confirming is refused with
		// the date-order message.
		previousYear();
		previousYear();
		flow.findViewById(R.id.complete).performClick();
		flow.findViewById(R.id.bt_card_ensure).performClick();
		Backend.waitUntil(() -> "开始日期不能晚于结束日期".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Drags the open date picker's year wheel down by one year. */
	private void previousYear() {
		// A drag of -1 moves the wheel one item toward earlier values.
		drag(R.id.year, -1);
	}

	/** Drags the open date picker's wheel id by items (> 0: on to later items). */
	private void drag(int id, int items) {
		// Idling the main looper lets the picker lay out, so the wheel has the real width and
		// height the drag needs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		WheelView wheel = (WheelView) flow.findViewById(R.id.ll).findViewById(id);
		// One item is taken as a seventh of the wheel's height plus a pixel, so the drag crosses
		// the step. For example, a height of 700 and items = 2 give to = 350 - 2 * 101 = 148, an
		// upward drag. A positive count drags up and so moves on to later items.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y - items * (wheel.getHeight() / 7f + 1);
		long t = SystemClock.uptimeMillis();
		// The down, move and up events share a start time and are spaced 50 ms apart at the same
		// x, so the wheel reads them as one vertical drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
	}

	@Test
	public void aDayPastTheEndOfTheMonthTurnedToBecomesItsLastDay() throws Exception {
		open();
		flow.findViewById(R.id.title_right).performClick();
		flow.findViewById(R.id.start).performClick();
		Calendar c = Calendar.getInstance();
		// 11 minus today's month index turns the month wheel to December, and 31 minus today's
		// date turns the day to 31.
		drag(R.id.month, 11 - c.get(Calendar.MONTH));
		drag(R.id.day, 31 - c.get(Calendar.DATE));
		// Going back one month to November, which has 30 days, must clamp the 31st to the 30th.
		drag(R.id.month, -1);
		flow.findViewById(R.id.complete).performClick();
		assertEquals(c.get(Calendar.YEAR) + "年11月30日", text(flow, R.id.start));
	}

	@Test
	public void aPullAfterTheFilterIsReopenedOrResetWithoutConfirmingLoadsWhatThePanelShows() throws Exception {
		open();
		// The week period alone totals 650.00.
		for (int id : new int[] {R.id.title_right, R.id.week, R.id.bt_card_ensure}) {
			flow.findViewById(id).performClick();
		}
		Backend.waitUntil(() -> text(flow, R.id.fuwu_shouyi_num).equals("650.00"));
		// The panel is reset and reopened but not confirmed. The pull must still load the
		// unfiltered flow, whose total is 1976.00 as in the first page.
		for (int id : new int[] {R.id.title_right, R.id.reset, R.id.title_right}) {
			flow.findViewById(id).performClick();
		}
		Lists.pull(view, true);
		assertEquals("1976.00", text(flow, R.id.fuwu_shouyi_num));

		// Maintenance with no dates totals 1100.00 over 3 bills.
		for (int id : new int[] {R.id.title_right, R.id.fuwu_shouyi, R.id.baoyang, R.id.bt_card_ensure}) {
			flow.findViewById(id).performClick();
		}
		Backend.waitUntil(() -> text(flow, R.id.fuwu_shouyi_num).equals("1100.00"));
		// Opening and closing the panel without any change must keep the maintenance filter for
		// the next pull.
		flow.findViewById(R.id.title_right).performClick();
		flow.findViewById(R.id.title_right).performClick();
		Lists.pull(view, true);
		assertEquals("1100.00", text(flow, R.id.fuwu_shouyi_num));
		assertEquals(3 + 2, list.getAdapter().getCount());
	}

	@Test
	public void aBillOpensItsDetailWhoseOrderNumberOpensTheOrder() throws Exception {
		open();
		// Idling gives the list its laid-out children, which getChildAt needs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Adapter position 1 is the first bill after the header. Subtracting the first visible
		// position turns it into a child index.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.ll_details).performClick();
		LiuShuiDetailsActivity details = FinanceTesting.next(flow, LiuShuiDetailsActivity.class);
		assertEquals("服务收益", text(details, R.id.title_middle));
		assertEquals("未结算", text(details, R.id.state));
		assertEquals(View.GONE, details.findViewById(R.id.ll_time).getVisibility());
		// The order number shown is the task id of the bill.
		assertEquals("T3003", text(details, R.id.order_num));

		details.findViewById(R.id.order_num).performClick();
		// Tapping the order number fetches the order before starting its screen. The test
		// therefore waits with peek, which leaves the intent in place for next() to take.
		Backend.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
		OrderDetailNewActivity order = FinanceTesting.next(details, OrderDetailNewActivity.class);
		// The order screen also loads asynchronously; its number confirms which order the intent
		// carried.
		Backend.waitUntil(() -> text(order, R.id.tv_order_num).equals("T3003"));
		assertEquals("13900000013", text(order, R.id.phone));
	}
}
