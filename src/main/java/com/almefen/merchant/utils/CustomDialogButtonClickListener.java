package com.almefen.merchant.utils;

import android.app.Dialog;

public interface CustomDialogButtonClickListener {

	/**
	 * 
	 * @describe 左边按钮点击事件
	 * @param dialog
	 */
	void leftButtonOnClickListener(Dialog dialog);

	/**
	 * 
	 * @describe 右边按钮点击事件
	 * @param dialog
	 */
	void rightButtonOnClickListener(Dialog dialog);

}
