// Stand-in for otaliastudios PictureResult (com.otaliastudios.cameraview): a taken picture.
package com.otaliastudios.cameraview;

public class PictureResult {

	private final byte[] data;

	PictureResult(byte[] data) {
		this.data = data;
	}

	/** The JPEG bytes. */
	public byte[] getData() {
		return data;
	}
}
