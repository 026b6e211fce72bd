/*
 * Uploads files as one multipart POST to URL_UPLOAD + "/upfile/uploadMixedImages". The request
 * carries a "params" text part plus one "file" part per given File. A wrapping entity reports
 * bytes written, which become percentages in the progress dialog. The response body on HTTP 200,
 * or "fail" otherwise, goes to the callback on the UI thread.
 */
package com.almefen.merchant.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.almefen.utils.UploadCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class FileUploadAsyncTask extends AsyncTask<File, Integer, String> {
	
	private Context context;
	private ProgressDialog pd;
	private String url = Constants.URL_UPLOAD + "/upfile/uploadMixedImages";
	private long totalSize;
	private HashMap<String, String> param;
	private UploadCallback callback;
	
	
	public FileUploadAsyncTask(Context context,
			HashMap<String, String> param,UploadCallback callback) {
		this.context = context;
		this.param = param;
		this.callback=callback;

	}
	
	@Override
	protected void onPreExecute() {
		// Created in onPreExecute so that it exists on the UI thread before progress updates
		// arrive.
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("上传中...");
		pd.setCancelable(false);
	}

	@Override
	protected String doInBackground(File... params) {
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
		entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		entityBuilder.setCharset(Charset.forName("UTF-8"));
		if (param != null) {
			try {
				// Only the "params" entry of the map is sent, as UTF-8 text.
				entityBuilder.addPart("params",new StringBody(param.get("params"), Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		int count = params.length;
		for (int i = 0; i < count; i++) {
			FileBody fileBody = new FileBody(params[i]);
			// Every file goes under the same part name "file".
			entityBuilder.addPart("file", fileBody);
		}
		HttpEntity entity = entityBuilder.build();
		// The length of the unwrapped entity, used as the denominator for the percentage.
		totalSize = entity.getContentLength();
		ProgressOutHttpEntity progressEntity = new ProgressOutHttpEntity(entity, new ProgressListener() {
			@Override
			public void transferred(long transferedBytes) {
				// Runs on the uploading thread. For example, 250,000 of 1,000,000 bytes publishes
				// 25, and onProgressUpdate applies it on the UI thread.
				publishProgress((int) (100 * transferedBytes / totalSize));
			}

		});
		return uploadFile(url, progressEntity);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		callback.postCallback(result, result);
	}

	public static String uploadFile(String url, ProgressOutHttpEntity entity) {
		HttpClient httpClient = new DefaultHttpClient();
		//设置参数
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// Allows 5 s to set up the connection.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		HttpPost httppost = new HttpPost(url);
		HttpResponse response;
		httppost.setEntity(entity);
		try {
			response = httpClient.execute(httppost);
			HttpEntity rEntity = response.getEntity();
			int code = response.getStatusLine().getStatusCode();
			// Only status 200 returns the body. Any other status falls through to "fail".
			if (code == HttpStatus.SC_OK) {
				return EntityUtils.toString(rEntity);
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			return "fail";
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return "fail";
		}  catch (Exception e) {
			e.printStackTrace();
			return "fail";
		} finally {
			// The finally block shuts the connection manager on every path, after success, a bad
			// status or an exception.
			if (httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return "fail";
	}
	
}
