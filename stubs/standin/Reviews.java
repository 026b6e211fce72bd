// Stand-in for the merchant backend: customer reviews and the merchant's replies.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** buReviewUnreplyListByPage, buReviewReplyedListByPage (newest first), buReviewReply. */
final class Reviews {

	static final int PAGE_SIZE = 2;

	static void register(Map<String, Service> services) {
		services.put("buReviewUnreplyListByPage", c -> page(c, false, "RV_TIME"));
		services.put("buReviewReplyedListByPage", c -> page(c, true, "REPLY_TIME"));
		services.put("buReviewReply", Reviews::reply);
	}

	/** The merchant's reviews with or without a reply, page PAGE (from 1); photos as URLs. */
	private static JSONObject page(Call c, boolean replied, String newest) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : c.store.rows("reviews", "PROV_SID", user.optString("PROV_SID"))) {
			if (r.optString("BU_REPLY").isEmpty() != replied) {
				rows.add(r);
			}
		}
		return OrderTabs.page(c, rows, PAGE_SIZE, newest, row -> {
			JSONObject r = new JSONObject(row.toString());
			JSONArray img = r.optJSONArray("IMG");
			for (int j = 0; img != null && j < img.length(); j++) {
				img.getJSONObject(j).put("PATH", c.fileUrl(img.getJSONObject(j).optString("PATH")));
			}
			return r;
		});
	}

	/** Stores REPLY on the merchant's review REVIEW_SID, which then lists as replied. */
	private static JSONObject reply(Call c) throws Exception {
		JSONObject user = c.user();
		if (user == null) {
			return Call.tokenFail();
		}
		JSONObject review = c.store.find("reviews", "REVIEW_SID", c.str("REVIEW_SID"));
		if (review == null || !review.optString("PROV_SID").equals(user.optString("PROV_SID"))) {
			return Call.fail(1, "评价不存在");
		}
		if (c.str("REPLY").trim().isEmpty()) {
			return Call.fail(1, "回复内容不能为空");
		}
		if (!review.optString("BU_REPLY").isEmpty()) {
			return Call.fail(1, "该评价已回复");
		}
		review.put("BU_REPLY", c.str("REPLY"));
		review.put("REPLY_TIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		return Call.ok("");
	}
}
