// Stand-in for the merchant backend: the photos of an order taken before the service.
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "orderImages" rows {SID, TASK_ID, STAGE, INFO_TYPE, FILE} (listed by OrderDetail):
 * removeMixedImages and the upload upfile/uploadMixedImages (params {PROV_SID, TOKEN, TASK_ID,
 * TYPES}, one "file" part per photo, the i-th of TYPES its type).
 */
final class OrderImages {

	static void register(Map<String, Service> services) {
		services.put("removeMixedImages", OrderImages::remove);
		services.put("upfile/uploadMixedImages", OrderImages::upload);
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
					&& row.optString("INFO_TYPE").equals(c.str("TYPE"))) {
				rows.remove(i);
				return Call.ok("");
			}
		}
		return Call.fail(1, "图片不存在");
	}

	/** Stores each file as a photo of the order; details: the new SIDs. */
	private static JSONObject upload(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		if (order(c, user) == null) {
			return Call.fail(1, "订单不存在");
		}
		JSONArray types = c.req.optJSONArray("TYPES");
		if (c.files.isEmpty() || types == null || types.length() == 0) {
			return Call.fail(1, "没有图片");
		}
		JSONArray rows = c.store.data.getJSONArray("orderImages");
		int last = 0;
		for (int i = 0; i < rows.length(); i++) {
			String sid = rows.getJSONObject(i).optString("SID");
			last = sid.matches("I\\d+") ? Math.max(last, Integer.parseInt(sid.substring(1))) : last;
		}
		JSONArray sids = new JSONArray();
		for (int i = 0; i < c.files.size(); i++) {
			String sid = "I" + (last + i + 1);
			String file = "order-" + c.str("TASK_ID").toLowerCase() + "-" + sid + ".jpg";
			c.store.putFile(file, c.files.get(i));
			rows.put(new JSONObject().put("SID", sid).put("TASK_ID", c.str("TASK_ID")).put("STAGE", "before")
					.put("INFO_TYPE", types.getString(Math.min(i, types.length() - 1))).put("FILE", file));
			sids.put(sid);
		}
		return Call.ok(sids);
	}
}
