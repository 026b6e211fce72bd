/*
 * Callback base whose methods all default to doing nothing, so subclasses override only what they
 * need.
 */
package com.almefen.utils;

import android.widget.PopupWindow;

public abstract class BackCall {
	public int whichId;

	/**
	 * 分发操作
	 */
	public void deal(int which, Object... obj) {
	}
	
	/**
	 * 分发操作
	 */
	public void deal(int which, PopupWindow popu) {
	}

	public void onTransmit() {
		
	}
}
