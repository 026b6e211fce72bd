/*
 * Resolves a filename inside the app's private internal files directory without creating the file.
 */
package com.almefen.merchant.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {
	
	public static File getSaveFile(Context context, String filename) {
		File file = new File (context.getFilesDir(),filename);
        return file;
    }
}
