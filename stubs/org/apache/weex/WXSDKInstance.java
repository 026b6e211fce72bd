// Stand-in for Weex's WXSDKInstance (org.apache.weex), a page: renderByUrl reads the bundle (a file:// path
// or an http(s) URL) in the background and reports on the main thread a view naming the bundle and success,
// or the load error wx_network_error.
package org.apache.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.weex.common.OnWXScrollListener;
import org.apache.weex.common.WXRenderStrategy;

public class WXSDKInstance {

	private final Context context;
	private IWXRenderListener listener;
	private volatile boolean destroyed;

	public WXSDKInstance(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void registerRenderListener(IWXRenderListener listener) {
		this.listener = listener;
	}

	public void registerOnWXScrollListener(OnWXScrollListener listener) {
	}

	public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
			WXRenderStrategy flag) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final String error = load(url);
			main.post(() -> {
				if (destroyed || listener == null) {
					return;
				}
				if (error == null) {
					TextView view = new TextView(context);
					view.setText(url);
					listener.onViewCreated(this, view);
					listener.onRenderSuccess(this, 0, 0);
				} else {
					listener.onException(this, "wx_network_error", error);
				}
			});
		}).start();
	}

	/** null when the bundle could be read, else why not. */
	private static String load(String url) {
		try {
			if (url.startsWith("file://")) {
				return new File(url.substring("file://".length())).isFile() ? null : "no bundle " + url;
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(5000);
			if (c.getResponseCode() != 200) {
				return "HTTP " + c.getResponseCode();
			}
			try (InputStream in = c.getInputStream()) {
				while (in.read() >= 0) {
				}
			}
			return null;
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	public void onActivityResume() {
	}

	public void onActivityPause() {
	}

	public void onActivityStop() {
	}

	public void onActivityDestroy() {
		destroyed = true;
	}

	public void destroy() {
		destroyed = true;
	}
}
