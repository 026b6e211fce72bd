/*
 * Sends a multipart POST of text fields and files and hands the server's reply to an
 * UploadCallback on the main thread, while a static helper separately turns an image file into
 * base64 JPEG text. post builds the body on the caller's thread. A new thread then connects,
 * writes the body and reads the reply, and a main-looper Handler delivers it, so the callback
 * never runs on the upload thread. The reply is "" when the status is not 200 or an IOException
 * occurs.
 */
package com.almefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * 图片上传: multipart表单(文本字段 + 每个文件一个"file"部分)，后台发送，结果在主线程交给回调
 */
public class UploadUtil {

	/**
	 * Called once per post, through the two-argument form with the request URL as type.
	 */
	private final UploadCallback callback;

	public UploadUtil(UploadCallback callback) {
		this.callback = callback;
	}

	public void post(final String url, Map<String, String> params, List<File> files) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addTextBody(param.getKey(), param.getValue(), ContentType.create("text/plain", "UTF-8"));
		}
		for (File file : files) {
			builder.addBinaryBody("file", file);
		}
		final HttpEntity entity = builder.build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(60000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					// The builder's content type carries the generated multipart boundary, which
					// the server needs to split the parts.
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					OutputStream out = conn.getOutputStream();
					entity.writeTo(out);
					out.close();
					// Any other status, or an IOException, leaves result as "", indistinguishable
					// from an empty 200 body.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;) {
							body.write(buffer, 0, n);
						}
						in.close();
						result = body.toString("UTF-8");
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String vals = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.postCallback(vals, url);
					}
				});
			}
		}).start();
	}

	/**
	 * 图片(路径，可带file://)压缩为JPEG后的base64字符串，读不出时为""
	 */
	public static String Bitmap2StrByBase64(String path) {
		Bitmap image = BitmapFactory.decodeFile(path.replace("file://", ""));
		if (image == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
