/*
 * Builds the target paths for downloaded files. They go in a Merchant folder on external storage,
 * or under the app cache directory when external storage is not mounted. Both public methods
 * create the folder if it is missing, strip any query string and surrounding spaces from the name,
 * and return the full path without creating the file. APK paths use the MD5.md5 result of the
 * stripped name, while other files keep that name.
 */
package com.almefen.checkupdate;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
	/**
	 * 获取保存APK的绝对路径，有sdcard时用sdcard，否则用手机内存空间cache
	 * 
	 * @param mContext 上下文
	 * @param apkName apk名字，?及其后的部分会被去掉，文件名取其MD5
	 * @return apk路径，名字为空时返回null
	 */
	public static String getApkPath(Context mContext, String apkName) {
		String filePath = null;
		File saveImagesFilePath;// apk文件存储的目录

		// 手机内的SDcard中创建apk存储文件的文件目录
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			File sdcardDir = Environment.getExternalStorageDirectory(); // sdcard目录
			String sFolderSDcard = sdcardDir.getPath() + "/Merchant/Apk/";
			saveImagesFilePath = new File(sFolderSDcard);
			if (!saveImagesFilePath.exists()) {
				saveImagesFilePath.mkdirs();
			}
		} else {
			// 没有sdcard SD卡的话用数据存储
			File cacheDir = mContext.getCacheDir();
			String sFolderSDcard = cacheDir.getPath() + "/Merchant/Apk/";
			saveImagesFilePath = new File(sFolderSDcard);
			if (!saveImagesFilePath.exists()) {
				saveImagesFilePath.mkdirs();
			}
		}

		// The folder is created even when the name is null or empty, which then gives null. An
		// exception from MD5.md5 is only printed and also leaves null.
		if (apkName != null && !"".equals(apkName)) {
			String fileName_true = transactString(apkName);
			try {
				File file = new File(saveImagesFilePath, MD5.md5(fileName_true));
				filePath = file.getPath();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return filePath;
	}

	/**
	 * 获取保存文件的绝对路径，有sdcard时用sdcard，否则用手机内存空间cache
	 * 
	 * @param mContext 上下文
	 * @param fileName 文件名字
	 * 
	 * @return 文件路径，名字为空时返回null
	 */
	public static String getMD5FilePath(Context mContext, String fileName) {
		File saveImagesFilePath;// MD5文件存储的目录
		
		// 手机内的SDcard中创建MD5文件存储文件的文件目录
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			File sdcardDir = Environment.getExternalStorageDirectory(); // sdcard目录
			String sFolderSDcard = sdcardDir.getPath() + "/Merchant/File/";
			saveImagesFilePath = new File(sFolderSDcard);
			if (!saveImagesFilePath.exists()) {
				saveImagesFilePath.mkdirs();
			}
		} else {
			// 没有sdcard SD卡的话用数据存储
			File cacheDir = mContext.getCacheDir();
			String sFolderSDcard = cacheDir.getPath() + "/Merchant/File/";
			saveImagesFilePath = new File(sFolderSDcard);
			if (!saveImagesFilePath.exists()) {
				saveImagesFilePath.mkdirs();
			}
		}

		String filePath = null;

		if (fileName != null && !"".equals(fileName)) {
			String fileName_true = transactString(fileName);
			// Unlike getApkPath, the stripped name is used directly, so a name containing '/'
			// gives a nested path under the folder.
			File file = new File(saveImagesFilePath, fileName_true);
			filePath = file.getPath();
		}

		return filePath;
	}

	/**
	 * 去掉URL中?及其后的部分，并去掉首尾空白
	 * @param imageUrl
	 * @return
	 */
	private static String transactString(String imageUrl) {
		String imageUrl_true;
		// Example: " a.apk?t=1 " is cut at the '?' to " a.apk", then trimmed to "a.apk". Without a
		// '?', only trimming applies.
		if (imageUrl.indexOf('?') != -1) {
			imageUrl_true = imageUrl.substring(0, imageUrl.indexOf('?'));
		} else {
			imageUrl_true = imageUrl;
		}
		return imageUrl_true.trim();
	}
}
