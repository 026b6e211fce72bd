/*
 * Robolectric tests that open CommentActivity after a log-in and check its unreplied and replied
 * review tabs against reviews kept in GateServer's store. The server runs once per class and each
 * test logs in again first. Lists load asynchronously, so each check waits with Backend.waitUntil.
 * Tests that change stored reviews put them back in a finally block, since later tests expect the
 * seeded data of two unreplied reviews on the first page.
 */
package com.almefen.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almefen.lookphoto.ShowImageDetailsActivity;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;
import com.almefen.testing.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

/** The comments screen as the dashboard opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	/**
	 * Runs before every test, so each one opens the screen with a fresh session.
	 */
	@Before
	public void loginAndDashboard() throws Exception {
		Backend.dashboard();
	}

	@Test
	public void unrepliedTabPagesThroughTheStoredReviews() throws Exception {
		// Tab 0 holds the unreplied fragment, which is found by its tag.
		PullToRefreshListView ptr = Lists.inFragment(open(0), "noneReplyFragment");
		ListView list = ptr.getRefreshableView();
		Backend.waitUntil(() -> reviews(list) == 2);
		View first = row(list, 0);
		assertEquals("T3003", text(first, R.id.tv_order_number));
		assertEquals(3.5f, ((RatingBar) first.findViewById(R.id.rb_grade)).getRating(), 0);
		assertEquals("补漆颜色基本一致，工期比约定晚了半天。", text(first, R.id.tv_content));
		// The first review has one photo and the second has two.
		assertEquals(1, ((GridView) first.findViewById(R.id.gv_image)).getAdapter().getCount());
		assertEquals(2, ((GridView) row(list, 1).findViewById(R.id.gv_image)).getAdapter().getCount());

		// false pulls up for the next page: one more review arrives, a further pull-up adds none,
		// and a pull-down (true) reloads just the first page.
		Lists.pull(ptr, false);
		Backend.waitUntil(() -> reviews(list) == 3);
		assertEquals("T3004", text(row(list, 2), R.id.tv_order_number));
		// A review without photos hides its photo area.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.ll_show_image).getVisibility());
		Lists.pull(ptr, false);
		assertEquals(3, reviews(list));
		Lists.pull(ptr, true);
		Backend.waitUntil(() -> reviews(list) == 2);
	}

	@Test
	public void aReplyIsStoredShownOnTheRowAndListedAsReplied() throws Exception {
		CommentActivity activity = open(0);
		ListView list = list(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 2);
		// This is the stored object for the first row's review; the finally block clears its reply
		// so later tests see it unreplied again.
		JSONObject review = GateServer.store().find("reviews", "REVIEW_SID", "R4004");
		try {
			// Reply opens the bottom input bar, and the bar hiding again marks the reply as done.
			row(list, 0).findViewById(R.id.tv_btn_reply).performClick();
			View bar = activity.findViewById(R.id.ll_bottom);
			assertEquals(View.VISIBLE, bar.getVisibility());
			((EditText) activity.findViewById(R.id.et_content)).setText(" 感谢反馈，我们会改进工期。 ");
			activity.findViewById(R.id.iv_submit_comment).performClick();
			Backend.waitUntil(() -> bar.getVisibility() == View.GONE);
			// The spaces around the typed text check that the stored and shown reply are trimmed.
			assertEquals("感谢反馈，我们会改进工期。", review.getString("BU_REPLY"));
			View row = row(list, 0);
			// The row updates in place: the reply button is gone and the reply section is shown.
			assertEquals(View.GONE, row.findViewById(R.id.tv_btn_reply).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.ll_reply_view).getVisibility());
			assertEquals("感谢反馈，我们会改进工期。", text(row, R.id.tv_reply_content));

			// On the replied tab the new reply is listed first, ahead of the seeded replied review
			// T3001.
			activity.findViewById(R.id.rb_type_right).performClick();
			ListView replied = list(activity, "alreadyReplyFragment");
			Backend.waitUntil(() -> reviews(replied) == 2);
			assertEquals("T3003", text(row(replied, 0), R.id.tv_order_number));
			assertEquals("感谢反馈，我们会改进工期。", text(row(replied, 0), R.id.tv_reply_content));
			assertEquals("T3001", text(row(replied, 1), R.id.tv_order_number));
		} finally {
			review.put("BU_REPLY", "").put("REPLY_TIME", "");
		}
	}

	@Test
	public void anEmptyReplyOrOneWithEmojiIsRefusedAndNotSent() throws Exception {
		// Built without a Fragment extra, yet the unreplied fragment is still the one found.
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
		ListView list = list(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 2);
		row(list, 0).findViewById(R.id.tv_btn_reply).performClick();
		EditText content = activity.findViewById(R.id.et_content);
		// Whitespace only counts as empty.
		content.setText("   ");
		activity.findViewById(R.id.iv_submit_comment).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		// A surrogate pair, which is a character outside the Basic Multilingual Plane, is refused.
		content.setText("谢谢\uD83D\uDE00");
		activity.findViewById(R.id.iv_submit_comment).performClick();
		assertEquals("暂不支持表情等特殊字符", ShadowToast.getTextOfLatestToast());
		// Neither attempt reaches the store, and the input bar stays open.
		assertEquals("", GateServer.store().find("reviews", "REVIEW_SID", "R4004").getString("BU_REPLY"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void tappingAReviewPhotoOpensTheViewerOnIt() throws Exception {
		CommentActivity activity = open(0);
		ListView list = list(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 2);
		((GridView) row(list, 1).findViewById(R.id.gv_image)).getChildAt(1).performClick();
		// Tapping the second review's second photo starts the viewer with both URLs; it opens on
		// index 1, shown as 2/2.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowImageDetailsActivity.class.getName(), started.getComponent().getClassName());
		ArrayList<String> urls = started.getStringArrayListExtra("imageUrlHD");
		assertEquals(2, urls.size());
		assertTrue(urls.get(1), urls.get(1).endsWith("/daappgate/files/review-r4002-2.png"));
		ShowImageDetailsActivity viewer = Robolectric.buildActivity(ShowImageDetailsActivity.class, started).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_indicator)).getText().toString());
	}

	@Test
	public void aRefreshThatFindsNoReviewsEmptiesBothTabs() throws Exception {
		CommentActivity activity = open(0);
		PullToRefreshListView unreplied = Lists.inFragment(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(unreplied.getRefreshableView()) == 2);
		activity.findViewById(R.id.rb_type_right).performClick();
		PullToRefreshListView replied = Lists.inFragment(activity, "alreadyReplyFragment");
		Backend.waitUntil(() -> reviews(replied.getRefreshableView()) > 0);
		// The seeded array is held and restored in finally, and an empty array makes every page
		// come back with no reviews.
		JSONArray stored = GateServer.store().data.getJSONArray("reviews");
		GateServer.store().data.put("reviews", new JSONArray());
		try {
			// A pull-down runs on each tab, switching back to the unreplied tab for the second
			// one.
			Lists.pull(replied, true);
			activity.findViewById(R.id.rb_type_left).performClick();
			Lists.pull(unreplied, true);
		} finally {
			GateServer.store().data.put("reviews", stored);
		}
		// Zero reviews means only the header and footer remain.
		assertEquals(0, reviews(replied.getRefreshableView()));
		assertEquals(0, reviews(unreplied.getRefreshableView()));
	}

	@Test
	public void recreatingTheScreenKeepsOneListPerTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("Fragment", 1);
		ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, intent).setup();
		Backend.waitUntil(() -> reviews(list(controller.get(), "alreadyReplyFragment")) > 0);
		// Recreating restores the shown fragment, and the container must still hold a single
		// child.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fl_container)).getChildCount());
	}

	/**
	 * tab goes in the Fragment extra: 0 for unreplied, 1 for replied.
	 */
	private static CommentActivity open(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("Fragment", tab);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	private static ListView list(CommentActivity activity, String tag) {
		return Lists.inFragment(activity, tag).getRefreshableView();
	}

	/** The reviews in the list (its adapter also holds the pull-to-refresh header and footer). */
	private static int reviews(ListView list) {
		// For example, an adapter count of 4 means 2 reviews.
		return list.getAdapter().getCount() - 2;
	}

	/** The shown row of review i (the list's own header is position 0). */
	private static View row(ListView list, int i) {
		// Position i+1 skips the header. After scrolling there and idling 100 ms for layout,
		// subtracting the first visible position turns it into a child index, e.g. i=2 with
		// position 1 first visible gives child 2.
		list.setSelection(i + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
