// Stand-in for the merchant backend: its database, in memory, seeded from data.json and files/.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tables are the JSON arrays of data.json (users, merchants, orders, reviews, appVersions...),
 * rows are JSON objects changed in place. Every date ("yyyy-MM-dd...") in the seed is moved by
 * the days from its SEED_DATE to today, so "this month" and "last week" keep their rows.
 * Files (seeded from files/ beside data.json, or stored by uploads) are served by name.
 */
public class Store {

	public final JSONObject data;
	private final Map<String, byte[]> files = new HashMap<>();

	private Store(JSONObject data) {
		this.data = data;
	}

	/** From the file named by system property standin.data, else stubs/standin/data.json. */
	static Store load() throws IOException {
		Path json = Paths.get(System.getProperty("standin.data", "stubs/standin/data.json"));
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(json), StandardCharsets.UTF_8));
			long days = ChronoUnit.DAYS.between(LocalDate.parse(data.getString("SEED_DATE")), LocalDate.now());
			Store store = new Store((JSONObject) shift(data, days));
			try (DirectoryStream<Path> dir = Files.newDirectoryStream(json.resolveSibling("files"))) {
				for (Path f : dir) {
					store.files.put(f.getFileName().toString(), Files.readAllBytes(f));
				}
			}
			return store;
		} catch (JSONException e) {
			throw new IOException(json + ": " + e.getMessage(), e);
		}
	}

	private static Object shift(Object value, long days) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				o.put(key, shift(o.get(key), days));
			}
		} else if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.length(); i++) {
				a.put(i, shift(a.get(i), days));
			}
		} else if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			String s = (String) value;
			return LocalDate.parse(s.substring(0, 10)).plusDays(days) + s.substring(10);
		}
		return value;
	}

	/** The rows of a table whose key equals value (all rows when key is null). */
	public List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray a = data.optJSONArray(table);
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject row = a.optJSONObject(i);
			if (key == null || row.optString(key).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row of a table whose key equals value, or null. */
	public JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = rows(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The merchant a user works for. */
	public JSONObject merchant(JSONObject user) {
		return find("merchants", "PROV_SID", user.optString("PROV_SID"));
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	public void putFile(String name, byte[] bytes) {
		files.put(name, bytes);
	}
}
