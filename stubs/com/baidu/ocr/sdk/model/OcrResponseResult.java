// Stand-in for Baidu OCR's OcrResponseResult (com.baidu.ocr.sdk.model): the reply JSON.
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

	private final String jsonRes;

	public OcrResponseResult(String jsonRes) {
		this.jsonRes = jsonRes;
	}

	public String getJsonRes() {
		return jsonRes;
	}
}
