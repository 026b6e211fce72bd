package com.almefen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.almefen.app.BaseFragmentActivity;
import com.almefen.merchant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

/** For job tests: the app's pull-to-refresh lists. */
public final class Lists {

	private Lists() {
	}

	/** The list of the fragment the activity shows under tag. */
	public static PullToRefreshListView inFragment(BaseFragmentActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.pulltorefreshlistview);
	}

	/** A finger drag on the list: down from the top (down = true) or up from the bottom, then release; waits until it is no longer refreshing. */
	public static void pull(PullToRefreshListView ptr, boolean down) throws InterruptedException {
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
