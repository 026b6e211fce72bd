/*
 * A Robolectric test of the photo viewer, after a login. It opens order T3003's detail and taps
 * the first photo of its second gallery, then starts the screen that tap launched. The viewer must
 * open on that photo with the indicator at 1/2. Its HD URL list must end with the order's second
 * photo, and paging to it must update the indicator to 2/2.
 */
package com.almefen.lookphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almefen.merchant.R;
import com.almefen.ordernew.OrderDetailNewActivity;
import com.almefen.ordernew.OrderDetailNewActivityTest;
import com.almefen.testing.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo viewer, opened by tapping a photo of the order detail. */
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

	@Before
	public void login() throws Exception {
		Backend.login();
	}

	@Test
	public void opensOnTheTappedPhotoAndSwipingShowsTheNext() throws Exception {
		OrderDetailNewActivity order = OrderDetailNewActivityTest.open("T3003", "13900000013");
		GridView after = (GridView) order.findViewById(R.id.gallery2);
		// The tap is given a freshly inflated view of item 0 with position 0.
		after.performItemClick(after.getAdapter().getView(0, null, after), 0, 0);
		Intent started = shadowOf(order).getNextStartedActivity();
		assertEquals(ShowImageDetailsActivity.class.getName(), started.getComponent().getClassName());
		ShowImageDetailsActivity a = Robolectric.buildActivity(ShowImageDetailsActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		TextView indicator = (TextView) a.findViewById(R.id.tv_indicator);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1/2", indicator.getText().toString());
		// The second HD URL ends with the order's second photo path.
		assertTrue(started.getStringArrayListExtra("imageUrlHD").get(1).endsWith("/files/order-t3003-after-2.png"));
		// Changing the pager's page must update the indicator text.
		pager.setCurrentItem(1);
		assertEquals("2/2", indicator.getText().toString());
	}
}
