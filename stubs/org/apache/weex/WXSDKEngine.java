// Stand-in for Weex's WXSDKEngine (org.apache.weex): engine start and the registry of native modules.
package org.apache.weex;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.common.WXException;
import org.apache.weex.common.WXModule;

public class WXSDKEngine {

	static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();

	/**
	 * This does nothing, unlike real Weex, which starts its JavaScript engine here.
	 */
	public static void initialize(Application application, InitConfig config) {
	}

	public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
		if (name == null || moduleClass == null) {
			throw new WXException("module name or class missing");
		}
		MODULES.put(name, moduleClass);
		return true;
	}
}
