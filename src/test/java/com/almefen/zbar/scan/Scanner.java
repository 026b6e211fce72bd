package com.almefen.zbar.scan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.almefen.testing.Backend;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** For job tests: the scanner on a camera that a test shows QR codes to. */
public final class Scanner {

	private Scanner() {
	}

	/** Starts the scanner with the intent its caller sent (for a result when caller is not null), camera allowed. */
	public static CaptureActivity start(Intent intent, Activity caller) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		if (caller != null) {
			shadowOf(capture).setCallingActivity(caller.getComponentName());
		}
		return capture;
	}

	/** Scans the QR code of text with the scanner as the dashboard starts it; the intent the scanner then sent. */
	public static Intent scan(String text) throws Exception {
		CaptureActivity capture = start(new Intent(), null);
		show(capture, text);
		return Backend.started(capture);
	}

	/** The camera hands the scanner one preview frame (NV21) showing the QR code of text. */
	public static void show(CaptureActivity capture, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}
}
