// Stand-in for the merchant backend: the order tabs and the check items of an order.
package standin;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * buBookOrderListByPage_v224 (the merchant's orders in ORDER_STATE TYPE, or "all", newest first, paged),
 * buCustomerCarCheckedList(_v2) (the "checkItems", MA_IN_TASK when the order's "orderItems" hold the
 * item's MA_ID), buCustomerCarCheckApply (CHECK_JA into the order's "carChecks", one row per item name).
 */
final class OrderTabs {

	static final int PAGE_SIZE = 5;
	private static final String[] LIST_KEYS = {"TASK_ID", "CUST_ID", "BOOK_CODE", "BOOK_CODE_USED", "SRV_TYPE",
			"ORDER_STATE_NAME", "CAR_ID", "CRT_DATE", "ASK_SRV_TIME_START", "SRV_FINISHED_TIME"};

	static void register(Map<String, Service> services) {
		services.put("buBookOrderListByPage_v224", OrderTabs::list);
		services.put("buCustomerCarCheckedList_v2", OrderTabs::checkItems);
		services.put("buCustomerCarCheckedList", OrderTabs::checkItems);
		services.put("buCustomerCarCheckApply", OrderDetail.onOrder(OrderTabs::checkApply));
	}

	private static JSONObject list(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		List<JSONObject> orders = c.store.rows("orders", "PROV_SID", user.optString("PROV_SID"));
		if (!"all".equals(c.str("TYPE"))) {
			orders.removeIf(o -> !o.optString("ORDER_STATE").equals(c.str("TYPE")));
		}
		return page(c, orders, "CRT_DATE", LIST_KEYS);
	}

	/** Page PAGE of the rows, newest (by dateKey) first, each cut to keys. */
	static JSONObject page(Call c, List<JSONObject> rows, String dateKey, String... keys) throws Exception {
		return page(c, rows, PAGE_SIZE, dateKey, r -> {
			JSONObject row = new JSONObject();
			for (String key : keys) {
				row.put(key, r.opt(key));
			}
			return row;
		});
	}

	/** How a listed row is sent. */
	interface Row {
		JSONObject of(JSONObject row) throws Exception;
	}

	/** Page PAGE (from 1, size rows a page) of the rows, newest (by dateKey; null: as they are) first, each as row gives it. */
	static JSONObject page(Call c, List<JSONObject> rows, int size, String dateKey, Row row) throws Exception {
		int page;
		try {
			page = Integer.parseInt(c.str("PAGE"));
		} catch (NumberFormatException e) {
			return Call.fail(1, "页码错误：" + c.str("PAGE"));
		}
		if (dateKey != null) {
			rows.sort((a, b) -> b.optString(dateKey).compareTo(a.optString(dateKey)));
		}
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) {
			list.put(row.of(rows.get(i)));
		}
		return Call.ok(list);
	}

	/**
	 * With a TASK_ID: the user's order of that id must exist; its memos come with the items. The check
	 * report screen sends TOKEN "" and no PROV_SID (a guest's call, items only) and reads the name as NAME.
	 */
	private static JSONObject checkItems(Call c) throws Exception {
		JSONObject user = c.user();
		boolean guest = c.str("TOKEN").isEmpty() && !c.req.has("PROV_SID");
		if (user == null && !guest) {
			return Call.tokenFail();
		}
		if (!c.str("TASK_ID").isEmpty() && (user == null || OrderDetail.order(c, user) == null)) {
			return Call.fail(1, "订单不存在");
		}
		Set<String> packages = new HashSet<>();
		for (JSONObject ma : c.store.rows("orderItems", "TASK_ID", c.str("TASK_ID"))) {
			packages.add(ma.optString("MA_ID"));
		}
		JSONArray rows = new JSONArray();
		for (JSONObject item : c.store.rows("checkItems", null, null)) {
			JSONObject check = check(c.store, c.str("TASK_ID"), item.optString("ITEM_NAME"));
			rows.put(new JSONObject(item.toString())
					.put("MA_IN_TASK", !item.optString("MA_ID").isEmpty() && packages.contains(item.optString("MA_ID")) ? "yes" : "no")
					.put("MEMO", check == null ? "" : check.optString("MEMO")).put("NAME", item.optString("ITEM_NAME")));
		}
		return Call.ok(rows);
	}

	private static JSONObject checkApply(Call c, JSONObject order) throws Exception {
		JSONArray results = new JSONArray(c.str("CHECK_JA"));
		JSONArray checks = c.store.data.getJSONArray("carChecks");
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			JSONObject check = check(c.store, c.str("TASK_ID"), result.optString("ITEM_NAME"));
			if (check == null) {
				checks.put(check = new JSONObject().put("TASK_ID", c.str("TASK_ID")));
			}
			for (String key : new String[] {"ITEM_SID", "ITEM_NAME", "ITEM_RESULT", "ITEM_KEY", "MEMO"}) {
				check.put(key, result.optString(key));
			}
		}
		return Call.ok("");
	}

	private static JSONObject check(Store store, String taskId, String itemName) {
		for (JSONObject check : store.rows("carChecks", "TASK_ID", taskId)) {
			if (check.optString("ITEM_NAME").equals(itemName)) {
				return check;
			}
		}
		return null;
	}
}
