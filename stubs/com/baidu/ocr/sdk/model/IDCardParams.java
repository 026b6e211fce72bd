// Stand-in for Baidu OCR's IDCardParams (com.baidu.ocr.sdk.model).
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {

	public void setIdCardSide(String side) {
	}

	public void setDetectDirection(boolean detect) {
	}

	public void setImageQuality(int quality) {
	}
}
