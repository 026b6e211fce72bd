// Stand-in for otaliastudios CameraView (com.otaliastudios.cameraview), a device: takePicture hands
// back the Google CameraView stand-in's picture (the file named by system property
// cameraview.picture, else a small JPEG).
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.otaliastudios.cameraview.controls.Mode;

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
		final PictureResult result = new PictureResult(com.google.android.cameraview.CameraView.picture());
		handler.post(() -> {
			for (CameraListener l : new ArrayList<>(listeners)) {
				l.onPictureTaken(result);
			}
		});
	}
}
