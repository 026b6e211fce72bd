/*
 * Callback pair through which ImageUpLoadTask reports whether an upload succeeded.
 */
package com.almefen.upload.photos;

public interface OnUpLoadListener {
	public void onUploadSuccess();

	public void onUploadFailed();
}
