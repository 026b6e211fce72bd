/*
 * Follows a booking code from a scan to its verification on the photo-upload screen. Three slots
 * are filled by camera and gallery, a mileage is typed, and the confirm dialog is accepted. The
 * test then checks that the store marks the booking used, records the car's mileage, and keeps
 * three images, each with a stored file. A second test recreates the screen between choosing the
 * camera and the photo coming back, and checks that the slot is still filled.
 */
package com.almefen.quickmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.almefen.configuration.UserMessage;
import com.almefen.merchant.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GateServer;

@RunWith(RobolectricTestRunner.class)
public class UploadImagesActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void scannedFreeProductBookingIsVerifiedWithItsThreePhotos() throws Exception {
		Backend.login();
		UserMessage.setUserName(RuntimeEnvironment.getApplication(), Backend.USER);
		Photos.sdCard();
		File vin = Photos.inGallery("vin.png");
		File mile = Photos.inGallery("mile.png");

		// Scanning 81234507 routes to this screen, with "10000" in the NEXT_MILE extra.
		Intent open = Scanner.scan("81234507");
		assertEquals(UploadImagesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10000", open.getStringExtra("NEXT_MILE"));
		UploadImagesActivity activity = Robolectric.buildActivity(UploadImagesActivity.class, open).setup().get();

		// Slot 1 takes a camera photo and slots 2 and 3 take gallery picks; this order matches the
		// three image types the store must hold afterwards.
		activity.findViewById(R.id.fl_select1).performClick();
		Photos.choose(R.id.dialog_user_photo);
		Photos.takePhoto(activity);
		activity.findViewById(R.id.fl_select2).performClick();
		Photos.choose(R.id.dialog_user_Album);
		Photos.pick(activity, vin);
		activity.findViewById(R.id.fl_select3).performClick();
		Photos.choose(R.id.dialog_user_Album);
		Photos.pick(activity, mile);
		((EditText) activity.findViewById(R.id.et_input_frame)).setText("12000");
		// Drains the queue of started intents so that Backend.started below sees the detail screen
		// rather than a camera or picker intent.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the camera and picker intents
		}
		activity.findViewById(R.id.btn_examine_coupons).performClick();
		// The confirm dialog's OK button sends the verification.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();

		Intent detail = Backend.started(activity);
		assertEquals(OrderDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("T3007", new JSONObject(detail.getStringExtra("jsonObject")).getString("TASK_ID"));
		JSONObject order = GateServer.store().find("orders", "TASK_ID", "T3007");
		assertEquals("yes", order.getString("BOOK_CODE_USED"));
		assertEquals("12000", GateServer.store().find("cars", "CAR_ID", "辽A77881").getString("CAR_MILE"));
		// Each type is appended with a trailing space, so the expected string also sets the order
		// in which the store must return them: head, vincode, mile.
		String types = "";
		for (JSONObject image : GateServer.store().rows("orderImages", "TASK_ID", "T3007")) {
			types += image.getString("TYPE") + " ";
			// Each image row must name a file that the store holds.
			assertEquals(true, GateServer.store().file(image.getString("FILE")) != null);
		}
		assertEquals("free-car-head free-car-vincode free-car-mile ", types);
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedFillsItsSlot() throws Exception {
		Backend.login();
		Photos.sdCard();
		// Built from a plain intent carrying only task_id, since no scan is needed to test the
		// slot.
		ActivityController<UploadImagesActivity> screen = Robolectric.buildActivity(UploadImagesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadImagesActivity.class).putExtra("task_id", "T3007")).setup();
		screen.get().findViewById(R.id.fl_select2).performClick();
		Photos.choose(R.id.dialog_user_photo);
		// Recreating between choosing the camera and the photo's return checks that the chosen
		// slot survives; the photo is delivered to the new instance.
		screen.recreate();
		Photos.takePhoto(screen.get());
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.iv_select2).getVisibility());
	}
}
