/*
 * Checks the QR scanner after log-in. Codes the server refuses must show its message as a toast,
 * with the scanner staying open and starting nothing. A code it accepts must open the upload
 * screen.
 */
package com.almefen.zbar.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almefen.quickmark.UploadImagesActivity;
import com.almefen.testing.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void usedOrUnknownCodeShowsTheServersMessageAndScanningGoesOn() throws Exception {
		Backend.login();
		CaptureActivity capture = Scanner.start(new Intent(), null);
		Scanner.show(capture, "81234501");
		// waitUntil keeps running the main looper until a toast with exactly this text is the
		// latest one.
		Backend.waitUntil(() -> "该验证码已使用".equals(ShadowToast.getTextOfLatestToast()));
		Scanner.show(capture, "11112222");
		Backend.waitUntil(() -> "验证码不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After two refusals, the scanner must neither be finishing nor have sent any intent.
		assertFalse(capture.isFinishing());
		assertNull(shadowOf(capture).peekNextStartedActivity());

		Scanner.show(capture, "81234507");
		// Backend.started waits for the intent sent after the third code and returns it.
		assertEquals(UploadImagesActivity.class.getName(), Backend.started(capture).getComponent().getClassName());
	}
}
