/*
 * Exercises the Weex event module as the first page's host calls it. A JSCallback appends each
 * answer to a list, and answer() pumps the main looper until one arrives, then removes the oldest.
 * Before each test Pages is reset and a first page is pushed and rendered. That gives root, the
 * MainActivity whose intents and dialogs are checked, and the module bound to it. Tests cover
 * service requests, dialogs and loading, image capture, picking, upload, Base64 and QR output,
 * scanners, OCR and location set through system properties, push messages and other host actions.
 */
package com.almefen.merchant.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.almefen.app.MyApplication;
import com.almefen.merchant.R;
import com.almefen.merchant.picturedetail.ShowImageDetailsActivity;
import com.almefen.merchant.takephoto.MyCameraNewActivity;
import com.almefen.merchant.ui.MainActivity;
import com.almefen.merchant.ui.MipcaActivityCapture;
import com.almefen.merchant.ui.MipcaActivityCaptureInvoice;
import com.almefen.merchant.ui.OcrAcitvity;
import com.almefen.merchant.ui.Pages;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.DataConfig;
import com.almefen.testing.Backend;
import com.almefen.testing.Photos;
import com.almefen.zbar.scan.Scanner;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.weex.bridge.JSCallback;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.GateServer;

/** The module's methods called as the Weex host calls them from the first page; answers recorded. */
@RunWith(RobolectricTestRunner.class)
public class WXEventModuleTest {

	/**
	 * Answers are kept in arrival order and answer() takes from the front, so each test must read
	 * every answer it triggers, in sequence.
	 */
	private final List<Object> answers = new ArrayList<>();
	private final JSCallback page = answers::add;
	private MainActivity root;
	private WXEventModule module;

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Before
	public void openFirstPage() throws Exception {
		Pages.reset();
		// Renders a fresh first page, so each test gets a new root activity and module with
		// nothing queued from earlier tests.
		root = Pages.rendered(Pages.push(null));
		module = Pages.module(root);
	}

	@After
	public void clearSettings() {
		System.clearProperty("baidu.ocr");
		System.clearProperty("baidu.location");
	}

	/**
	 * Builds a map from alternating keys and values. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
	 * ClassCastException.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** The next answer the page receives (delayed posts run too). */
	@SuppressWarnings("unchecked")
	private Map<String, Object> answer() throws InterruptedException {
		// Each poll advances the main looper by 20 ms, so posted and delayed callbacks run before
		// the list is checked.
		Backend.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return !answers.isEmpty();
		});
		// The cast assumes map answers, and every caller reads fields by key.
		return (Map<String, Object>) answers.remove(0);
	}

	private static void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	@Test
	public void requestPassesTheServiceCallOnAndAFailureGivesNotOk() throws Exception {
		// The buLogin params as a JSON string, reused for both the success call and the failure
		// call.
		String login = new JSONObject().put("USER_ID", Backend.USER).put("PASS", Backend.PASS).put("LOGIN_SOURCE", "Android").toString();
		module.request(map("CODE", "buLogin", "PARAMS", login), page);
		Map<String, Object> reply = answer();
		assertEquals(true, reply.get("ok"));
		assertEquals(Backend.USER, new JSONObject((String) reply.get("data")).getJSONObject("details").getString("USER_ID"));

		String url = Constants.URL;
		// Points the service URL at port 1 on the local host so the request fails. The finally
		// block restores the original URL so later tests reach the Backend again.
		Constants.URL = "http://127.0.0.1:1/daappgate/GateService?wsdl";
		try {
			module.request(map("CODE", "buLogin", "PARAMS", login), page);
			assertEquals(false, answer().get("ok"));
		} finally {
			Constants.URL = url;
		}
	}

	@Test
	public void alertAnswersOkOrCancelAndLoadingShowsUntilRemoved() throws Exception {
		module.alert(map("title", "提示", "message", "确定提交吗？", "okTitle", "确定", "cancelTitle", "取消"), page);
		assertEquals("确定提交吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		// Ok and cancel each produce one answer, with result ok or cancel.
		assertEquals("ok", answer().get("result"));
		module.alert(map("title", "提示", "message", "确定提交吗？", "okTitle", "确定", "cancelTitle", "取消"), page);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
		assertEquals("cancel", answer().get("result"));

		// loading shows the shared Constants.loading dialog, and rmloading hides that same dialog.
		module.loading(null);
		assertTrue(Constants.loading.isShowing());
		module.rmloading();
		assertFalse(Constants.loading.isShowing());
	}

	@Test
	public void imagesAreTakenPickedUploadedEncodedAndMadeIntoQrCodes() throws Exception {
		JSONObject login = Backend.login("merchant02", "654321");
		Photos.sdCard();
		// Permissions are granted up front, and the capture intent is expected right after the
		// camera option is chosen.
		grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		module.chooseImage(map("type", "one", "hadcount", "0", "address", "上海市黄浦区"), page);
		Photos.choose(R.id.dialog_user_photo);
		ShadowActivity.IntentForResult camera = shadowOf(root).getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(MyApplication.mImageCaptureUri.getPath());
		// The capture writes to the URI the application holds. A fixture image is copied there
		// before the OK result is delivered with no data.
		Files.copy(new File("stubs/standin/files/merchant-p1001.png").toPath(), shot.toPath());
		shadowOf(root).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("file://" + shot), answer().get("localIds"));

		File gallery = Photos.inGallery("a.jpg");
		module.chooseImage(map("type", "more", "hadcount", "1"), page);
		Photos.choose(R.id.dialog_user_Album);
		Photos.pick(root, gallery);
		assertEquals(Arrays.asList("file://" + gallery), answer().get("localIds"));

		int stored = GateServer.store().rows("orderImages", "TASK_ID", "T3102").size();
		// Each row is a token, a task id and the expected errMsg. A valid upload gives ok, an
		// expired token gives lose, and an unknown task gives fail. Only the first row stores an
		// image, as the count after the loop shows.
		for (String[] c : new String[][] { { login.getString("TOKEN"), "T3102", "ok" }, { "expired", "T3102", "lose" },
				{ login.getString("TOKEN"), "T9999", "fail" } }) {
			module.uploadImage(map("localIds", new JSONArray().put("file://" + shot), "types", new JSONArray().put("车牌号"),
					"PROV_SID", login.getString("PROV_SID"), "TOKEN", c[0], "TASK_ID", c[1]), page);
			assertEquals(c[2], answer().get("errMsg"));
		}
		assertEquals(stored + 1, GateServer.store().rows("orderImages", "TASK_ID", "T3102").size());

		module.getImgBase64Str(map("image", "file://" + shot), page);
		byte[] jpeg = Base64.decode((String) answer().get("ImgBase64"), Base64.DEFAULT);
		// The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the PNG fixture comes back
		// encoded as JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);

		module.makeCodeImage(map("code", "T3102"), page);
		// The answer is a file URI. Stripping the scheme gives a path, and ZXing decodes that
		// image back to the same code.
		BufferedImage qr = ImageIO.read(new File(((String) answer().get("image")).replace("file://", "")));
		int[] rgb = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
		assertEquals("T3102", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), rgb)))).getText());

		module.goPictureDetails(map(), page);
		assertEquals(ShowImageDetailsActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		module.uploadImageQimian(map("PROV_SID", "P1", "PROV_UUID", "U1", "TOKEN", "t", "USER_ID", "merchant02", "TASK_ID", "T3102"), page);
		Intent qimian = shadowOf(root).getNextStartedActivity();
		assertEquals(MyCameraNewActivity.class.getName(), qimian.getComponent().getClassName());
		assertEquals("T3102", qimian.getStringExtra("TASK_ID"));
	}

	@Test
	public void scannersHandTheDecodedCodeBack() throws Exception {
		grant(Manifest.permission.CAMERA);
		Backend.login();
		// The calls differ in their screen: the first two open MipcaActivityCapture, and the
		// invoice call opens its subclass.
		module.scanQRCodeNew(map("title", "扫码核销", "content", "", "input_content", "", "button", ""), page);
		scan(MipcaActivityCapture.class, "81234501");
		module.scanQRCode(page);
		scan(MipcaActivityCapture.class, "81234507");
		module.scanQRCodeInvoice(page);
		scan(MipcaActivityCaptureInvoice.class, "INV-0001");
	}

	/**
	 * Reads the intent the previous module call started and builds that scanner. It then shows the
	 * scanner the code and expects the same code back as resultStr, with the scanner finishing.
	 */
	private void scan(Class<? extends MipcaActivityCapture> scanner, String code) throws Exception {
		Intent sent = shadowOf(root).getNextStartedActivity();
		assertEquals(scanner.getName(), sent.getComponent().getClassName());
		MipcaActivityCapture capture = Robolectric.buildActivity(scanner, sent).setup().get();
		Scanner.show(capture, code);
		assertEquals(code, answer().get("resultStr"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void ocrAndLocationAnswerTheStandInsResults() throws Exception {
		// The baidu.ocr value is the text every OCR result below must carry. Recognition starts
		// only after Constants.hasGotToken is set.
		System.setProperty("baidu.ocr", "沪A12345");
		Backend.waitUntil(() -> Constants.hasGotToken);
		module.recognise(map("cardType", "carid"), page);
		photograph(root);
		Map<String, Object> plate = answer();
		assertEquals("ok", plate.get("errMsg"));
		assertEquals("沪A12345", new JSONObject((String) plate.get("result")).getJSONObject("number").getString("words"));
		module.recognise(map("cardType", "id_card"), page);
		photograph(root);
		// The id-card result is serialized with fastjson and parsed back, so idNumber is read
		// whatever object type the module put there.
		assertEquals("沪A12345", JSON.parseObject(JSON.toJSONString(answer().get("result")))
				.getJSONObject("idNumber").getString("words"));

		module.discern();
		OcrAcitvity ocr = Robolectric.buildActivity(OcrAcitvity.class, shadowOf(root).getNextStartedActivity()).setup().get();
		photograph(ocr);
		Backend.waitUntil(() -> "沪A12345".equals(((TextView) ocr.findViewById(R.id.tv_ocr_result)).getText().toString()));

		// The property is read as longitude, latitude, city and address, matching the lat of 31.23
		// and the city checked in the answer.
		System.setProperty("baidu.location", "121.47,31.23,上海市,上海市黄浦区人民大道200号");
		grant(Manifest.permission.ACCESS_FINE_LOCATION);
		module.getLocation(page);
		Map<String, Object> fix = answer();
		assertEquals("OK", fix.get("status"));
		assertEquals("上海市", fix.get("city"));
		assertEquals("31.23", fix.get("lat"));
		// With the permission denied, feeding a denied result into the root's permission handler
		// must produce a FAIL answer.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		module.getLocation(page);
		root.onRequestPermissionsResult(Constants.PERMISSION_REQUEST_CODE, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("FAIL", answer().get("status"));
	}

	/** The OCR camera the activity opened takes its picture and answers. */
	private static void photograph(Activity activity) {
		// Takes the pending request, builds the camera screen from it, and returns that screen's
		// result code and data to the caller, as a real camera round trip would.
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, sent.intent).setup().get();
		shadowOf(activity).receiveResult(sent.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void pushMessagesVersionPhoneUrlStorageKeysAndFocus() throws Exception {
		new DataConfig(root).setPushMessage("{\"title\":\"新订单\"}");
		module.bdpush(page);
		Map<String, Object> push = answer();
		assertEquals("新订单", push.get("title"));
		assertEquals("ok", push.get("errMsg"));
		// getPushMessage returns the raw stored string, and clearing it leaves an empty JSON
		// object.
		assertEquals("{\"title\":\"新订单\"}", module.getPushMessage());
		module.clearPushMessage();
		assertEquals("{}", module.getPushMessage());
		module.setPushUserid(map("custId", "C1001"));

		module.getAppVersion(page);
		assertEquals("1.0", answer().get("version"));

		grant(Manifest.permission.CALL_PHONE);
		module.phone(map("tel", "4008001234"));
		// The call is confirmed in a dialog before an ACTION_CALL intent with a tel URI is
		// started.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_oks).performClick();
		Intent call = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		module.openURL(map("url", "http://www.example.com/help"));
		assertEquals("http://www.example.com/help", shadowOf(root).getNextStartedActivity().getDataString());

		WXStorageModule storage = new WXStorageModule();
		storage.setItem("currentOrder", "{}", null);
		// After clearCurrentKey and opening a MainActivity on tabbar.js, the item must read back
		// as the string undefined.
		module.clearCurrentKey(Arrays.asList("currentOrder"));
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Uri", Pages.bundle("tabbar.js"))).setup();
		assertEquals("undefined", storage.getItem("currentOrder", null).get("data"));

		module.clearFocus();
		// The shared Constants.crtContainer view must hold focus afterwards.
		assertTrue(Constants.crtContainer.isFocused());
	}
}
