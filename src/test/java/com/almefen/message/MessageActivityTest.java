/*
 * Starts the message list after Backend.dashboard and checks that the stored messages are paged
 * into it. It reads a page of five, then pulls to load a sixth. A second test refreshes against an
 * empty server list. The adapter holds two rows besides the messages, so every count subtracts 2,
 * and position 0 is not a message.
 */
package com.almefen.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import standin.GateServer;

/** The messages, started by an explicit intent after log-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void theStoredMessagesListPaged() throws Exception {
		Backend.dashboard();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		PullToRefreshListView ptr = activity.findViewById(R.id.pulltorefreshlistview);
		ListView list = ptr.getRefreshableView();
		// The first page holds five messages.
		Backend.waitUntil(() -> list.getAdapter().getCount() - 2 == 5);
		// Position 1 is the newest message, since position 0 is one of the extra rows.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("系统升级通知", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("今晚22点至24点系统升级。", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
		// The pull with false appends the next page, which brings the total to six messages.
		Lists.pull(ptr, false);
		Backend.waitUntil(() -> list.getAdapter().getCount() - 2 == 6);
		assertEquals("欢迎入驻", ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.tv_title)).getText()
				.toString());
	}

	@Test
	public void aRefreshThatFindsNoMessagesEmptiesTheList() throws Exception {
		Backend.dashboard();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		PullToRefreshListView ptr = activity.findViewById(R.id.pulltorefreshlistview);
		Backend.waitUntil(() -> ptr.getRefreshableView().getAdapter().getCount() - 2 == 5);
		JSONArray news = GateServer.store().data.getJSONArray("news");
		// Empties the server's messages only for the refresh. finally restores them even if the
		// pull throws, so later tests see the stored list.
		GateServer.store().data.put("news", new JSONArray());
		try {
			Lists.pull(ptr, true);
		} finally {
			GateServer.store().data.put("news", news);
		}
		assertEquals(0, ptr.getRefreshableView().getAdapter().getCount() - 2);
		// An empty refresh clears the list and shows the no-data hint.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_hint_layout).getVisibility());
	}
}
