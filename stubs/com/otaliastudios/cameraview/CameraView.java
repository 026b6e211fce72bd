// Stand-in for otaliastudios CameraView (com.otaliastudios.cameraview), a device: takePicture hands
// back the bytes of the picture file named by system property cameraview.picture (else a small JPEG).
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.otaliastudios.cameraview.controls.Mode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Listeners are called on the main thread, after the call that causes them. */
public class CameraView extends FrameLayout {

	private final List<CameraListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean opened;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
	}

	public void addCameraListener(CameraListener listener) {
		listeners.add(listener);
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		if (opened) {
			return;
		}
		opened = true;
		handler.post(() -> {
			for (CameraListener l : new ArrayList<>(listeners)) {
				l.onCameraOpened(new CameraOptions());
			}
		});
	}

	public void close() {
		if (!opened) {
			return;
		}
		opened = false;
		handler.post(() -> {
			for (CameraListener l : new ArrayList<>(listeners)) {
				l.onCameraClosed();
			}
		});
	}

	public void destroy() {
		close();
		listeners.clear();
	}

	/** Ignored while the camera is closed. */
	public void takePicture() {
		if (!opened) {
			return;
		}
		final PictureResult result = new PictureResult(picture());
		handler.post(() -> {
			for (CameraListener l : new ArrayList<>(listeners)) {
				l.onPictureTaken(result);
			}
		});
	}

	private static byte[] picture() {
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
