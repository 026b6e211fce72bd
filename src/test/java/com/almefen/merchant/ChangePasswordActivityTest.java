/*
 * Drives the change-password screen end to end against the Backend started once for the class. It
 * logs in, opens the screen from the dashboard tile, and checks the local validation toasts. It
 * then checks a server change that is rejected and one that is accepted. After success it checks
 * the password stored in GateServer's store, that the remembered password was cleared, and that
 * only the new password logs in. Saved user info is cleared before each test so no remembered
 * login carries over between tests.
 */
package com.almefen.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.almefen.configuration.UserMessage;
import com.almefen.testing.Backend;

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

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Before
	public void forget() {
		UserMessage.clearUserInfoMessage(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills the three password fields and taps confirm. One activity is reused, so each call
	 * overwrites the previous entries.
	 */
	private static void type(ChangePasswordActivity a, String current, String fresh, String again) {
		((EditText) a.findViewById(R.id.et_current_password)).setText(current);
		((EditText) a.findViewById(R.id.et_new_password)).setText(fresh);
		((EditText) a.findViewById(R.id.et_confirm_new_password)).setText(again);
		a.findViewById(R.id.btn_affirm).performClick();
	}

	@Test
	public void theNewPasswordIsStoredAndTheOldOneNoLongerLogsIn() throws Exception {
		MainActivity main = LoginActivityTest.dashboard(Backend.USER, Backend.PASS);
		main.findViewById(R.id.tv_modifer).performClick();
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Empty and mismatched new passwords are rejected locally, so their toasts are read
		// straight away without waiting.
		type(a, Backend.PASS, "", "");
		assertEquals("请设置新密码", ShadowToast.getTextOfLatestToast());
		type(a, Backend.PASS, "abc789", "abc788");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, "999999", "abc789", "abc789");
		// A wrong current password is judged by the server, so its toast arrives later, and the
		// screen must stay open afterwards.
		Backend.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		type(a, Backend.PASS, "abc789", "abc789");
		Backend.waitUntil(a::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc789", GateServer.store().find("users", "USER_ID", Backend.USER).optString("PASS"));
		assertEquals("", UserMessage.getUserPassword(a));

		LoginActivity login = LoginActivityTest.launch();
		LoginActivityTest.type(login, Backend.USER, Backend.PASS);
		Backend.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		LoginActivityTest.dashboard(Backend.USER, "abc789");
	}
}
