// Stand-in for the merchant backend: app update checks and the Weex version's pages.
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

/**
 * buAndroidAppUpdate (native log-in screen) and buAndroidAppUpdate_android (Weex host): the
 * download URL of the newest row of appVersions (h5Versions for the Weex bundle zip), only when
 * it is newer than the VERSION (H5VERSION) sent. The Weex pages (GET /merchant3.0/PATH) are the
 * files of the newest h5Versions zip.
 */
final class AppUpdate {

	static final String PAGES = "/merchant3.0/";

	static void register(Map<String, Service> services) {
		services.put("buAndroidAppUpdate", AppUpdate::update);
		services.put("buAndroidAppUpdate_android", AppUpdate::updateAndroid);
	}

	private static JSONObject update(Call c) throws Exception {
		JSONObject newer = newest(c, "appVersions", c.str("VERSION"));
		return Call.ok(new JSONObject().put("URL", newer == null ? "" : c.fileUrl(newer.optString("FILE"))));
	}

	private static JSONObject updateAndroid(Call c) throws Exception {
		JSONObject d = new JSONObject().put("URL", "").put("UPDATE_MESSAGE_H5", "").put("UPDATE_VERSION_H5", "");
		JSONObject apk = newest(c, "appVersions", c.str("VERSION"));
		if (apk != null) {
			boolean forced = false;
			for (JSONObject v : c.store.rows("appVersions", null, null)) {
				forced |= newer(v.optString("VERSION"), c.str("VERSION")) && v.optBoolean("BU_BIG_VERSION");
			}
			d.put("URL", c.fileUrl(apk.optString("FILE"))).put("VERSION", apk.optString("VERSION"))
					.put("UPDATE_MESSAGE", apk.optString("UPDATE_MESSAGE")).put("BU_BIG_VERSION", forced);
		}
		JSONObject h5 = newest(c, "h5Versions", c.str("H5VERSION"));
		if (h5 != null) {
			d.put("UPDATE_MESSAGE_H5", c.fileUrl(h5.optString("FILE"))).put("UPDATE_VERSION_H5", h5.optString("VERSION"));
		}
		return Call.ok(d);
	}

	/** The newest row of the table if it is newer than version (an empty version is never updated), else null. */
	private static JSONObject newest(Call c, String table, String version) {
		JSONObject newest = null;
		for (JSONObject v : c.store.rows(table, null, null)) {
			if (newest == null || newer(v.optString("VERSION"), newest.optString("VERSION"))) {
				newest = v;
			}
		}
		return newest != null && !version.isEmpty() && newer(newest.optString("VERSION"), version) ? newest : null;
	}

	static void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(PAGES.length());
		byte[] body = null;
		synchronized (GateServer.store()) {
			JSONObject newest = null;
			for (JSONObject v : GateServer.store().rows("h5Versions", null, null)) {
				if (newest == null || newer(v.optString("VERSION"), newest.optString("VERSION"))) {
					newest = v;
				}
			}
			byte[] zip = newest == null ? null : GateServer.store().file(newest.optString("FILE"));
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip == null ? new byte[0] : zip))) {
				for (ZipEntry e; body == null && (e = in.getNextEntry()) != null;) {
					body = e.getName().equals(path) ? in.readAllBytes() : null;
				}
			}
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	/** Dotted versions compared number by number: "1.10" is newer than "1.9". */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
