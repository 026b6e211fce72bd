package com.almefen.serving;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.testing.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service tags, started by an explicit intent after log-in and the dashboard figures. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void promisedServicesShowInColourTheOthersGrey() throws Exception {
		// This must come before buildActivity so the Application already holds the log-in details
		// and figures when the screen is set up.
		Backend.dashboard();
		ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_service);
		int[] icons = {R.drawable.img_shang, R.drawable.img_qu_gray, R.drawable.img_pei, R.drawable.img_tui_gray,
				R.drawable.img_zhuan_gray, R.drawable.img_yu};
		// Checking the count first means an extra or missing service fails here, before the loop
		// indexes rows.
		assertEquals(icons.length, list.getChildCount());
		for (int i = 0; i < icons.length; i++) {
			TextView row = (TextView) list.getChildAt(i);
			// Index 0 of getCompoundDrawables is the left drawable, and its shadow gives the
			// resource it was made from. The row text is the failure message, so a mismatch names
			// the row.
			assertEquals(row.getText().toString(), icons[i], shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
		}
		assertEquals("上门服务", ((TextView) list.getChildAt(0)).getText().toString());
	}
}
