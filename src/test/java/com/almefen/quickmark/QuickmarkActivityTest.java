/*
 * Checks the code-verification screen. An empty field is refused with a toast. A typed booking
 * code is marked used in the backend store and moves the order to a new state, and sending the
 * same code again is rejected in a dialog. A code returned by the scanner fills the field. Each
 * test gets a fresh screen after the dashboard data and user name are set, against a backend
 * started once for the class.
 */
package com.almefen.quickmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.almefen.configuration.UserMessage;
import com.almefen.merchant.R;
import com.almefen.testing.Backend;
import com.almefen.zbar.scan.CaptureActivity;
import com.almefen.zbar.scan.Scanner;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

@RunWith(RobolectricTestRunner.class)
public class QuickmarkActivityTest {

	/**
	 * Rebuilt by openScreen before every test.
	 */
	private QuickmarkActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	/** Logged in, with the dashboard's figures loaded, as when the dashboard opens this screen. */
	@Before
	public void openScreen() throws Exception {
		Backend.dashboard();
		UserMessage.setUserName(RuntimeEnvironment.getApplication(), Backend.USER);
		activity = Robolectric.buildActivity(QuickmarkActivity.class).setup().get();
	}

	@Test
	public void typedCodeIsMarkedUsedOnceAndAnEmptyFieldIsRefused() throws Exception {
		activity.findViewById(R.id.btn_examine_coupons).performClick();
		assertEquals(activity.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_input_frame)).setText("81234507");
		activity.findViewById(R.id.btn_examine_coupons).performClick();
		// The result appears in a custom dialog, read through dialogText once the backend reply
		// arrives.
		Backend.waitUntil(() -> activity.getString(R.string.examine_success).equals(dialogText()));
		JSONObject order = GateServer.store().find("orders", "BOOK_CODE", "81234507");
		assertEquals("yes", order.getString("BOOK_CODE_USED"));
		assertEquals("srving", order.getString("ORDER_STATE"));

		// The success dialog is dismissed first; otherwise dialogText could keep reading it
		// instead of the rejection that the second send should bring.
		ShadowDialog.getLatestDialog().dismiss();
		activity.findViewById(R.id.btn_examine_coupons).performClick();
		Backend.waitUntil(() -> "该验证码已使用".equals(dialogText()));
	}

	@Test
	public void scannedCodeFillsTheField() throws Exception {
		activity.findViewById(R.id.img_btn_saoma).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// The scanner is started for a result, so its reply comes back through receiveResult
		// below.
		Intent scan = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		// The capture screen is driven by Scanner with code 81234508. Its result intent is then
		// handed back to this screen as the scan's reply.
		CaptureActivity capture = Scanner.start(scan, activity);
		Scanner.show(capture, "81234508");
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadow.receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("81234508", ((EditText) activity.findViewById(R.id.et_input_frame)).getText().toString());
	}

	/**
	 * Returns null when no dialog is showing or it has no tv_content, so a waitUntil on it keeps
	 * polling instead of failing.
	 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
		return content == null ? null : content.getText().toString();
	}
}
