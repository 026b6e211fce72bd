// Stand-in for the merchant backend: log-in and password services.
package standin;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/** buLogin, buUserResetPwd. */
final class Account {

	static void register(Map<String, Service> services) {
		services.put("buLogin", Account::login);
		services.put("buUserResetPwd", Account::resetPassword);
	}

	/** USER_ID + PASS: a new TOKEN each time (the last one stops working), and the user's ids. */
	private static JSONObject login(Call c) throws Exception {
		JSONObject user = c.store.find("users", "USER_ID", c.str("USER_ID"));
		if (user == null || !user.optString("PASS").equals(c.str("PASS"))) {
			return Call.fail(1, "用户名或密码错误");
		}
		user.put("TOKEN", UUID.randomUUID().toString().replace("-", ""));
		JSONObject details = new JSONObject();
		for (String key : new String[] {"TOKEN", "PROV_SID", "USER_ID", "USER_SID", "CUST_ID"}) {
			details.put(key, user.optString(key));
		}
		details.put("PROV_UUID", c.store.merchant(user).optString("PROV_UUID"));
		return Call.ok(details);
	}

	/** The app sends no token here: USER_SID and PROV_UUID name the user, OLD_PWD must be its password. */
	private static JSONObject resetPassword(Call c) throws Exception {
		JSONObject user = c.store.find("users", "USER_SID", c.str("USER_SID"));
		if (user == null || !c.store.merchant(user).optString("PROV_UUID").equals(c.str("PROV_UUID"))) {
			return Call.tokenFail();
		}
		if (!user.optString("PASS").equals(c.str("OLD_PWD"))) {
			return Call.fail(1, "原密码错误");
		}
		if (c.str("NEW_PWD").isEmpty()) {
			return Call.fail(1, "新密码不能为空");
		}
		user.put("PASS", c.str("NEW_PWD"));
		return Call.ok("");
	}
}
