package com.almefen.merchant.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.almefen.merchant.R;
import com.almefen.merchant.module.WXEventModule;
import com.almefen.merchant.utils.Constants;
import com.almefen.testing.Backend;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** For job tests: Weex pages opened as WXEventModule.push opens them, in a fresh process. */
public final class Pages {

	private Pages() {
	}

	/** What the Weex host keeps in statics starts as in a new process; storage may be written. */
	public static void reset() {
		Constants.updateToast = true;
		Constants.activityList = null;
		Constants.activityMap = null;
		Constants.loading = null;
		Constants.refresh = false;
		Constants.refreshKey = true;
		Constants.jscallback = null;
		Constants.crtContext = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// FileProvider keeps the roots of the first test's device folders
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	/** Opens the page at uri (null: the first page) with push's extras. */
	public static MainActivity push(String uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (uri != null) {
			intent.putExtra("Uri", uri).putExtra("index", "").putExtra("backdepart", "").putExtra("refresh", "")
					.putExtra("session", "");
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** A page bundle name.js unpacked on the device; returns its network URL (what pages push). */
	public static String bundle(String name) throws Exception {
		File file = new File(Constants.saveJsFilePath, "merchant/build/view/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "// { \"framework\": \"Vue\" }".getBytes());
		return Constants.WXNETURL + "/merchant/build/view/" + name;
	}

	/** Waits until the page's bundle is rendered into its container. */
	public static MainActivity rendered(MainActivity page) throws InterruptedException {
		Backend.waitUntil(() -> ((ViewGroup) page.findViewById(R.id.container)).getChildCount() > 0);
		return page;
	}

	/** The event module as the host gives it to the page's JS. */
	public static WXEventModule module(MainActivity page) {
		WXEventModule module = new WXEventModule();
		module.mWXSDKInstance = page.mWeexInstance;
		return module;
	}
}
