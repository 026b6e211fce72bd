// Stand-in for the merchant backend: the photos of an order taken with the guided camera.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "orderImages" rows {SID, TASK_ID, STAGE, TYPE, FILE} (listed by OrderDetail): removeMixedImages,
 * and the multipart post to /daappgate/upfile/uploadMixedImages (params {PROV_SID, TOKEN, TASK_ID,
 * TYPES}, one "file" part per photo, the i-th of TYPES its type; details = the new SIDs).
 */
final class OrderImages {

	static void register(Map<String, Service> services) {
		services.put("removeMixedImages", OrderImages::remove);
	}

	/** The order with the TASK_ID sent if it is the user's merchant's, else null. */
	private static JSONObject order(Call c, JSONObject user) {
		JSONObject order = c.store.find("orders", "TASK_ID", c.str("TASK_ID"));
		return order != null && order.optString("PROV_SID").equals(user.optString("PROV_SID")) ? order : null;
	}

	/** Deletes the order's photo IMAGE_SID of type TYPE. */
	private static JSONObject remove(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		if (order(c, user) == null) {
			return Call.fail(1, "订单不存在");
		}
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

	static void upload(HttpExchange ex) throws IOException {
		String reply;
		try {
			List<Object[]> parts = Verify.parts(ex.getRequestBody().readAllBytes(),
					ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			JSONObject params = new JSONObject();
			for (Object[] p : parts) {
				if (p[0].equals("params")) {
					params = new JSONObject(new String((byte[]) p[2], StandardCharsets.UTF_8));
				}
			}
			synchronized (GateServer.store()) {
				reply = store(new Call(GateServer.store(), params, ""), parts).toString();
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

	/** Stores each file part as a photo of the order. */
	private static JSONObject store(Call c, List<Object[]> parts) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		if (order(c, user) == null) {
			return Call.fail(1, "订单不存在");
		}
		JSONArray types = c.req.optJSONArray("TYPES");
		JSONArray rows = c.store.data.getJSONArray("orderImages");
		int last = 0;
		for (int i = 0; i < rows.length(); i++) {
			String sid = rows.getJSONObject(i).optString("SID");
			last = sid.matches("I\\d+") ? Math.max(last, Integer.parseInt(sid.substring(1))) : last;
		}
		JSONArray sids = new JSONArray();
		for (Object[] p : parts) {
			if (p[1] != null && types != null && sids.length() < types.length()) {
				String sid = "I" + (last + sids.length() + 1);
				String file = "order-" + c.str("TASK_ID").toLowerCase() + "-" + sid + ".jpg";
				c.store.putFile(file, (byte[]) p[2]);
				rows.put(new JSONObject().put("SID", sid).put("TASK_ID", c.str("TASK_ID")).put("STAGE", "before")
						.put("TYPE", types.getString(sids.length())).put("FILE", file));
				sids.put(sid);
			}
		}
		return sids.length() == 0 ? Call.fail(1, "没有图片") : Call.ok(sids);
	}
}
