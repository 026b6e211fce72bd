/*
 * Event object that carries a single int value fixed at construction.
 */
package com.almefen.utils;

public class FirstEvent {
	private int mMsg;

	public FirstEvent(int position) {
		this.mMsg = position;
	}

	public int getMsg() {
		return mMsg;
	}
}
