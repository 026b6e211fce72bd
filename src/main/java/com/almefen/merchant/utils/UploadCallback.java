package com.almefen.merchant.utils;

/**
 * Reply of a file upload: the body, or "fail" when the server could not be reached.
 */
public interface UploadCallback {

	void postCallback(String response);

	void postCallback(String response, String action);
}
