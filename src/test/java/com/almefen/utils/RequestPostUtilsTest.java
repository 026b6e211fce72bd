package com.almefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ab.global.AbAppConfig;
import com.ab.soap.AbSoapListener;
import com.ab.soap.AbSoapUtil;
import com.almefen.configuration.Constants;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GateServer;

/** RequestPostUtils.RequestPost against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestPostUtilsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("merchant.server", GateServer.start(0));
	}

	/**
	 * Clearing the property after stopping keeps a later class from reading the address of a
	 * server that is gone.
	 */
	@AfterClass
	public static void stopServer() {
		GateServer.stop();
		System.clearProperty("merchant.server");
	}

	@Test
	public void loginWithTheRightPasswordBringsBackTheLoginDetails() throws Exception {
		// With the right password, the details must echo the TOKEN and PROV_UUID from the server's
		// own store for merchant01, plus fixed sample ids.
		Result r = post("buLogin", login("123456"));
		assertEquals("success", r.event);
		JSONObject details = new JSONObject(r.content).getJSONObject("details");
		JSONObject user = GateServer.store().find("users", "USER_ID", "merchant01");
		assertEquals(user.getString("TOKEN"), details.getString("TOKEN"));
		assertEquals("P1001", details.getString("PROV_SID"));
		assertEquals("U2001", details.getString("USER_SID"));
		assertEquals("13800000001", details.getString("CUST_ID"));
		assertEquals(GateServer.store().merchant(user).getString("PROV_UUID"), details.getString("PROV_UUID"));
	}

	@Test
	public void loginWithAWrongPasswordBringsBackTheServersMessage() throws Exception {
		// A refused log-in still arrives through onSuccess. The refusal lives only in the JSON: a
		// nonzero code (a missing code reads as -3) and the server's message.
		Result r = post("buLogin", login("wrong"));
		assertEquals("success", r.event);
		assertNotEquals(0, new JSONObject(r.content).optInt("code", -3));
		assertEquals("用户名或密码错误", new JSONObject(r.content).getString("message"));
	}

	@Test
	public void aStaleTokenEndsInOnTokenFail() throws Exception {
		// The test expects the second log-in to replace the first token. A reply with code 100 to
		// the old token is routed by the client to onTokenFail, while the new token gets code 0.
		JSONObject first = new JSONObject(post("buLogin", login("123456")).content).getJSONObject("details");
		JSONObject second = new JSONObject(post("buLogin", login("123456")).content).getJSONObject("details");
		assertEquals("tokenFail", post("buSumInfo", sumInfo(first)).event);
		Result r = post("buSumInfo", sumInfo(second));
		assertEquals("success", r.event);
		assertEquals(0, new JSONObject(r.content).getInt("code"));
	}

	@Test
	public void anUnreachableServerEndsInOnFailureWithConnectException() throws Exception {
		// Binding port 0 gives a free local port, and closing the socket at the end of the try
		// leaves nothing listening there, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			Constants.URL = "http://127.0.0.1:" + socket.getLocalPort() + "/daappgate/GateService?wsdl";
		}
		Result r = post("buLogin", login("123456"));
		assertEquals("failure", r.event);
		// A refused connection maps to 600 with the CONNECT_EXCEPTION text, rather than the
		// generic 900 failure.
		assertEquals(600, r.status);
		assertEquals(AbAppConfig.CONNECT_EXCEPTION, r.content);
	}

	private static JSONObject login(String password) throws Exception {
		return new JSONObject().put("USER_ID", "merchant01").put("PASS", password).put("LOGIN_SOURCE", "Android");
	}

	private static JSONObject sumInfo(JSONObject login) throws Exception {
		return new JSONObject().put("PROV_SID", login.getString("PROV_SID"))
				.put("PROV_UUID", login.getString("PROV_UUID")).put("TOKEN", login.getString("TOKEN"));
	}

	/** Sends the call as the app does, waits for the worker and runs the main looper until onFinish. */
	private static Result post(String service, JSONObject body) throws InterruptedException {
		Result r = new Result();
		new RequestPostUtils().RequestPost(service, body, AbSoapUtil.getInstance(RuntimeEnvironment.getApplication()), r);
		// The loop runs at most 1000 rounds of 10 ms, about 10 s. The sleep lets the worker thread
		// run, and idling the main looper runs the onStart and result callbacks it posted there.
		for (int i = 0; i < 1000 && !r.finished; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// onFinish is checked first because it comes last; onStart must also have run.
		assertTrue("no onFinish within 10 s", r.finished);
		assertTrue("no onStart", r.started);
		return r;
	}

	/**
	 * Holds only the latest callback. For onTokenFail, status and content keep their defaults of 0
	 * and null.
	 */
	private static class Result extends AbSoapListener {
		boolean started;
		boolean finished;
		String event;
		int status;
		String content;

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			event = "success";
			status = statusCode;
			this.content = content;
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			event = "failure";
			status = statusCode;
			this.content = content;
		}

		@Override
		public void onTokenFail() {
			event = "tokenFail";
		}

		@Override
		public void onFinish() {
			finished = true;
		}
	}
}
