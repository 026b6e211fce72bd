// Stand-in for the merchant backend: the finance centre services.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * buFinSumInfo, buFinCashApply, buFinBillList, buGetCashList. A merchant's account flow is its
 * rows of bills (trade: order income, other) and one charge row per paid withdrawal; a bill with
 * a CHARGE_TIME is settled. Withdrawable = settled flow minus the pending withdrawals.
 */
final class Finance {

	static final int PAGE_SIZE = 5;

	static void register(Map<String, Service> services) {
		services.put("buFinSumInfo", Finance::sumInfo);
		services.put("buFinCashApply", Finance::cashApply);
		services.put("buFinBillList", Finance::billList);
		services.put("buGetCashList", Finance::cashList);
	}

	private static JSONObject sumInfo(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		String provSid = user.optString("PROV_SID");
		JSONObject merchant = c.store.merchant(user);
		double balance = 0, paid = 0;
		for (JSONObject row : flow(c, provSid)) {
			balance += row.getDouble("AMOUNT");
		}
		JSONObject pending = null, last = null;
		for (JSONObject w : withdrawals(c, provSid)) {
			if ("paid".equals(w.optString("FLOW_STATE"))) {
				paid += w.getDouble("BILL_FEE");
			} else {
				pending = w;
			}
			last = last == null ? w : last;
		}
		double floor = cashFloor(c, provSid, "");
		JSONObject d = new JSONObject();
		d.put("HAS_ACCOUNT", !merchant.optString("BANK_ACCOUNT_NO").isEmpty());
		d.put("CASH_FLOOR", String.format(Locale.ROOT, "￥%,.2f", floor));
		d.put("ALL_GETCASH", Dashboard.money(paid));
		d.put("TOTAL_FEE", Dashboard.money(balance));
		d.put("CASH_DEPOSIT", merchant.optString("CASH_DEPOSIT", "0.00"));
		d.put("ALLOW_CASH", pending == null && floor > 0);
		d.put("ALLOW_CASH_MAX_DATE", LocalDate.now().toString());
		d.put("APPLY_INFO", pending == null ? "" : "提现￥" + pending.optString("BILL_FEE") + "审核中");
		d.put("LAST_GETCASH", new JSONObject().put("APPLY_TIME", last == null ? "" : last.optString("APPLY_TIME"))
				.put("ACCOUNT_NAME", last == null ? "" : merchant.optString("BANK_AC_NAME")));
		for (String key : new String[] {"BANK_AC_NAME", "BANK_NAME", "BANK_ALL_NAME", "BANK_ACCOUNT_NO"}) {
			d.put(key, merchant.optString(key));
		}
		return Call.ok(d);
	}

	/** APPLY_FEE, at most the amount withdrawable (up to DAY, when sent), becomes a pending withdrawal. */
	private static JSONObject cashApply(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		String provSid = user.optString("PROV_SID");
		if (c.store.merchant(user).optString("BANK_ACCOUNT_NO").isEmpty()) {
			return Call.fail(1, "未绑定银行账户");
		}
		for (JSONObject w : withdrawals(c, provSid)) {
			if (!"paid".equals(w.optString("FLOW_STATE"))) {
				return Call.fail(1, "已有提现申请在审核中");
			}
		}
		double fee;
		try {
			fee = Double.parseDouble(c.str("APPLY_FEE"));
		} catch (NumberFormatException e) {
			return Call.fail(1, "提现金额有误");
		}
		if (fee <= 0 || fee > cashFloor(c, provSid, c.str("DAY")) + 0.005) {
			return Call.fail(1, "提现金额超过可提现金额");
		}
		c.store.data.getJSONArray("withdrawals").put(new JSONObject().put("PROV_SID", provSid)
				.put("USER_ID", c.str("USER_ID")).put("BILL_FEE", Dashboard.money(fee))
				.put("APPLY_TIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
				.put("BILL_DAY", "").put("FLOW_STATE", "apply"));
		return Call.ok("").put("message", "提现申请已提交");
	}

	/** The flow, newest first, filtered by FEE_TYPE, SRV_TYPE, OPT_TIME1..OPT_TIME2, CAR_ID and MEMO; totals over all pages. */
	private static JSONObject billList(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		if (!c.str("OPT_TIME2").isEmpty() && c.str("OPT_TIME1").compareTo(c.str("OPT_TIME2")) > 0) {
			return Call.fail(1, "开始日期不能晚于结束日期");
		}
		List<JSONObject> rows = new ArrayList<>();
		double trade = 0, charge = 0, other = 0, old = 0;
		for (JSONObject b : flow(c, user.optString("PROV_SID"))) {
			double amount = b.getDouble("AMOUNT");
			String day = b.optString("OPT_TIME").substring(0, 10);
			old += amount;
			if ((c.str("FEE_TYPE").isEmpty() || c.str("FEE_TYPE").equals(b.optString("FEE_TYPE")))
					&& (c.str("SRV_TYPE").isEmpty() || c.str("SRV_TYPE").equals(b.optString("SRV_TYPE")))
					&& (c.str("OPT_TIME1").isEmpty() || day.compareTo(c.str("OPT_TIME1")) >= 0)
					&& (c.str("OPT_TIME2").isEmpty() || day.compareTo(c.str("OPT_TIME2")) <= 0)
					&& b.optString("CAR_ID").contains(c.str("CAR_ID")) && b.optString("MEMO").contains(c.str("MEMO"))) {
				String type = b.optString("FEE_TYPE");
				trade += "trade".equals(type) ? amount : 0;
				charge -= "charge".equals(type) ? amount : 0;
				other += "other".equals(type) ? amount : 0;
				JSONObject r = new JSONObject(b.toString());
				r.put("FEE_TYPE", "trade".equals(type) ? "服务收益" : "charge".equals(type) ? "账户提现" : "其它");
				r.put("OPT_TYPE_NAME", "trade".equals(type) ? "订单结算" : "charge".equals(type) ? "提现" : "平台调整");
				r.put("SRV_TYPE", SRV_NAMES.optString(b.optString("SRV_TYPE")));
				r.put("ACCOUNT_AMOUNT", Dashboard.money(amount));
				r.put("ACCOUNT_OLD", Dashboard.money(old - amount));
				r.put("ACCOUNT_NEW", Dashboard.money(old));
				r.put("BILL_STATE", b.optString("CHARGE_TIME").isEmpty() ? "未结算" : "已结算");
				r.remove("AMOUNT");
				r.remove("PROV_SID");
				rows.add(0, r);
			}
		}
		JSONObject page = OrderTabs.page(c, rows, PAGE_SIZE, null, r -> r);
		return !page.has("details") ? page : Call.ok(new JSONObject().put("TRADE", Dashboard.money(trade))
				.put("CHARGE", Dashboard.money(charge)).put("OTHER", Dashboard.money(other)).put("FIN_LIST", page.get("details")));
	}

	/** The merchant's withdrawals, newest first, with its bank account. */
	private static JSONObject cashList(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		JSONObject merchant = c.store.merchant(user);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject w : withdrawals(c, user.optString("PROV_SID"))) {
			JSONObject r = new JSONObject().put("BILL_DAY", w.optString("BILL_DAY")).put("BILL_FEE", w.optString("BILL_FEE"))
					.put("APPLY_TIME", w.optString("APPLY_TIME"))
					.put("FLOW_STATE_NAME", "paid".equals(w.optString("FLOW_STATE")) ? "已打款" : "审核中");
			for (String key : new String[] {"BANK_AC_NAME", "BANK_NAME", "BANK_ACCOUNT_NO"}) {
				r.put(key, merchant.optString(key));
			}
			rows.add(r);
		}
		return OrderTabs.page(c, rows, PAGE_SIZE, null, r -> r);
	}

	private static final JSONObject SRV_NAMES = new JSONObject(Map.of("85", "汽车保养", "93", "美容护理", "94", "漆面修复"));

	/** Bills and paid withdrawals (as charge rows, minus the fee) of a merchant, oldest first. */
	private static List<JSONObject> flow(Call c, String provSid) throws Exception {
		List<JSONObject> rows = new ArrayList<>(c.store.rows("bills", "PROV_SID", provSid));
		for (JSONObject w : withdrawals(c, provSid)) {
			if ("paid".equals(w.optString("FLOW_STATE"))) {
				rows.add(new JSONObject().put("FEE_TYPE", "charge").put("AMOUNT", -w.getDouble("BILL_FEE"))
						.put("OPT_TIME", w.optString("BILL_DAY")).put("CHARGE_TIME", w.optString("BILL_DAY")));
			}
		}
		rows.sort(Comparator.comparing(r -> r.optString("OPT_TIME")));
		return rows;
	}

	/** What was settled or paid up to day ("" for all) less the pending withdrawals, at least 0. */
	static double cashFloor(Call c, String provSid, String day) throws Exception {
		double floor = 0;
		for (JSONObject row : flow(c, provSid)) {
			String settled = row.optString("CHARGE_TIME");
			if (!settled.isEmpty() && (day.isEmpty() || settled.substring(0, 10).compareTo(day) <= 0)) {
				floor += row.getDouble("AMOUNT");
			}
		}
		for (JSONObject w : withdrawals(c, provSid)) {
			floor -= "paid".equals(w.optString("FLOW_STATE")) ? 0 : w.getDouble("BILL_FEE");
		}
		return Math.max(floor, 0);
	}

	/** A merchant's withdrawals, newest application first. */
	private static List<JSONObject> withdrawals(Call c, String provSid) {
		List<JSONObject> rows = c.store.rows("withdrawals", "PROV_SID", provSid);
		rows.sort(Comparator.comparing((JSONObject r) -> r.optString("APPLY_TIME")).reversed());
		return rows;
	}
}
