/*
 * Robolectric tests of FinanceActivity and the account and withdrawal screens it opens, checked
 * against GateServer's stored withdrawals. The first test walks through the overview, the account
 * details, a withdrawal for a day picked in the past and the refreshed overview, then a merchant
 * with neither account nor withdrawal. The second test stops the server midway to check that a
 * failed load blocks the account page and never submits another day's amount.
 */
package com.almefen.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.almefen.financecenter.FinanceTesting;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

/** The older finance screen, started by an explicit intent after log-in and the dashboard figures. */
@RunWith(RobolectricTestRunner.class)
public class FinanceActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the date field, sets the picker (months are 0-based, so March is 2) and confirms, then
	 * idles the main looper so the date listener runs.
	 */
	static void pick(CashWithdrawalsActivity a, LocalDate day) {
		a.findViewById(R.id.tv_input_expiration_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void overviewAccountAndAWithdrawalUpToAPickedDay() throws Exception {
		Backend.dashboard();
		ActivityController<FinanceActivity> c = Robolectric.buildActivity(FinanceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FinanceActivity.class)).setup();
		FinanceActivity f = c.get();
		Backend.waitUntil(() -> text(f, R.id.tv_can_carry_cash).length() > 0);
		// Only the available amount carries a currency sign and grouping.
		assertEquals("￥1,116.00 710.00 1766.00", text(f, R.id.tv_can_carry_cash) + " "
				+ text(f, R.id.tv_withdrawal_total_amount) + " " + text(f, R.id.tv_have_been_to_the_total_account));
		assertEquals(View.VISIBLE, f.findViewById(R.id.ll_btn).getVisibility());

		f.findViewById(R.id.tv_to_open_an_account_information).performClick();
		AccountInformationActivity account = FinanceTesting.next(f, AccountInformationActivity.class);
		assertEquals("沈阳鑫诚汽车服务有限公司 中国工商银行 中国工商银行沈阳和平支行 6222021234567890123",
				text(account, R.id.tv_account_name) + " " + text(account, R.id.tv_receiving_bank) + " "
						+ text(account, R.id.tv_name_branch) + " " + text(account, R.id.tv_receiving_bank_account));

		f.findViewById(R.id.btn_cash_withdrawals).performClick();
		// Pausing here lets the resume below reload the overview after the withdrawal.
		c.pause();
		CashWithdrawalsActivity cash = FinanceTesting.next(f, CashWithdrawalsActivity.class);
		Backend.waitUntil(() -> text(cash, R.id.tv_maximum_withdrawal_amount).equals("1116.00"));
		// A future day is refused with the date_hint toast, and the field keeps today.
		pick(cash, LocalDate.now().plusDays(1));
		assertEquals(cash.getString(R.string.date_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(LocalDate.now().toString(), text(cash, R.id.tv_input_expiration_date));
		// Ten years back allows 0.00, and five days back allows 988.00 of the 1116.00.
		pick(cash, LocalDate.now().minusYears(10));
		Backend.waitUntil(() -> text(cash, R.id.tv_maximum_withdrawal_amount).equals("0.00"));
		LocalDate day = LocalDate.now().minusDays(5);
		pick(cash, day);
		Backend.waitUntil(() -> text(cash, R.id.tv_maximum_withdrawal_amount).equals("988.00"));
		assertEquals(day.toString(), text(cash, R.id.tv_input_expiration_date));
		cash.findViewById(R.id.btn_examine_coupons).performClick();
		Backend.waitUntil(cash::isFinishing);

		// There is exactly one pending row, for the picked day's 988.00 rather than the full
		// 1116.00.
		List<JSONObject> rows = GateServer.store().rows("withdrawals", "FLOW_STATE", "apply");
		assertEquals(1, rows.size());
		assertEquals("988.00", rows.get(0).optString("BILL_FEE"));
		c.resume();
		// After the reload the withdraw button row hides and the latest pending withdrawal is
		// shown.
		Backend.waitUntil(() -> f.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
		assertEquals("提现￥988.00审核中", text(f, R.id.tv_the_latest_withdrawal));
		assertFalse(f.isFinishing());

		// A merchant with no bank account and no withdrawal: no amounts and neither row.
		Backend.dashboard("merchant02", "654321");
		FinanceActivity other = Robolectric.setupActivity(FinanceActivity.class);
		// Nothing else changes for this merchant, so the test waits for the loading dialog to
		// close.
		Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(other, R.id.tv_can_carry_cash));
		assertEquals(View.GONE, other.findViewById(R.id.ll_btn).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.ll_btn_latest_withdrawal).getVisibility());
	}

	@Test
	public void aDayWhoseAmountFailedToLoadSubmitsNoOtherDaysAmountAndAFailedOverviewOpensNoAccount() throws Exception {
		// The port is whatever follows the last colon of merchant.server, e.g. a value ending
		// ":8080" gives 8080.
		int port = Integer.parseInt(System.getProperty("merchant.server").replaceAll(".*:", ""));
		GateServer.start(port); // the seed data, without the other case's withdrawal
		Backend.dashboard();
		FinanceActivity f = Robolectric.setupActivity(FinanceActivity.class);
		Backend.waitUntil(() -> text(f, R.id.tv_can_carry_cash).length() > 0);
		f.findViewById(R.id.btn_cash_withdrawals).performClick();
		CashWithdrawalsActivity cash = FinanceTesting.next(f, CashWithdrawalsActivity.class);
		Backend.waitUntil(() -> text(cash, R.id.tv_maximum_withdrawal_amount).equals("1116.00"));
		pick(cash, LocalDate.now().minusDays(5));
		Backend.waitUntil(() -> text(cash, R.id.tv_maximum_withdrawal_amount).equals("988.00"));

		// Restarting reseeds the store, so the session token is kept here and written back after
		// the restart.
		String token = GateServer.store().find("users", "USER_ID", Backend.USER).getString("TOKEN");
		GateServer.stop();
		// Today's amount fails to load, and the earlier day's 988.00 must not be submitted for it.
		pick(cash, LocalDate.now());
		Backend.waitUntil(() -> AbAppConfig.CONNECT_EXCEPTION.equals(ShadowToast.getTextOfLatestToast()));
		FinanceActivity off = Robolectric.setupActivity(FinanceActivity.class);
		// The second toast comes from this new screen's failed overview; with no overview loaded,
		// the account link starts nothing.
		Backend.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		off.findViewById(R.id.tv_to_open_an_account_information).performClick();
		assertNull(shadowOf(off).getNextStartedActivity());

		GateServer.start(port); // reachable again, the same session
		GateServer.store().find("users", "USER_ID", Backend.USER).put("TOKEN", token);
		cash.findViewById(R.id.btn_examine_coupons).performClick();
		// Either outcome is accepted, finishing or the cash_amount_none toast, but no pending
		// withdrawal may be stored.
		Backend.waitUntil(() -> cash.isFinishing() || cash.getString(R.string.cash_amount_none).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GateServer.store().rows("withdrawals", "FLOW_STATE", "apply").isEmpty());
	}
}
