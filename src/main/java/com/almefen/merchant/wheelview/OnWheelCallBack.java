package com.almefen.merchant.wheelview;

/**
 * The picker dialogs' result: the chosen values, and whether the user confirmed them.
 */
public interface OnWheelCallBack {
	void onWheelCallBack(int year, int month, int day, boolean isSelect);
}
