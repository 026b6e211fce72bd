/*
 * Saves a two-image gallery under merchantImgs through the storage module, with the start index 1,
 * and opens the image viewer on it. The first image sits under key IMAGE and the second under
 * PATH. The test checks that the viewer starts on the second image and that its indicator counts
 * from one. It then long-presses that page, chooses the first menu entry and waits for the toast
 * that names the saved path. Finally it compares the saved file with the server's copy.
 */
package com.almefen.merchant.picturedetail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.merchant.module.WXStorageModule;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.Utils;
import com.almefen.testing.Backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

@RunWith(RobolectricTestRunner.class)
public class ShowImageDetailsActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void showsTheStoredImagesAtTheIndexAndALongPressSavesTheShownOne() throws Exception {
		Backend.login("merchant02", "654321");
		Activity page = Robolectric.setupActivity(Activity.class);
		// The plain activity plays the Weex page: it becomes the host's current context and gets
		// the SD card folders before anything is stored or saved.
		Constants.crtContext = page;
		Utils.createSDCardFile(page);
		String files = System.getProperty("merchant.server") + "/daappgate/files/";
		new WXStorageModule().setItem("merchantImgs", new JSONObject().put("index", 1).put("images", new JSONArray()
				.put(new JSONObject().put("IMAGE", files + "order-t3102-head.png"))
				.put(new JSONObject().put("PATH", files + "order-t3102-qb-1.png"))).toString(), null);
		ShowImageDetailsActivity viewer = Robolectric.buildActivity(ShowImageDetailsActivity.class,
				new Intent(page, ShowImageDetailsActivity.class)).setup().get();
		ImageViewTouchViewPager pager = viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// The indicator is index plus one over the image count, so index 1 of two images reads
		// 2/2.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_indicator)).getText().toString());

		// The page for index 1 carries the tag image#1. Long-pressing it targets the image on
		// screen.
		pager.findViewWithTag("image#1").performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Saving runs off the main thread. Each pass idles the main looper 100 ms so posted toasts
		// appear, and the loop stops once the toast starts with the saved prefix.
		Backend.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至");
		});
		// The rest of the toast after that prefix is the full path of the saved file.
		String saved = ShadowToast.getTextOfLatestToast().substring("图片已保存至".length());
		assertTrue(saved.startsWith(Constants.saveImagesFilePath.toString()));
		// The bytes match the PATH entry's file, so the image on screen was saved and not the
		// first one.
		assertArrayEquals(GateServer.store().file("order-t3102-qb-1.png"), Files.readAllBytes(Paths.get(saved)));
	}
}
