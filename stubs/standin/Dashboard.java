// Stand-in for the merchant backend: the dashboard figures (buSumInfo).
package standin;

import java.time.YearMonth;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/** buSumInfo: the merchant, its takings and its order counts, from the stored orders and reviews. */
final class Dashboard {

	static void register(Map<String, Service> services) {
		services.put("buSumInfo", Dashboard::sumInfo);
	}

	private static JSONObject sumInfo(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		String provSid = user.optString("PROV_SID");
		JSONObject merchant = c.store.merchant(user);
		List<JSONObject> orders = c.store.rows("orders", "PROV_SID", provSid);
		List<JSONObject> reviews = c.store.rows("reviews", "PROV_SID", provSid);
		String month = YearMonth.now().toString();
		String prevMonth = YearMonth.now().minusMonths(1).toString();
		int done = 0, monthOrders = 0, prevMonthOrders = 0, booked = 0, serving = 0, unreviewed = 0, unreplied = 0;
		double total = 0, monthTotal = 0, prevMonthTotal = 0, points = 0;
		for (JSONObject o : orders) {
			String state = o.optString("ORDER_STATE");
			if ("booked".equals(state)) {
				booked++;
			} else if ("srving".equals(state)) {
				serving++;
			} else if ("srvok".equals(state)) {
				double fee = o.optDouble("PAYED_FEE", 0);
				done++;
				total += fee;
				if (o.optString("SRV_FINISHED_TIME").startsWith(month)) {
					monthOrders++;
					monthTotal += fee;
				} else if (o.optString("SRV_FINISHED_TIME").startsWith(prevMonth)) {
					prevMonthOrders++;
					prevMonthTotal += fee;
				}
				if (c.store.find("reviews", "TASK_ID", o.optString("TASK_ID")) == null) {
					unreviewed++;
				}
			}
		}
		for (JSONObject r : reviews) {
			points += r.optDouble("RV_POINT", 0);
			if (r.optString("BU_REPLY").isEmpty()) {
				unreplied++;
			}
		}
		JSONObject d = new JSONObject();
		d.put("PROV_NAME_SUM", merchant.optString("PROV_NAME_SUM"));
		d.put("PATH", c.fileUrl(merchant.optString("IMAGE")));
		d.put("PROV_PROMISE", merchant.optString("PROV_PROMISE"));
		d.put("REVIEW_POINT", reviews.isEmpty() ? 0 : Math.round(points / reviews.size() * 10) / 10.0);
		d.put("SOLD_TOTAL", String.valueOf(done));
		d.put("_ORDERS", String.valueOf(done));
		d.put("_TOTAL", money(total));
		d.put("MONTH_ORDERS", String.valueOf(monthOrders));
		d.put("MONTH_TOTAL", money(monthTotal));
		d.put("PREV_MONTH_ORDERS", String.valueOf(prevMonthOrders));
		d.put("PREV_MONTH_TOTAL", money(prevMonthTotal));
		d.put("ORDER_BOOKED", booked);
		d.put("ORDER_SRVING", serving);
		d.put("ORDER_UNREVIEW", unreviewed);
		d.put("ORDER_UNREPLY", unreplied);
		return Call.ok(d);
	}

	static String money(double yuan) {
		return String.format(Locale.ROOT, "%.2f", yuan);
	}
}
