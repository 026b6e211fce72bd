// Stand-in for the merchant backend: the older order lists, order search, bookings, order detail and messages.
package standin;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * buOrderListByPage (the merchant's orders whose book code is unused / used, TYPE "unuse" / "used"),
 * buOrderSearchListByPage (orders whose TASK_ID or CAR_ID holds SEARCH), buBookOrderListByPage (orders
 * booked DAY_NUM days back from today, all when 0), all newest first, paged; buOrderDetail (the order
 * with its packages "orderItems", repairs "orderRepairs" and home service); buNewsList (the "news" rows of
 * the user's merchant, newest first, paged).
 */
final class OrderLists {

	private static final String[] ORDER_KEYS = {"TASK_ID", "CRT_DATE", "SRV_TYPE", "CAR_TYPE", "CAR_ID", "ORDER_FEE"};
	private static final String[] BOOK_KEYS = {"TASK_ID", "ASK_SRV_TIME_START", "CUST_ID", "LINKMAN", "SRV_TYPE_NAME",
			"CAR_TYPE", "CAR_ID"};

	static void register(Map<String, Service> services) {
		services.put("buOrderListByPage", OrderLists::list);
		services.put("buOrderSearchListByPage", OrderLists::search);
		services.put("buBookOrderListByPage", OrderLists::bookings);
		services.put("buOrderDetail", OrderDetail.onOrder(OrderLists::detail));
		services.put("buNewsList", OrderLists::news);
	}

	private static JSONObject list(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		String codeUsed = "unuse".equals(c.str("TYPE")) ? "no" : "used".equals(c.str("TYPE")) ? "yes" : null;
		if (codeUsed == null) {
			return Call.fail(1, "订单类型错误：" + c.str("TYPE"));
		}
		List<JSONObject> orders = c.store.rows("orders", "PROV_SID", user.optString("PROV_SID"));
		orders.removeIf(o -> !o.optString("BOOK_CODE_USED").equals(codeUsed));
		return OrderTabs.page(c, orders, "CRT_DATE", ORDER_KEYS);
	}

	private static JSONObject search(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		String search = c.str("SEARCH").trim();
		List<JSONObject> orders = c.store.rows("orders", "PROV_SID", user.optString("PROV_SID"));
		orders.removeIf(o -> !o.optString("TASK_ID").contains(search) && !o.optString("CAR_ID").contains(search));
		return OrderTabs.page(c, orders, "CRT_DATE", ORDER_KEYS);
	}

	private static JSONObject bookings(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		int days;
		try {
			days = Integer.parseInt(c.str("DAY_NUM"));
		} catch (NumberFormatException e) {
			return Call.fail(1, "天数错误：" + c.str("DAY_NUM"));
		}
		String from = LocalDate.now().plusDays(days).toString();
		List<JSONObject> orders = c.store.rows("orders", "PROV_SID", user.optString("PROV_SID"));
		if (days != 0) {
			orders.removeIf(o -> o.optString("CRT_DATE").compareTo(from) < 0);
		}
		return OrderTabs.page(c, orders, "CRT_DATE", BOOK_KEYS);
	}

	private static JSONObject detail(Call c, JSONObject order) throws Exception {
		JSONObject d = new JSONObject();
		for (String key : new String[] {"TASK_ID", "SRV_TYPE", "SRV_TYPE_NAME", "ORDER_FEE", "CAR_TYPE", "CAR_ID", "HOME_SRV"}) {
			d.put(key, order.opt(key));
		}
		d.put("MA", OrderDetail.packages(c, order));
		JSONArray repairs = new JSONArray();
		for (JSONObject repair : c.store.rows("orderRepairs", "TASK_ID", order.optString("TASK_ID"))) {
			JSONArray images = new JSONArray();
			JSONArray files = repair.getJSONArray("IMAGES");
			for (int i = 0; i < files.length(); i++) {
				images.put(new JSONObject().put("IMAGE", c.fileUrl(files.getString(i))));
			}
			repairs.put(new JSONObject().put("REPAIR_NAME", repair.optString("REPAIR_NAME"))
					.put("MEMO", repair.optString("MEMO")).put("REPAIR_PRICE", repair.optString("REPAIR_PRICE"))
					.put("REPAIR_IMAGES", images));
		}
		d.put("REPAIR", repairs);
		return Call.ok(d);
	}

	private static JSONObject news(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		return OrderTabs.page(c, c.store.rows("news", "PROV_SID", user.optString("PROV_SID")), "CRT_DATE", "TITLE",
				"CONTENT", "CRT_DATE");
	}
}
