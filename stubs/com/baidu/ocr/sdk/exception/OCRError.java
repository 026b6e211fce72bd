// Stand-in for Baidu OCR's OCRError (com.baidu.ocr.sdk.exception): a failed recognition.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

	public OCRError(int code, String message) {
		super("[" + code + "] " + message);
	}
}
