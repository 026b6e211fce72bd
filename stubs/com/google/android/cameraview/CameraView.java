// Stand-in for Google's CameraView sample library (com.google.android.cameraview), a device:
// takePicture hands back the bytes of the picture file named by system property cameraview.picture
// (else a small JPEG).
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** start and stop call back at once; a picture arrives on the main thread after takePicture. */
public class CameraView extends FrameLayout {

	public abstract static class Callback {

		public void onCameraOpened(CameraView cameraView) {
		}

		public void onCameraClosed(CameraView cameraView) {
		}

		public void onPictureTaken(CameraView cameraView, byte[] data) {
		}
	}

	private final List<Callback> callbacks = new ArrayList<>();
	private boolean started;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public void setAspectRatio(AspectRatio ratio) {
	}

	public void setPictureSize(int width, int height) {
	}

	public void setAutoFocus(boolean autoFocus) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (Callback c : new ArrayList<>(callbacks)) {
			c.onCameraOpened(this);
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		for (Callback c : new ArrayList<>(callbacks)) {
			c.onCameraClosed(this);
		}
	}

	/** Ignored while the camera is stopped. */
	public void takePicture() {
		if (!started) {
			return;
		}
		final byte[] data = picture();
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Callback c : new ArrayList<>(callbacks)) {
				c.onPictureTaken(this, data);
			}
		});
	}

	/** The stand-in's picture, also the otaliastudios stand-in's. */
	public static byte[] picture() {
		String path = System.getProperty("cameraview.picture");
		try {
			if (path != null) {
				return Files.readAllBytes(Paths.get(path));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
