// Stand-in for the merchant backend: one call of a service, with the helpers every service uses.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class Call {

	final Store store;
	/** The request JSON (arg1). */
	final JSONObject req;
	/** http://host:port as the client reached this server, for URLs in replies. */
	final String base;

	Call(Store store, JSONObject req, String base) {
		this.store = store;
		this.req = req;
		this.base = base;
	}

	String str(String key) {
		return req.optString(key);
	}

	/** The logged-in user whose PROV_SID and TOKEN (and PROV_UUID, when sent) the call carries, else null. */
	JSONObject user() {
		JSONObject user = store.find("users", "TOKEN", str("TOKEN"));
		if (str("TOKEN").isEmpty() || user == null || !user.optString("PROV_SID").equals(str("PROV_SID"))) {
			return null;
		}
		if (req.has("PROV_UUID") && !store.merchant(user).optString("PROV_UUID").equals(str("PROV_UUID"))) {
			return null;
		}
		return user;
	}

	String fileUrl(String name) {
		return base + GateServer.PATH + "/files/" + name;
	}

	static JSONObject ok(Object details) throws JSONException {
		return new JSONObject().put("code", 0).put("message", "成功").put("details", details);
	}

	static JSONObject fail(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	/** Code 100: the token does not match (or the user is not logged in). */
	static JSONObject tokenFail() throws JSONException {
		return fail(100, "令牌失效，请重新登录");
	}
}
