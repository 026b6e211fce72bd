// Stand-in for the merchant backend: the services only the older finance and check-report screens call.
package standin;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * buApplyCashTotal (the amount withdrawable up to DAY, at most today, ALLOW_CASH_MAX_DATE),
 * customerCarCheckedInfo (an order's "carChecks" results, by TASK_ID).
 */
final class OlderScreens {

	static void register(Map<String, Service> services) {
		services.put("buApplyCashTotal", OlderScreens::cashTotal);
		services.put("customerCarCheckedInfo", OlderScreens::checkedInfo);
	}

	/** The app sends no token here: PROV_SID names the merchant, one of whose users must be logged in. */
	private static JSONObject cashTotal(Call c) throws Exception {
		boolean loggedIn = false;
		for (JSONObject user : c.store.rows("users", "PROV_SID", c.str("PROV_SID"))) {
			loggedIn |= !user.optString("TOKEN").isEmpty();
		}
		if (!loggedIn) {
			return Call.tokenFail();
		}
		if (!c.str("DAY").matches("\\d{4}-\\d{2}-\\d{2}") || c.str("DAY").compareTo(LocalDate.now().toString()) > 0) {
			return Call.fail(1, "提现日期有误：" + c.str("DAY"));
		}
		return Call.ok(new JSONObject().put("CASH", Dashboard.money(Finance.cashFloor(c, c.str("PROV_SID"), c.str("DAY")))));
	}

	/** The report screen sends TOKEN and CUST_ID "": a guest's call; a TOKEN or CUST_ID that is sent must match. */
	private static JSONObject checkedInfo(Call c) throws Exception {
		if (!c.str("TOKEN").isEmpty() && c.store.find("users", "TOKEN", c.str("TOKEN")) == null) {
			return Call.tokenFail();
		}
		JSONObject order = c.store.find("orders", "TASK_ID", c.str("TASK_ID"));
		if (order == null || !c.str("CUST_ID").isEmpty() && !c.str("CUST_ID").equals(order.optString("CUST_ID"))) {
			return Call.fail(1, "订单不存在");
		}
		JSONArray rows = new JSONArray();
		for (JSONObject check : c.store.rows("carChecks", "TASK_ID", c.str("TASK_ID"))) {
			rows.put(new JSONObject().put("ITEM_NAME", check.optString("ITEM_NAME")).put("ITEM_RESULT", check.optString("ITEM_RESULT")));
		}
		return Call.ok(rows);
	}
}
