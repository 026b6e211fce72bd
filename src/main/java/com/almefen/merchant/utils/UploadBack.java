package com.almefen.merchant.utils;

/**
 * Result of Utils.compress: ok when the server stored the upload (code 0), with the reply text.
 */
public interface UploadBack {

	void upCallback(boolean ok, String json);
}
