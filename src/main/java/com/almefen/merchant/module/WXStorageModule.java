package com.almefen.merchant.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.almefen.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

/**
 * Weex's storage module kept on the device (SharedPreferences "WXStorage"), usable from native
 * code too: every answer {result: "success"|"failed", data} is returned and also sent to the
 * callback when there is one. A missing key reads as "undefined", as in Weex's own storage.
 */
public class WXStorageModule extends WXModule implements IWXStorage {

	private final SharedPreferences spf = MyApplication.mContext.getSharedPreferences("WXStorage", Context.MODE_PRIVATE);

	@Override
	@JSMethod(uiThread = false)
	public void length(JSCallback callback) {
		answer(true, spf.getAll().size(), callback);
	}

	@Override
	@JSMethod(uiThread = false)
	public Map<String, Object> getItem(String key, JSCallback callback) {
		String value = spf.getString(key, null);
		return answer(value != null, value == null ? "undefined" : value, callback);
	}

	@Override
	@JSMethod(uiThread = false)
	public void setItem(String key, String value, JSCallback callback) {
		answer(spf.edit().putString(key, value).commit(), "undefined", callback);
	}

	@Override
	@JSMethod(uiThread = false)
	public void setItemPersistent(String key, String value, JSCallback callback) {
		setItem(key, value, callback);
	}

	@Override
	@JSMethod(uiThread = false)
	public void removeItem(String key, JSCallback callback) {
		answer(spf.edit().remove(key).commit(), "undefined", callback);
	}

	@Override
	@JSMethod(uiThread = false)
	public Map<String, Object> getAllKeys(JSCallback callback) {
		return answer(true, new ArrayList<>(spf.getAll().keySet()), callback);
	}

	/** Removes the keys the page named through clearCurrentKey. */
	public void clearCurrentInfor(List<String> keys) {
		SharedPreferences.Editor editor = spf.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

	private static Map<String, Object> answer(boolean ok, Object data, JSCallback callback) {
		Map<String, Object> result = new HashMap<>();
		result.put("result", ok ? "success" : "failed");
		result.put("data", data);
		if (callback != null) {
			callback.invoke(result);
		}
		return result;
	}
}
