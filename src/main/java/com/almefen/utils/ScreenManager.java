/*
 * Holds one lazily created instance, reached through getScreenManager, whose only operation pushes
 * activities onto a stack that nothing here pops or reads.
 */
package com.almefen.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}
}
