/*
 * Runs an UploadImage request on a background thread and reports the outcome to an
 * OnUpLoadListener on the main thread: a non-empty id means success, and anything else means
 * failure.
 */
package com.almefen.upload.photos;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

public class ImageUpLoadTask extends AsyncTask<Void, Void, String> {

	private String method_name;
	private JSONObject requestBody;
	private String imageIds;
	private OnUpLoadListener listener;

	public ImageUpLoadTask(String method_name, JSONObject requestBody, OnUpLoadListener listener) {
		this.method_name = method_name;
		this.requestBody = requestBody;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		UploadImage uploadImage = new UploadImage(method_name, requestBody);
		String imageId = uploadImage.getImageId();
		// imageIds keeps its previous value, null on a fresh task, when no id comes back, and
		// onPostExecute treats that as failure.
		if (!TextUtils.isEmpty(imageId)) {
			imageIds = imageId;
		}
		return imageIds;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!TextUtils.isEmpty(result)) {
			listener.onUploadSuccess();
		} else {
			listener.onUploadFailed();
		}
	}

}
