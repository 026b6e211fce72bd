package com.almefen.merchant.takephoto;

import com.almefen.testing.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
