package com.almefen.merchant.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.almefen.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the Weex version: folders, time stamps, downloads and the photo upload.
 */
public class Utils {

	/** Sets Constants.saveImagesFilePath to the app's image folder on the device, made when missing. */
	public static void createSDCardFile(Context context) {
		Constants.saveImagesFilePath = folder("Images");
	}

	private static File folder(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Merchant/" + name);
		dir.mkdirs();
		return dir;
	}

	public static String getCurrentTimes(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The device's id (Settings.Secure.ANDROID_ID). */
	public static String getDeviceMsg(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Saves what the URL holds to the path; false when it could not be read or written. */
	public static boolean download(String url, String path) {
		try {
			URLConnection connection = new URL(url).openConnection();
			if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() != 200) {
				return false;
			}
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Compresses the photos (localIds, one type each in types; the uncompressed types as the Weex
	 * upload has them) and uploads them for PROV_SID, TOKEN and TASK_ID; back gets ok when the reply's
	 * code is 0, with the reply text.
	 */
	public static void compress(Map<String, Object> source, final UploadBack back) {
		try {
			JSONArray localIds = (JSONArray) source.get("localIds");
			JSONArray types = (JSONArray) source.get("types");
			JSONObject json = new JSONObject();
			json.put("PROV_SID", source.get("PROV_SID"));
			json.put("TOKEN", source.get("TOKEN"));
			json.put("TASK_ID", source.get("TASK_ID"));
			json.put("TYPES", types);
			final HashMap<String, String> params = new HashMap<>();
			params.put("params", json.toString());
			ArrayList<String> paths = new ArrayList<>();
			ArrayList<Boolean> isCompress = new ArrayList<>();
			for (int i = 0; i < localIds.length(); i++) {
				String type = types.getString(i);
				paths.add(String.valueOf(localIds.get(i)));
				isCompress.add(!type.equals("free-car-others") && !type.equals("free-car-qm") && !type.equals("free-car-qm-repaired"));
			}
			new CompressAsyncTask(MyApplication.mContext, paths, isCompress, new CompressCallback() {
				@Override
				public void compressCallback(String result) {
				}

				@Override
				public void compressCallback(Boolean success, List<File> files) {
					if (!success) {
						back.upCallback(false, "");
						return;
					}
					new FileUploadAsyncTask(MyApplication.mContext, params, new UploadCallback() {
						@Override
						public void postCallback(String response) {
						}

						@Override
						public void postCallback(String response, String action) {
							int code = -1;
							try {
								code = new JSONObject(response).optInt("code", -1);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							back.upCallback(code == 0, response);
						}
					}).execute(files.toArray(new File[0]));
				}
			}).execute();
		} catch (JSONException e) {
			e.printStackTrace();
			back.upCallback(false, "");
		}
	}
}
