/*
 * Both public methods build a request that carries only the picture file, then hand the OCR
 * singleton a listener that sends either outcome to one ServiceListener callback. A caller gets
 * the recognized JSON and any failure text through the same onResult.
 */
package com.almefen.merchant.utils;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

/**
 * Baidu OCR of a picture file: the listener gets the reply JSON, or the error text.
 */
public class RecognizeService {

	public interface ServiceListener {
		void onResult(String result);
	}

	public static void recVehicleLicense(Context ctx, String filePath, ServiceListener listener) {
		OCR.getInstance(ctx).recognizeVehicleLicense(params(filePath), answer(listener));
	}

	public static void recLicensePlate(Context ctx, String filePath, ServiceListener listener) {
		OCR.getInstance(ctx).recognizeLicensePlate(params(filePath), answer(listener));
	}

	private static OcrRequestParams params(String filePath) {
		OcrRequestParams params = new OcrRequestParams();
		params.setImageFile(new File(filePath));
		return params;
	}

	private static OnResultListener<OcrResponseResult> answer(final ServiceListener listener) {
		return new OnResultListener<OcrResponseResult>() {
			@Override
			public void onResult(OcrResponseResult result) {
				listener.onResult(result.getJsonRes());
			}

			@Override
			public void onError(OCRError error) {
				// Failures reach the same onResult as successes, so a caller that parses the text
				// as JSON must expect a plain message here.
				listener.onResult(error.getMessage());
			}
		};
	}
}
