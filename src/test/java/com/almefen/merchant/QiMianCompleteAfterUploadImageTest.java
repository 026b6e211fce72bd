/*
 * Tests the after-repair photo upload screen for task T3008. Two photos are added to the grid, one
 * is removed in the delete-image pager, and submitting finishes the activity. It then checks
 * GateServer's store for exactly one image row, with its type, stage and file. It also checks the
 * order's new state and the application's all-comment flag. Intents passed between activities go
 * through delivered, so they are parcelled as they would be on a device.
 */
package com.almefen.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.GridView;
import android.widget.TextView;

import com.almefen.app.MyApplication;
import com.almefen.testing.Backend;
import com.almefen.testing.Photos;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.GateServer;

@RunWith(RobolectricTestRunner.class)
public class QiMianCompleteAfterUploadImageTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void afterRepairPhotosAreStoredAndFinishTheOrderAfterOneIsDeleted() throws Exception {
		Backend.login();
		Photos.sdCard();
		File photo = Photos.inGallery("repaired.png");
		QiMianCompleteAfterUploadImage activity = Robolectric.buildActivity(QiMianCompleteAfterUploadImage.class,
				new Intent().putExtra("task_id", "T3008").putExtra("book_code", "81234508")).setup().get();

		GridView grid = activity.findViewById(R.id.gv_addImage);
		Photos.addTwo(activity, grid, photo);

		grid.performItemClick(null, 0, 0);
		// Tapping the first grid item starts the delete pager for a result. Its request intent is
		// kept so the result can be delivered back against it.
		ShadowActivity.IntentForResult pager = shadowOf(activity).getNextStartedActivityForResult();
		CommentDeleteImageActivity delete = Robolectric.buildActivity(CommentDeleteImageActivity.class, delivered(pager.intent))
				.setup().get();
		assertEquals("1/2", ((TextView) delete.findViewById(R.id.tv_indicator)).getText().toString());
		delete.findViewById(R.id.img_delete).performClick();
		assertEquals("1/1", ((TextView) delete.findViewById(R.id.tv_indicator)).getText().toString());
		delete.findViewById(R.id.title_left).performClick();
		shadowOf(activity).receiveResult(pager.intent, shadowOf(delete).getResultCode(),
				delivered(shadowOf(delete).getResultIntent()));
		// After the deletion the grid still counts two items, while only one image row is stored
		// below. The count is one more than the photos, as in the lacquer test.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("file://" + photo.getPath(), grid.getAdapter().getItem(0));

		activity.findViewById(R.id.btn_examine_coupons).performClick();
		// Submitting asks for confirmation first. The ok button sends the upload, and the activity
		// finishes once the upload is done.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		Backend.waitUntil(activity::isFinishing);
		List<JSONObject> images = GateServer.store().rows("orderImages", "TASK_ID", "T3008");
		assertEquals(1, images.size());
		assertEquals("free-car-qm-repaired", images.get(0).getString("TYPE"));
		assertEquals("after", images.get(0).getString("STAGE"));
		assertTrue(GateServer.store().file(images.get(0).getString("FILE")) != null);
		assertEquals("srvok", GateServer.store().find("orders", "TASK_ID", "T3008").getString("ORDER_STATE"));
		assertTrue(MyApplication.ordersAllCommentSuccess);
	}

	/** The intent as another activity gets it: a copy through a parcel. */
	private static Intent delivered(Intent intent) {
		// Writing to a parcel and reading it back gives a separate Intent, so extras must survive
		// parcelling as they do between real activities. The parcel is recycled once it has been
		// read.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
