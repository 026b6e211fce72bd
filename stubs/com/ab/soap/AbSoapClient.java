// Stand-in for the SOAP client behind AndBase's AbSoapUtil (com.ab.soap): calls off the main thread, callbacks on it.
package com.ab.soap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ab.global.AbAppConfig;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls namespace:method with one string element per parameter on a worker thread. The
 * listener gets the text of the reply's first element ("return").
 */
public class AbSoapClient {

	private int mTimeout = 10000;
	private boolean mDotNet = false;
	private boolean mTokenCheck = true;

	public AbSoapClient(Context context) {
	}

	public void setTimeout(int millisecond) {
		mTimeout = millisecond;
	}

	public void setDotNet(boolean isDotNet) {
		mDotNet = isDotNet;
	}

	/** false: a reply with code 100 goes to onSuccess, not onTokenFail. */
	public void setTokenCheck(boolean tokenCheck) {
		mTokenCheck = tokenCheck;
	}

	public void call(final String url, final String nameSpace, final String methodName,
			AbSoapParams params, final AbSoapListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final SoapObject request = new SoapObject(nameSpace, methodName);
		for (BasicNameValuePair p : params.getParamsList()) {
			request.addProperty(p.getName(), p.getValue());
		}
		final int timeout = mTimeout;
		final boolean dotNet = mDotNet;
		final boolean tokenCheck = mTokenCheck;
		handler.post(listener::onStart);
		new Thread(() -> {
			Runnable result;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = dotNet;
				envelope.setOutputSoapObject(request);
				new HttpTransportSE(url, timeout).call(nameSpace + methodName, envelope);
				String content = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
				if (tokenCheck && codeOf(content) == 100) {
					result = listener::onTokenFail;
				} else {
					result = () -> listener.onSuccess(200, content);
				}
			} catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
				result = () -> listener.onFailure(600, AbAppConfig.CONNECT_EXCEPTION, e);
			} catch (Exception e) {
				result = () -> listener.onFailure(900, "未处理的异常", e);
			}
			final Runnable callback = result;
			handler.post(() -> {
				callback.run();
				listener.onFinish();
			});
		}, "AbSoapClient").start();
	}

	private static int codeOf(String content) {
		try {
			return new JSONObject(content).optInt("code", -3);
		} catch (Exception e) {
			return -3;
		}
	}
}
