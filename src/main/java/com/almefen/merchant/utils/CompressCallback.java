/*
 * Callback with two overloads: one receives a string result, the other a Boolean outcome plus a
 * list of files.
 */
package com.almefen.merchant.utils;

import java.io.File;
import java.util.List;

public interface CompressCallback {
	void compressCallback(String result);
	
	void compressCallback(Boolean result, List<File> file);
}
