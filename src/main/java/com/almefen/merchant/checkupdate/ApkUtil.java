package com.almefen.merchant.checkupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app update in the background and installs it. The handler gets 9003 (obj: total
 * bytes, Long), 9004 (obj: bytes so far, Long), 9005 (done) or 9006 (failed).
 */
public class ApkUtil {

	public static final int DOWN_TOTAL = 9003;
	public static final int DOWN_PROGRESS = 9004;
	public static final int DOWN_DONE = 9005;
	public static final int DOWN_FAIL = 9006;

	public void down_apk(final Context context, final String url, final String apkName, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					if (connection.getResponseCode() != 200) {
						throw new java.io.IOException("HTTP " + connection.getResponseCode());
					}
					handler.obtainMessage(DOWN_TOTAL, (long) connection.getContentLength()).sendToTarget();
					long done = 0;
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile(context, apkName))) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							done += n;
							handler.obtainMessage(DOWN_PROGRESS, done).sendToTarget();
						}
					}
					handler.sendEmptyMessage(DOWN_DONE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWN_FAIL);
				}
			}
		}).start();
	}

	/** Opens the system installer on the downloaded app. */
	public void install_apk(Context context, String apkName) {
		File file = apkFile(context, apkName);
		Uri uri = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
				: Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public static File apkFile(Context context, String apkName) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		return new File(dir, apkName + ".apk");
	}
}
