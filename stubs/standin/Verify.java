// Stand-in for the merchant backend: booking-code verification and the order photo uploads.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * buBookCodeInfo (the scanner's lookup), eticketUsed, freePduEticketUsed_v4, qmPduEticketUsed,
 * buOrderFinished, and the multipart posts to /daappgate/upfile/NAME (a "params" JSON field and
 * "file" parts): the files are stored as photos of the order of the path's type (OrderImages) and
 * served back.
 */
final class Verify {

	/** Upload path → image type. */
	private static final Map<String, String> UPLOADS = Map.of(
			"uploadPduFreeHeadImage", "free-car-head",
			"uploadPduFreeVincodeImages", "free-car-vincode",
			"uploadPduFreeMileImages", "free-car-mile",
			"uploadPduFreeQMImage", "free-car-qm",
			"uploadPduFreeQMRepairedImages", "free-car-qm-repaired");

	static void register(Map<String, Service> services) {
		services.put("buBookCodeInfo", Verify::bookCodeInfo);
		services.put("eticketUsed", c -> use(c, null));
		services.put("freePduEticketUsed_v4", c -> use(c, new String[] {"free-car-head", "free-car-vincode", "free-car-mile"}));
		services.put("qmPduEticketUsed", c -> use(c, new String[] {"free-car-qm"}));
		services.put("buOrderFinished", OrderDetail.onOrder(Verify::finished));
	}

	/** BOOK_CODE of an unused booking of the caller's merchant: the order, for the verify screens. */
	private static JSONObject bookCodeInfo(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		JSONObject order = booking(c, user.optString("PROV_SID"));
		if (order == null || order.optString("BOOK_CODE_USED").equals("yes")) {
			return Call.fail(4, order == null ? "验证码不存在" : "该验证码已使用");
		}
		JSONObject d = new JSONObject();
		for (String key : new String[] {"TASK_ID", "BOOK_CODE", "CUST_ID", "SRV_TYPE", "CAR_ID", "CAR_TYPE", "QM_COUNT", "NEXT_MILE"}) {
			d.put(key, order.optString(key));
		}
		JSONObject car = c.store.find("cars", "CAR_ID", order.optString("CAR_ID"));
		for (String key : new String[] {"CAR_MILE", "CAR_YEAR", "CAR_MONTH"}) {
			d.put(key, car == null ? "" : car.optString(key));
		}
		String logo = car == null ? "" : car.optString("LOGO");
		return Call.ok(d.put("CAR_LOGO", logo.isEmpty() ? "" : c.fileUrl(logo)));
	}

	/**
	 * No token is sent here: PROV_UUID names the merchant (and USER_ID, when sent, one of its users).
	 * Marks the booking used (in service); TASK_ID, when sent, must be the booking's order, which
	 * must hold the photos of the given types. CAR_MILE and ACTUAL_COUNT are stored.
	 */
	private static JSONObject use(Call c, String[] photoTypes) throws Exception {
		JSONObject merchant = c.store.find("merchants", "PROV_UUID", c.str("PROV_UUID"));
		JSONObject user = c.store.find("users", "USER_ID", c.str("USER_ID"));
		if (merchant == null || c.req.has("USER_ID") && (user == null
				|| !user.optString("PROV_SID").equals(merchant.optString("PROV_SID")))) {
			return Call.tokenFail();
		}
		JSONObject order = booking(c, merchant.optString("PROV_SID"));
		if (order == null || c.req.has("TASK_ID") && !order.optString("TASK_ID").equals(c.str("TASK_ID"))) {
			return Call.fail(1, "验证码不存在");
		}
		if (order.optString("BOOK_CODE_USED").equals("yes")) {
			return Call.fail(4, "该验证码已使用");
		}
		for (int i = 0; photoTypes != null && i < photoTypes.length; i++) {
			if (images(c.store, order.optString("TASK_ID"), photoTypes[i]).isEmpty()) {
				return Call.fail(1, "请上传照片");
			}
		}
		JSONObject car = c.store.find("cars", "CAR_ID", order.optString("CAR_ID"));
		if (c.req.has("CAR_MILE")) {
			(car == null ? order : car).put("CAR_MILE", c.str("CAR_MILE"));
		}
		if (c.req.has("ACTUAL_COUNT")) {
			order.put("ACTUAL_COUNT", c.str("ACTUAL_COUNT"));
		}
		order.put("BOOK_CODE_USED", "yes").put("BOOK_CODE_USED_TIME", now())
				.put("ORDER_STATE", "srving").put("ORDER_STATE_NAME", "服务中");
		return Call.ok(new JSONObject().put("TASK_ID", order.optString("TASK_ID")).put("CUST_ID", order.optString("CUST_ID")))
				.put("message", "验证成功");
	}

	/** The order of the caller's merchant is done (a paint repair needs its after-repair photos). */
	private static JSONObject finished(Call c, JSONObject order) throws Exception {
		if (order.optInt("SRV_TYPE") == 94 && images(c.store, c.str("TASK_ID"), "free-car-qm-repaired").isEmpty()) {
			return Call.fail(1, "请上传照片");
		}
		order.put("ORDER_STATE", "srvok").put("ORDER_STATE_NAME", "已完成").put("SRV_FINISHED_TIME", now());
		return Call.ok("");
	}

	private static JSONObject booking(Call c, String provSid) {
		for (JSONObject o : c.store.rows("orders", "BOOK_CODE", c.str("BOOK_CODE"))) {
			if (!c.str("BOOK_CODE").isEmpty() && o.optString("PROV_SID").equals(provSid)) {
				return o;
			}
		}
		return null;
	}

	/** The stored photos of an order of one type. */
	static List<JSONObject> images(Store store, String taskId, String type) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : store.rows("orderImages", "TASK_ID", taskId)) {
			if (r.optString("TYPE").equals(type)) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** POST /daappgate/upfile/NAME: params {PROV_SID, TOKEN, TASK_ID} and the files; details = their URLs. */
	static void upload(HttpExchange ex) throws IOException {
		String type = UPLOADS.get(ex.getRequestURI().getPath().substring((GateServer.PATH + "/upfile/").length()));
		OrderImages.upload(ex, type == null ? null : (c, parts) -> {
			JSONArray urls = new JSONArray();
			for (Object[] p : parts) {
				if (p[1] != null) {
					urls.put(c.fileUrl(OrderImages.photo(c, type, p).optString("FILE")));
				}
			}
			return urls.length() == 0 ? Call.fail(1, "请上传照片") : Call.ok(urls).put("message", "上传成功");
		});
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
