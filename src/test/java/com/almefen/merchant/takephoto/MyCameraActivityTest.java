/*
 * Runs the shared scenarios of MyCameraNewActivityTest against MyCameraActivity, which is built on
 * a different CameraView. Taking and uploading a photo and another merchant's order reuse the
 * helpers unchanged. The camera test records open and close callbacks instead of asking the view
 * whether it is open.
 */
package com.almefen.merchant.takephoto;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.almefen.merchant.R;
import com.almefen.testing.Backend;
import com.google.android.cameraview.CameraView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older camera screen, started like the guided one. */
@RunWith(RobolectricTestRunner.class)
public class MyCameraActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void aPictureOfTheChosenTypeIsUploadedStoredAndCounted() throws Exception {
		MyCameraNewActivityTest.takeAndUpload(MyCameraNewActivityTest.start(MyCameraActivity.class));
	}

	@Test
	public void anOrderOfAnotherMerchantOrAnUnreadableReplyIsToldAndSurvivesATurn() throws Exception {
		// After the order error, the screen's listener is given a reply it cannot parse, and it
		// must show the data-failure toast.
		MyCameraNewActivityTest.anotherMerchantsOrder(MyCameraActivity.class).abSoapUpdateListener.onSuccess(200, "系统繁忙");
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCameraIsStoppedWhileTheScreenIsAwayAndOnATurn() throws Exception {
		ActivityController<MyCameraActivity> camera = MyCameraNewActivityTest.loaded(
				MyCameraNewActivityTest.open(MyCameraActivity.class, "T3102"));
		List<String> seen = new ArrayList<>();
		((CameraView) camera.get().findViewById(R.id.cameraview)).addCallback(new CameraView.Callback() {
			@Override
			public void onCameraOpened(CameraView view) {
				seen.add("opened");
			}

			@Override
			public void onCameraClosed(CameraView view) {
				seen.add("closed");
			}
		});
		// Pausing closes the camera and resuming opens it again. This gives the first two entries.
		camera.pause().resume();
		MyCameraNewActivityTest.rotate(camera);
		// The final closed comes from the old instance being torn down by the rotation. The new
		// instance's view has no callback, so its opening is not seen.
		assertEquals(Arrays.asList("closed", "opened", "closed"), seen);
		// The recreated screen still builds all four top tiles of order T3102.
		assertEquals(4, ((GridView) camera.get().findViewById(R.id.gridview2)).getAdapter().getCount());
	}
}
