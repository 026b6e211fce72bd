package com.almefen.merchant.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.almefen.app.MyApplication;
import com.almefen.utils.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

	/** Sets Constants.saveBitmapFilePath (generated pictures). */
	public static void CreateSDCardBitmapFile(Context context) {
		Constants.saveBitmapFilePath = folder("Bitmaps");
	}

	/** Sets Constants.saveJsFilePath (the unpacked page bundles). */
	public static void createJsFilePath(Context context) {
		Constants.saveJsFilePath = folder("Js");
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
			if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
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

	private static PermissionCallback permissionCallback;

	public static void requrestPermission(Context context, String permission, PermissionCallback callback) {
		requrestPermission(context, callback, permission);
	}

	/** Answers at once when every permission is held, else asks (the answer comes through onPermissionsResult). */
	public static void requrestPermission(Context context, PermissionCallback callback, String... permissions) {
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionCallback = callback;
				ActivityCompat.requestPermissions((Activity) context, permissions, Constants.PERMISSION_REQUEST_CODE);
				return;
			}
		}
		callback.OnPermissionCallback(true);
	}

	/** The answer to requrestPermission's request (ui.BaseActivity passes it on). */
	public static void onPermissionsResult(int requestCode, int[] grantResults) {
		if (requestCode != Constants.PERMISSION_REQUEST_CODE || permissionCallback == null) {
			return;
		}
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		PermissionCallback callback = permissionCallback;
		permissionCallback = null;
		callback.OnPermissionCallback(granted);
	}

	/** Unpacks the zip (an asset of that name when fromAssets) into dir. */
	public static void unZip(Context context, String src, String dir, boolean fromAssets) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(fromAssets ? context.getAssets().open(src) : new FileInputStream(src))) {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
			}
		}
	}

	/** Deletes a file, or everything inside a folder (the folder stays to be filled again). */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			file.delete();
			return;
		}
		for (File child : children) {
			deleteFile(child);
			child.delete();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Scales the photo (a file:// URI) to at most size pixels a side and stamps the time and
	 * Constants.LOCAL_COOR on it; returns the URI.
	 */
	public static String addTimeFlag(String uri, int size) {
		String path = uri.replace("file://", "");
		Bitmap photo = BitmapFactory.decodeFile(path);
		if (photo == null) {
			return uri;
		}
		float scale = Math.min(1f, (float) size / Math.max(photo.getWidth(), photo.getHeight()));
		Bitmap bitmap = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)),
				Math.max(1, Math.round(photo.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(Math.max(12, bitmap.getWidth() / 30));
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(getCurrentTimes("yyyy-MM-dd HH:mm:ss"), 10, bitmap.getHeight() - paint.getTextSize() * 2, paint);
		canvas.drawText(Constants.LOCAL_COOR == null ? "" : Constants.LOCAL_COOR, 10, bitmap.getHeight() - paint.getTextSize() / 2, paint);
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/** The value a page sent under key, "" when it sent none. */
	public static Object getValueOfMap(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : value;
	}

	public static Map<String, Object> jsonToMap(JSONObject json) {
		Map<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = json.opt(key);
			map.put(key, value instanceof JSONObject ? jsonToMap((JSONObject) value) : value);
		}
		return map;
	}

	/** The system's settings page of this app. */
	public static Intent getAppDetailSettingIntent(Context context) {
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** The picture at path as Base64 JPEG text. */
	public static String Bitmap2StrByBase64(String path, String name) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("no picture " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** A black-on-white QR code of text, size pixels square. */
	public static Bitmap createQRCode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
