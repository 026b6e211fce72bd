package com.almefen.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.almefen.app.MyApplication;
import com.almefen.lookphoto.ShowImageDetailsActivity;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;
import com.almefen.utils.CommunalUtil;
import com.almefen.utils.RequestPostUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	/** Logs in and loads the dashboard figures (buSumInfo), as the dashboard does before its tiles open this screen. */
	@Before
	public void loginAndDashboard() throws Exception {
		JSONObject login = Backend.login();
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		new RequestPostUtils().RequestPost("buSumInfo", new JSONObject().put("PROV_SID", login.getString("PROV_SID"))
				.put("PROV_UUID", login.getString("PROV_UUID")).put("TOKEN", login.getString("TOKEN")),
				AbSoapUtil.getInstance(app), new AbSoapListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							app.setMerchantMessageJsonObject(new JSONObject(content).getJSONObject("details"));
						} catch (Exception e) {
							throw new AssertionError(content, e);
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						throw new AssertionError(content, error);
					}
				});
		Backend.waitUntil(() -> app.getMerchantMessageJsonObject() != null);
	}

	@Test
	public void unrepliedTabPagesThroughTheStoredReviews() throws Exception {
		CommentActivity activity = open(0);
		ListView list = list(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 2);
		View first = row(list, 0);
		assertEquals("T3003", text(first, R.id.tv_order_number));
		assertEquals(3.5f, ((RatingBar) first.findViewById(R.id.rb_grade)).getRating(), 0);
		assertEquals("补漆颜色基本一致，工期比约定晚了半天。", text(first, R.id.tv_content));
		assertEquals(1, ((GridView) first.findViewById(R.id.gv_image)).getAdapter().getCount());
		assertEquals(2, ((GridView) row(list, 1).findViewById(R.id.gv_image)).getAdapter().getCount());

		pull(activity, "noneReplyFragment", false);
		Backend.waitUntil(() -> reviews(list) == 3);
		assertEquals("T3004", text(row(list, 2), R.id.tv_order_number));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.ll_show_image).getVisibility());
		pull(activity, "noneReplyFragment", false);
		assertEquals(3, reviews(list));
		pull(activity, "noneReplyFragment", true);
		Backend.waitUntil(() -> reviews(list) == 2);
	}

	@Test
	public void aReplyIsStoredShownOnTheRowAndListedAsReplied() throws Exception {
		CommentActivity activity = open(0);
		ListView list = list(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 2);
		JSONObject review = GateServer.store().find("reviews", "REVIEW_SID", "R4004");
		try {
			row(list, 0).findViewById(R.id.tv_btn_reply).performClick();
			View bar = activity.findViewById(R.id.ll_bottom);
			assertEquals(View.VISIBLE, bar.getVisibility());
			((EditText) activity.findViewById(R.id.et_content)).setText(" 感谢反馈，我们会改进工期。 ");
			activity.findViewById(R.id.iv_submit_comment).performClick();
			Backend.waitUntil(() -> bar.getVisibility() == View.GONE);
			assertEquals("感谢反馈，我们会改进工期。", review.getString("BU_REPLY"));
			View row = row(list, 0);
			assertEquals(View.GONE, row.findViewById(R.id.tv_btn_reply).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.ll_reply_view).getVisibility());
			assertEquals("感谢反馈，我们会改进工期。", text(row, R.id.tv_reply_content));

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
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class).setup().get();
		ListView list = list(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 2);
		row(list, 0).findViewById(R.id.tv_btn_reply).performClick();
		EditText content = activity.findViewById(R.id.et_content);
		content.setText("   ");
		activity.findViewById(R.id.iv_submit_comment).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		content.setText("谢谢\uD83D\uDE00");
		activity.findViewById(R.id.iv_submit_comment).performClick();
		assertEquals("暂不支持表情等特殊字符", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", GateServer.store().find("reviews", "REVIEW_SID", "R4004").getString("BU_REPLY"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void tappingAReviewPhotoOpensTheViewerOnIt() throws Exception {
		CommentActivity activity = open(0);
		ListView list = list(activity, "noneReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 2);
		((GridView) row(list, 1).findViewById(R.id.gv_image)).getChildAt(1).performClick();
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
	public void anExpiredTokenLeadsToTheLoginScreen() throws Exception {
		CommentActivity activity = open(1);
		ListView list = list(activity, "alreadyReplyFragment");
		Backend.waitUntil(() -> reviews(list) == 1);
		assertEquals("T3001", text(row(list, 0), R.id.tv_order_number));
		Backend.login();
		pull(activity, "alreadyReplyFragment", true);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommunalUtil.ACTION_LOGIN, login.getAction());
		assertEquals("操作超时，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	private static CommentActivity open(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("Fragment", tab);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	private static PullToRefreshListView ptr(CommentActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return (PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.pulltorefreshlistview);
	}

	private static ListView list(CommentActivity activity, String tag) {
		return ptr(activity, tag).getRefreshableView();
	}

	/** The reviews in the list (its adapter also holds the pull-to-refresh header and footer). */
	private static int reviews(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** The shown row of review i (the list's own header is position 0). */
	private static View row(ListView list, int i) {
		list.setSelection(i + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger drag on the list: down from the top (down = true) or up from the bottom, then release. */
	private static void pull(CommentActivity activity, String tag, boolean down) throws InterruptedException {
		PullToRefreshListView ptr = ptr(activity, tag);
		ListView list = ptr.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = ptr.getWidth() / 2f;
		float from = down ? 10 : ptr.getHeight() - 10;
		float to = down ? ptr.getHeight() - 10 : 10;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Backend.waitUntil(() -> !ptr.isRefreshing());
	}
}
