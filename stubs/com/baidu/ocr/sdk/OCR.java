// Stand-in for Baidu OCR's OCR (com.baidu.ocr.sdk), a cloud service: the text it "reads" from a picture file is
// system property baidu.ocr; unset (or no picture), recognition fails with 216630 "recognize error". Answers come
// on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.Word;

import org.json.JSONObject;

public class OCR {

	private static final OCR INSTANCE = new OCR();

	public static OCR getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * This always succeeds and ignores the context, unlike the real SDK, which asks the cloud
	 * service for a token and can report an error.
	 */
	public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
		answer(listener, new AccessToken(), null);
	}

	public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
		answer(listener, new AccessToken(), null);
	}

	public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
		String words = read(params);
		// All of the read text becomes the ID number, and no other field is filled, unlike a real
		// result, which also carries the card's other fields.
		answer(listener, words == null ? null : new IDCardResult(new Word(words)), words);
	}

	public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
		recognize(params, listener, "号牌号码");
	}

	public void recognizeLicensePlate(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
		recognize(params, listener, "number");
	}

	private void recognize(OcrRequestParams params, OnResultListener<OcrResponseResult> listener, String key) {
		String words = read(params);
		String json = null;
		try {
			json = words == null ? null : new JSONObject().put("log_id", System.currentTimeMillis())
					.put("words_result", new JSONObject().put(key, new JSONObject().put("words", words))).toString();
		} catch (Exception e) {
			words = null;
		}
		answer(listener, json == null ? null : new OcrResponseResult(json), words);
	}

	private static String read(OcrRequestParams params) {
		return params.getImageFile() != null && params.getImageFile().isFile() ? System.getProperty("baidu.ocr") : null;
	}

	private static <T> void answer(final OnResultListener<T> listener, final T result, final Object ok) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (result != null && (ok != null || result instanceof AccessToken)) {
				listener.onResult(result);
			} else {
				listener.onError(new OCRError(216630, "recognize error"));
			}
		});
	}
}
