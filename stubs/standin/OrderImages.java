// Stand-in for the merchant backend: the photos of an order and the photo uploads.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "orderImages" rows {SID, TASK_ID, STAGE, TYPE, FILE} (listed by OrderDetail): removeMixedImages,
 * and the multipart post to /daappgate/upfile/uploadMixedImages (params {PROV_SID, TOKEN, TASK_ID,
 * TYPES}, one "file" part per photo, the i-th of TYPES its type; details = the new SIDs). Every photo
 * upload (see Verify) goes through upload and photo.
 */
final class OrderImages {

	static void register(Map<String, Service> services) {
		services.put("removeMixedImages", OrderDetail.onOrder(OrderImages::remove));
	}

	/** Deletes the order's photo IMAGE_SID of type TYPE. */
	private static JSONObject remove(Call c, JSONObject order) throws Exception {
		JSONArray rows = c.store.data.getJSONArray("orderImages");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.optString("SID").equals(c.str("IMAGE_SID")) && row.optString("TASK_ID").equals(c.str("TASK_ID"))
					&& row.optString("TYPE").equals(c.str("TYPE"))) {
				rows.remove(i);
				return Call.ok("");
			}
		}
		return Call.fail(1, "图片不存在");
	}

	/** What a photo upload does with its call (the order checked) and its parts. */
	interface Upload {
		JSONObject store(Call c, List<Object[]> parts) throws Exception;
	}

	static void upload(HttpExchange ex) throws IOException {
		upload(ex, OrderImages::store);
	}

	/**
	 * A multipart photo post: its "params" part the call, which must carry the user's token and the
	 * TASK_ID of the merchant's order; then upload (null: the path takes no uploads) stores the parts.
	 */
	static void upload(HttpExchange ex, Upload upload) throws IOException {
		String reply;
		try {
			List<Object[]> parts = parts(ex.getRequestBody().readAllBytes(),
					ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			JSONObject params = new JSONObject();
			for (Object[] p : parts) {
				if (p[0].equals("params")) {
					params = new JSONObject(new String((byte[]) p[2], StandardCharsets.UTF_8));
				}
			}
			synchronized (GateServer.store()) {
				Call c = new Call(GateServer.store(), params, "http://" + ex.getRequestHeaders().getFirst("Host"));
				reply = (upload == null ? Call.fail(1, "不支持的上传")
						: OrderDetail.onOrder((call, order) -> upload.store(call, parts)).answer(c)).toString();
			}
		} catch (Exception e) {
			reply = "{\"code\":1,\"message\":\"上传失败\"}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Stores each file part as a photo of the order, the i-th of TYPES its type. A named type keeps
	 * one photo: the new one replaces it; 更多 (free-car-qm) and its panel types (free-car-qm-*) add.
	 */
	private static JSONObject store(Call c, List<Object[]> parts) throws Exception {
		JSONArray types = c.req.optJSONArray("TYPES");
		JSONArray sids = new JSONArray();
		for (Object[] p : parts) {
			if (p[1] != null && types != null && sids.length() < types.length()) {
				String type = types.getString(sids.length());
				JSONObject row = photo(c, type, p);
				JSONArray rows = c.store.data.getJSONArray("orderImages");
				for (int i = rows.length() - 1; i >= 0 && !type.startsWith("free-car-qm"); i--) {
					JSONObject old = rows.getJSONObject(i);
					if (old != row && old.optString("TASK_ID").equals(c.str("TASK_ID")) && old.optString("TYPE").equals(type)) {
						rows.remove(i);
					}
				}
				sids.put(row.optString("SID"));
			}
		}
		return sids.length() == 0 ? Call.fail(1, "没有图片") : Call.ok(sids);
	}

	/**
	 * Stores a file part as a new photo of the call's order (STAGE after for the after-repair types),
	 * with the next free SID, its file named by it; the new row.
	 */
	static JSONObject photo(Call c, String type, Object[] part) throws Exception {
		if (!c.store.data.has("orderImages")) {
			c.store.data.put("orderImages", new JSONArray());
		}
		JSONArray rows = c.store.data.getJSONArray("orderImages");
		int last = 0;
		for (int i = 0; i < rows.length(); i++) {
			String sid = rows.getJSONObject(i).optString("SID");
			last = sid.matches("I\\d+") ? Math.max(last, Integer.parseInt(sid.substring(1))) : last;
		}
		String sid = "I" + (last + 1);
		String file = "order-" + c.str("TASK_ID").toLowerCase() + "-" + sid + ((String) part[1]).replaceAll(".*(\\.[A-Za-z]+)$|.*", "$1");
		c.store.putFile(file, (byte[]) part[2]);
		JSONObject row = new JSONObject().put("SID", sid).put("TASK_ID", c.str("TASK_ID"))
				.put("STAGE", type.endsWith("repaired") ? "after" : "before").put("TYPE", type).put("FILE", file);
		rows.put(row);
		return row;
	}

	/** multipart/form-data: each part as {name, file name or null, bytes}. */
	static List<Object[]> parts(byte[] body, String boundary) {
		List<Object[]> parts = new ArrayList<>();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
		while (start >= 0) {
			int afterBoundary = start + delimiter.length - 2;
			if (body.length < afterBoundary + 2 || body[afterBoundary] == '-') {
				break;
			}
			int headersStart = afterBoundary + 2;
			int dataStart = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart) + 4;
			int end = indexOf(body, delimiter, dataStart);
			String headers = new String(body, headersStart, dataStart - headersStart, StandardCharsets.UTF_8);
			byte[] data = new byte[end - dataStart];
			System.arraycopy(body, dataStart, data, 0, data.length);
			parts.add(new Object[] {field(headers, "name"), field(headers, "filename"), data});
			start = end + 2;
		}
		return parts;
	}

	private static String field(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
