/*
 * Drives the guided camera screen for order T3102 and holds the helpers that MyCameraActivityTest
 * reuses. The helpers work in layers: open logs in and starts the screen with the login fields and
 * a task id, loaded waits until the bottom grid has an adapter, and start combines both. Tests
 * then pick a type tile, take a picture, wait for the confirm panel, confirm, and check the tile
 * counts and the orderImages rows on the gate server. They cover uploading, replacing, a stale
 * token, deleting through the viewer, lifecycle and rotation, and another merchant's order.
 */
package com.almefen.merchant.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.almefen.merchant.R;
import com.almefen.merchant.picturedetail.ShowImageDetailsDelActivity;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.Utils;
import com.almefen.testing.Backend;
import com.otaliastudios.cameraview.CameraView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GateServer;

/** The guided camera of order T3102 (types: 车牌号, 车架号, 行驶公里数; 1 plate photo, front-bumper photos). */
@RunWith(RobolectricTestRunner.class)
public class MyCameraNewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	/** Logs in, then starts the screen from a Weex page as WXEventModule.uploadImageQimian does, and waits for its grids. */
	static <T extends Activity> T start(Class<T> screen) throws Exception {
		// Always uses order T3102. Returns the activity once its bottom grid is filled.
		return loaded(open(screen, "T3102")).get();
	}

	/** The same start for order taskId, not waiting for the grids. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, String taskId) throws Exception {
		// The login reply supplies the session fields that the screen expects as intent extras.
		JSONObject login = Backend.login("merchant02", "654321");
		Activity page = Robolectric.setupActivity(Activity.class);
		Constants.crtContext = page;
		Utils.createSDCardFile(page);
		Intent toCeta = new Intent(page, screen);
		// Copies all four login fields. getString throws if the reply lacks any one of them.
		for (String key : new String[] {"PROV_SID", "PROV_UUID", "TOKEN", "USER_ID"}) {
			toCeta.putExtra(key, login.getString(key));
		}
		toCeta.putExtra("TASK_ID", taskId);
		// setup runs create, start and resume, so the screen starts loading its order at once.
		return Robolectric.buildActivity(screen, toCeta).setup();
	}

	static <T extends Activity> ActivityController<T> loaded(ActivityController<T> camera) throws Exception {
		// The bottom grid gets an adapter only once the order's data has arrived. For another
		// merchant's order it stays null.
		Backend.waitUntil(() -> ((GridView) camera.get().findViewById(R.id.gridview)).getAdapter() != null);
		return camera;
	}

	/** The device turned to landscape. */
	static void rotate(ActivityController<?> camera) {
		// Copies the current configuration so that only the orientation differs. After the change,
		// camera.get() returns the recreated instance.
		Configuration landscape = new Configuration(camera.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		camera.configurationChange(landscape);
	}

	/** An order of another merchant: the server's message, and the screen survives a turn. */
	static <T extends Activity> T anotherMerchantsOrder(Class<T> screen) throws Exception {
		ActivityController<T> camera = open(screen, "T3001");
		// Waits for the server's rejection message for order T3001 to be toasted.
		Backend.waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		rotate(camera);
		// The turned screen has still not built its grid.
		assertNull(((GridView) camera.get().findViewById(R.id.gridview)).getAdapter());
		return camera.get();
	}

	static String text(GridView grid, int position, int id) {
		TextView view = grid.getAdapter().getView(position, null, grid).findViewById(id);
		// A fresh tile view is built for each call. A hidden label reads as the empty string, so a
		// tile with no count compares as "".
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** Lets the screen's delayed steps run too. */
	static void waitFor(View view) throws InterruptedException {
		Backend.waitUntil(() -> {
			// Each pass idles the main looper 500 ms so delayed posted steps run. The wait ends
			// once the view shows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return view.getVisibility() == View.VISIBLE;
		});
	}

	/** Takes a picture of the first bottom type, confirms it and checks it reached the tile and the server. */
	static void takeAndUpload(Activity camera) throws Exception {
		GridView top = camera.findViewById(R.id.gridview2);
		GridView bottom = camera.findViewById(R.id.gridview);
		// The top grid has four tiles: the first is the plate type with one photo, and the fourth
		// is the more tile.
		assertEquals(4, top.getAdapter().getCount());
		assertEquals("车牌号", text(top, 0, R.id.ItemText2));
		assertEquals("1", text(top, 0, R.id.ItemText));
		assertEquals("更多", text(top, 3, R.id.ItemText2));
		// Remembers the first bottom type's count before shooting. It must be numeric, or parseInt
		// below fails.
		String photos = text(bottom, 0, R.id.ItemText);

		camera.findViewById(R.id.take_picture).performClick();
		// With no type chosen, the shutter only toasts a request to choose one.
		assertEquals("请先选择拍照类型", ShadowToast.getTextOfLatestToast());

		bottom.performItemClick(null, 0, 0);
		camera.findViewById(R.id.take_picture).performClick();
		// The confirm panel use_rl appears once the picture is taken.
		waitFor(camera.findViewById(R.id.use_rl));
		camera.findViewById(R.id.confirm).performClick();
		// The tile's count must rise by exactly one. Example: "2" becomes "3".
		Backend.waitUntil(() -> String.valueOf(Integer.parseInt(photos) + 1).equals(text(bottom, 0, R.id.ItemText)));

		List<JSONObject> rows = GateServer.store().rows("orderImages", "TASK_ID", "T3102");
		// The newest T3102 row is the upload. It has the first bottom type and its file is on the
		// server.
		JSONObject stored = rows.get(rows.size() - 1);
		assertEquals("free-car-qm-qb", stored.getString("TYPE"));
		assertNotNull(GateServer.store().file(stored.getString("FILE")));

		// A second photo of a named type replaces the first, on the tile and on the server.
		assertTrue(top.getChildAt(0).getWidth() > 0 && bottom.getChildAt(0).getWidth() > 0);
		top.performItemClick(null, 0, 0);
		camera.findViewById(R.id.take_picture).performClick();
		waitFor(camera.findViewById(R.id.use_rl));
		camera.findViewById(R.id.confirm).performClick();
		// The plate type already had row I5001. Its removal shows the new photo replaced it.
		Backend.waitUntil(() -> GateServer.store().find("orderImages", "SID", "I5001") == null);
		waitFor(camera.findViewById(R.id.take_picture_rl));
		// After replacing, the plate tile still counts one, and the server holds one row of that
		// type.
		assertEquals("1", text(top, 0, R.id.ItemText));
		assertEquals(1, GateServer.store().rows("orderImages", "TYPE", "free-car-head").size());
	}

	@Test
	public void aPictureOfTheChosenTypeIsUploadedStoredAndCounted() throws Exception {
		takeAndUpload(start(MyCameraNewActivity.class));
	}

	@Test
	public void anOrderOfAnotherMerchantOrAnUnreadableReplyIsToldAndSurvivesATurn() throws Exception {
		anotherMerchantsOrder(MyCameraNewActivity.class).abSoapUpdateListener.onSuccess(200, "系统繁忙");
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCameraIsClosedWhileTheScreenIsAwayAndOnATurn() throws Exception {
		ActivityController<MyCameraNewActivity> camera = loaded(open(MyCameraNewActivity.class, "T3102"));
		// Holds the first instance's view, which the rotation tears down.
		CameraView view = camera.get().findViewById(R.id.cameraview);
		camera.pause();
		assertFalse(view.isOpened());
		camera.resume();
		assertTrue(view.isOpened());
		rotate(camera);
		assertFalse(view.isOpened());
		// The recreated instance has its own opened camera.
		assertTrue(((CameraView) camera.get().findViewById(R.id.cameraview)).isOpened());
		assertEquals(4, ((GridView) camera.get().findViewById(R.id.gridview2)).getAdapter().getCount());
	}

	@Test
	public void aPictureSentWithAStaleTokenIsNeitherStoredNorCounted() throws Exception {
		MyCameraNewActivity camera = start(MyCameraNewActivity.class);
		GridView bottom = camera.findViewById(R.id.gridview);
		String photos = text(bottom, 1, R.id.ItemText);
		// A second login issues fresh credentials, so the token already in the screen's intent is
		// stale.
		Backend.login("merchant02", "654321");
		bottom.performItemClick(null, 1, 1);
		camera.findViewById(R.id.take_picture).performClick();
		waitFor(camera.findViewById(R.id.use_rl));
		camera.findViewById(R.id.confirm).performClick();
		waitFor(camera.findViewById(R.id.take_picture_rl));
		// The second type's count is unchanged and no row of that type was stored.
		assertEquals(photos, text(bottom, 1, R.id.ItemText));
		assertNull(GateServer.store().find("orderImages", "TYPE", "free-car-qm-hb"));
	}

	@Test
	public void deletingAPhotoInTheViewerRemovesItOnTheServerAndFromTheTile() throws Exception {
		MyCameraNewActivity camera = start(MyCameraNewActivity.class);
		GridView bottom = camera.findViewById(R.id.gridview);
		int photos = Integer.parseInt(text(bottom, 0, R.id.ItemText));
		bottom.performItemClick(null, 0, 0);
		camera.findViewById(R.id.godetail).performClick();
		// godetail starts the viewer for a result. Its intent is taken from the shadow and the
		// viewer is built from it by hand.
		Intent toViewer = shadowOf(camera).getNextStartedActivityForResult().intent;
		ShowImageDetailsDelActivity viewer = Robolectric.buildActivity(ShowImageDetailsDelActivity.class, toViewer).setup().get();
		// The viewer starts at the first photo, out of the tile's count.
		assertEquals("1/" + photos, ((TextView) viewer.findViewById(R.id.tv_indicator)).getText().toString());

		viewer.findViewById(R.id.delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
		confirm.findViewById(R.id.choose_oks).performClick();
		Backend.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the photo shown, I5002, is deleted. I5003 of the same order remains.
		assertNull(GateServer.store().find("orderImages", "SID", "I5002"));
		assertNotNull(GateServer.store().find("orderImages", "SID", "I5003"));

		viewer.findViewById(R.id.back).performClick();
		// Robolectric does not route results between activities built separately, so the viewer's
		// result code and intent are delivered to the camera explicitly.
		shadowOf(camera).receiveResult(toViewer, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		// The returned result lowers the tile's count by one.
		assertEquals(String.valueOf(photos - 1), text(bottom, 0, R.id.ItemText));
	}
}
