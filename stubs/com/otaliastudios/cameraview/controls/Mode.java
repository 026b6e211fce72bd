// Stand-in for otaliastudios Mode (com.otaliastudios.cameraview.controls): what the camera captures.
package com.otaliastudios.cameraview.controls;

public enum Mode {
	PICTURE
}
