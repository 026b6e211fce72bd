/*
 * Tests verifying a scanned paint-repair code. Scanner.scan builds the intent for the code, and
 * the activity shows the order's car and count. Submitting needs a non-zero actual count and
 * photos. After confirming, it expects the order detail screen for T3008 and checks the store for
 * the used code, the actual count and two stored images.
 */
package com.almefen.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.almefen.configuration.UserMessage;
import com.almefen.ordernew.OrderDetailNewActivity;
import com.almefen.testing.Backend;
import com.almefen.testing.Photos;
import com.almefen.zbar.scan.Scanner;

import java.io.File;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

@RunWith(RobolectricTestRunner.class)
public class YanCodeLacquerSurfaceActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void scannedPaintRepairIsVerifiedWithTheCountAndPhotos() throws Exception {
		Backend.login();
		// Unlike the log-in tests, the user name is stored here directly rather than through the
		// launcher.
		UserMessage.setUserName(RuntimeEnvironment.getApplication(), Backend.USER);
		Photos.sdCard();
		File photo = Photos.inGallery("scratch.png");

		Intent open = Scanner.scan("81234508");
		YanCodeLacquerSurfaceActivity activity = Robolectric.buildActivity(YanCodeLacquerSurfaceActivity.class, open)
				.setup().get();
		assertEquals("辽B90909", ((TextView) activity.findViewById(R.id.tv_car_name)).getText().toString());
		assertEquals("3", ((TextView) activity.findViewById(R.id.textView3)).getText().toString());

		// The count starts at zero, so the first submit shows the zero-count toast. Two adds and
		// one subtract leave 1, which passes that check but then fails for lack of photos.
		activity.findViewById(R.id.btn_examine_coupons).performClick();
		assertEquals("实际漆面修复数量不能为0", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_add).performClick();
		activity.findViewById(R.id.btn_add).performClick();
		activity.findViewById(R.id.btn_jian).performClick();
		activity.findViewById(R.id.btn_examine_coupons).performClick();
		assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

		GridView grid = activity.findViewById(R.id.gv_addImage);
		Photos.addTwo(activity, grid, photo);
		// A grid count of 3 for two photos is one more than the two image rows stored at the end.
		assertEquals(3, grid.getAdapter().getCount());
		// Drains the queued intents so that the next one read is the detail screen opened after
		// submit.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the camera and picker intents
		}
		activity.findViewById(R.id.btn_examine_coupons).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();

		Intent detail = Backend.started(activity);
		assertEquals(OrderDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("T3008", new JSONObject(detail.getStringExtra("jsonObject")).getString("TASK_ID"));
		JSONObject order = GateServer.store().find("orders", "TASK_ID", "T3008");
		assertEquals("yes", order.getString("BOOK_CODE_USED"));
		assertEquals("1", order.getString("ACTUAL_COUNT"));
		assertEquals(2, GateServer.store().rows("orderImages", "TYPE", "free-car-qm").size());
	}
}
