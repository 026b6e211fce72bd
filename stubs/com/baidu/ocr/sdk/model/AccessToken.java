// Stand-in for Baidu OCR's AccessToken (com.baidu.ocr.sdk.model).
package com.baidu.ocr.sdk.model;

public class AccessToken {

	public String getAccessToken() {
		return "standin-token";
	}
}
