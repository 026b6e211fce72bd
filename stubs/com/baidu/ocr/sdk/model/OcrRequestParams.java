// Stand-in for Baidu OCR's OcrRequestParams (com.baidu.ocr.sdk.model): the picture to read.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {

	File imageFile;

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}

	public File getImageFile() {
		return imageFile;
	}
}
