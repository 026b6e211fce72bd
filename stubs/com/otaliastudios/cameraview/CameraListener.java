// Stand-in for otaliastudios CameraListener (com.otaliastudios.cameraview): camera events, all optional.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

	public void onCameraOpened(CameraOptions options) {
	}

	public void onCameraClosed() {
	}

	public void onPictureTaken(PictureResult result) {
	}
}
