// Stand-in for Baidu OCR's IDCardResult (com.baidu.ocr.sdk.model).
package com.baidu.ocr.sdk.model;

public class IDCardResult {

	private final Word idNumber;

	public IDCardResult(Word idNumber) {
		this.idNumber = idNumber;
	}

	public Word getIdNumber() {
		return idNumber;
	}
}
