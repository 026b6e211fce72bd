/*
 * Opens the withdrawal records from the finance centre and checks paging against the seeded
 * withdrawals.
 */
package com.almefen.finance;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.almefen.financecenter.FinanceCenterActivity;
import com.almefen.financecenter.FinanceTesting;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;
import com.almefen.testing.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalRecordActivityTest {

	/**
	 * One server runs for the whole class; this test only reads, so nothing needs restoring.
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
	public void theRecordsListTheStoredWithdrawalsPageByPage() throws Exception {
		FinanceCenterActivity centre = FinanceTesting.centre();
		centre.findViewById(R.id.tixian_jilv).performClick();
		WithdrawalRecordActivity records = FinanceTesting.next(centre, WithdrawalRecordActivity.class);
		PullToRefreshListView view = (PullToRefreshListView) records.findViewById(R.id.pulltorefreshlistview);
		ListView list = view.getRefreshableView();
		// Counts include the header and footer: the first page holds five records and a pull-up
		// adds one more.
		Backend.waitUntil(() -> list.getAdapter().getCount() > 2);
		assertEquals(5 + 2, list.getAdapter().getCount());
		Lists.pull(view, false);
		Backend.waitUntil(() -> list.getAdapter().getCount() > 7);
		assertEquals(6 + 2, list.getAdapter().getCount());

		// Position 1 is the first record after the header; getView with no recycled view builds a
		// fresh row, whose amount is 60.00.
		TextView newest = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_withdrawal_sum);
		assertEquals("60.00", newest.getText().toString());
	}
}
