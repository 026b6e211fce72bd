/*
 * Robolectric tests of applying to withdraw from the finance centre. A confirmed application
 * stores a pending withdrawal of the full available amount, and the centre then shows it as
 * pending. An unreachable server leaves the apply screen open, and a merchant without a bank
 * account cannot apply.
 */
package com.almefen.financecenter;

import static com.almefen.financecenter.FinanceCenterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.ab.global.AbAppConfig;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;

import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyTixianActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void confirmingRecordsTheWithdrawalAndTheCentreShowsItPending() throws Exception {
		// Kept as a controller so the centre can be paused and resumed to reload after the
		// application.
		ActivityController<FinanceCenterActivity> controller = Robolectric.buildActivity(FinanceCenterActivity.class,
				FinanceTesting.centreIntent(Backend.USER, Backend.PASS)).setup();
		FinanceCenterActivity centre = controller.get();
		Backend.waitUntil(() -> text(centre, R.id.ke_tixian_num).length() > 0);
		centre.findViewById(R.id.apply_tixian).performClick();
		ApplyTixianActivity apply = FinanceTesting.next(centre, ApplyTixianActivity.class);
		assertEquals("沈阳鑫诚汽车服务有限公司", text(apply, R.id.tv_account_name));
		assertEquals("中国工商银行沈阳和平支行", text(apply, R.id.tv_name_branch));
		assertEquals("6222021234567890123", text(apply, R.id.tv_receiving_bank_account));
		// The amount field starts at the whole available amount.
		assertEquals("1116.00", text(apply, R.id.et_ke_tixian_num));

		apply.findViewById(R.id.bt_card_ensure).performClick();
		// Confirming goes through a dialog, and choose_oks sends the application.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.choose_oks).performClick();
		Backend.waitUntil(apply::isFinishing);
		List<JSONObject> pending = GateServer.store().rows("withdrawals", "FLOW_STATE", "apply");
		assertEquals(1, pending.size());
		// The stored row belongs to the logged-in merchant, P1001, with the full 1116.00.
		assertEquals("P1001", pending.get(0).getString("PROV_SID"));
		assertEquals("1116.00", pending.get(0).getString("BILL_FEE"));

		// The reload shows the pending label, disables the button and leaves ￥0.00 available.
		controller.pause().resume();
		Backend.waitUntil(() -> text(centre, R.id.apply_tixian).equals("申请中"));
		assertFalse(centre.findViewById(R.id.apply_tixian).isClickable());
		assertEquals("￥0.00", text(centre, R.id.ke_tixian_num));
	}

	@Test
	public void anApplicationThatCannotReachTheServerSaysSoAndKeepsTheScreen() throws Exception {
		FinanceCenterActivity centre = FinanceTesting.centre();
		Backend.waitUntil(() -> text(centre, R.id.ke_tixian_num).length() > 0);
		centre.findViewById(R.id.apply_tixian).performClick();
		ApplyTixianActivity apply = FinanceTesting.next(centre, ApplyTixianActivity.class);
		// Stopped only after the apply screen is open, so only the submission fails; finally
		// restarts the server for the class's later tests and for AfterClass.
		Backend.stop();
		try {
			apply.findViewById(R.id.bt_card_ensure).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
			Backend.waitUntil(() -> AbAppConfig.CONNECT_EXCEPTION.equals(ShadowToast.getTextOfLatestToast()));
			// A failed submission keeps the screen open for another attempt.
			assertFalse(apply.isFinishing());
		} finally {
			Backend.start();
		}
	}

	@Test
	public void aMerchantWithoutABankAccountGetsTheNoAccountViewAndCannotApply() throws Exception {
		FinanceCenterActivity centre = Robolectric.buildActivity(FinanceCenterActivity.class,
				FinanceTesting.centreIntent("merchant02", "654321")).setup().get();
		// Nothing else signals that loading is done, so the test waits for the loading dialog to
		// close.
		Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(centre, R.id.ke_tixian_num));
		// The button keeps its normal label and still opens the apply screen, which shows its
		// no-account view with a disabled confirm button.
		assertEquals("申请提现", text(centre, R.id.apply_tixian));
		centre.findViewById(R.id.apply_tixian).performClick();
		ApplyTixianActivity apply = FinanceTesting.next(centre, ApplyTixianActivity.class);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_no).getVisibility());
		assertEquals(View.GONE, apply.findViewById(R.id.ll_had).getVisibility());
		assertFalse(apply.findViewById(R.id.bt_card_ensure).isClickable());
	}
}
