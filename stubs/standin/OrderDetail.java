// Stand-in for the merchant backend: one order's detail, its photos and its check report.
package standin;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * buOrderDetail_v221 (the order with its car, maintenance packages "orderItems" and check counts),
 * buOrderImagesBeforeSrv / buOrderImagesAfterSrv ("orderImages" of that STAGE, served as files, with the
 * photo types the order's service needs, "imageTypes"),
 * buCustomerCarCheckedInfo (the order's "carChecks" rows).
 */
final class OrderDetail {

	static void register(Map<String, Service> services) {
		services.put("buOrderDetail_v221", onOrder(OrderDetail::detail));
		services.put("buOrderImagesBeforeSrv", onOrder((c, order) -> images(c, order, "before")));
		services.put("buOrderImagesAfterSrv", onOrder((c, order) -> images(c, order, "after")));
		services.put("buCustomerCarCheckedInfo", onOrder(OrderDetail::checks));
	}

	/** What a service does with the order of the call. */
	interface OnOrder {
		JSONObject answer(Call c, JSONObject order) throws Exception;
	}

	/** A service on the order of the call: refused without the user's token, or for no order of its merchant. */
	static Service onOrder(OnOrder service) {
		return c -> {
			JSONObject user = c.user();
			JSONObject order = user == null ? null : order(c, user);
			return user == null ? Call.tokenFail() : order == null ? Call.fail(1, "订单不存在") : service.answer(c, order);
		};
	}

	/** The user's merchant's order with the TASK_ID sent (and the CUST_ID, when one is sent), else null. */
	static JSONObject order(Call c, JSONObject user) {
		for (JSONObject o : c.store.rows("orders", "TASK_ID", c.str("TASK_ID"))) {
			if (o.optString("PROV_SID").equals(user.optString("PROV_SID"))
					&& (c.str("CUST_ID").isEmpty() || o.optString("CUST_ID").equals(c.str("CUST_ID")))) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject detail(Call c, JSONObject order) throws Exception {
		JSONObject d = new JSONObject(order.toString());
		d.put("TASK_STATE_NAME", order.optString("ORDER_STATE_NAME"));
		JSONObject car = c.store.find("cars", "CAR_ID", order.optString("CAR_ID"));
		if (car != null) {
			d.put("CAR_YEAR", car.optString("CAR_YEAR")).put("CAR_MONTH", car.optString("CAR_MONTH"))
					.put("CAR_MILE", car.optString("CAR_MILE")).put("CAR_PATH", c.fileUrl(car.optString("LOGO")));
		}
		List<JSONObject> checks = c.store.rows("carChecks", "TASK_ID", order.optString("TASK_ID"));
		int imme = 0, sugg = 0;
		for (JSONObject check : checks) {
			imme += check.optString("ITEM_KEY").contains("red") ? 1 : 0;
			sugg += check.optString("ITEM_KEY").contains("yellow") ? 1 : 0;
		}
		d.put("CAR_CHECK", checks.isEmpty() ? "no" : "yes").put("CHECK_IMME_COUNT", imme).put("CHECK_SUGG_COUNT", sugg);
		JSONArray ma = packages(c, order);
		if (ma.length() > 0) {
			d.put("MA", ma);
		}
		return Call.ok(d);
	}

	/** The order's "orderItems" (MA), their BOM_PATH as URLs. */
	static JSONArray packages(Call c, JSONObject order) throws Exception {
		JSONArray ma = new JSONArray();
		for (JSONObject item : c.store.rows("orderItems", "TASK_ID", order.optString("TASK_ID"))) {
			JSONObject copy = new JSONObject(item.toString());
			JSONArray boms = copy.getJSONArray("BOMS");
			for (int i = 0; i < boms.length(); i++) {
				JSONObject bom = boms.getJSONObject(i);
				bom.put("BOM_PATH", c.fileUrl(bom.optString("BOM_PATH")));
			}
			ma.put(copy);
		}
		return ma;
	}

	private static JSONObject images(Call c, JSONObject order, String stage) throws Exception {
		JSONArray images = new JSONArray();
		for (JSONObject image : c.store.rows("orderImages", "TASK_ID", c.str("TASK_ID"))) {
			if (stage.equals(image.optString("STAGE"))) {
				images.put(new JSONObject().put("SID", image.optString("SID")).put("INFO_TYPE", image.optString("TYPE"))
						.put("IMAGE", c.fileUrl(image.optString("FILE"))));
			}
		}
		JSONObject types = c.store.find("imageTypes", "SRV_TYPE", order.optString("SRV_TYPE"));
		return Call.ok(new JSONObject().put("IMAGE_INC", types == null ? "" : types.optString("IMAGE_INC")).put("IMAGES", images));
	}

	private static JSONObject checks(Call c, JSONObject order) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject check : c.store.rows("carChecks", "TASK_ID", c.str("TASK_ID"))) {
			JSONObject row = new JSONObject();
			for (String key : new String[] {"ITEM_NAME", "ITEM_RESULT", "ITEM_KEY", "MEMO"}) {
				row.put(key, check.optString(key));
			}
			rows.put(row);
		}
		return Call.ok(rows);
	}
}
