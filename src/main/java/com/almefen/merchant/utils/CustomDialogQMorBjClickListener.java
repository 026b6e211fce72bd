package com.almefen.merchant.utils;

import android.app.Dialog;

public interface CustomDialogQMorBjClickListener {

	/**
	 * 左边按钮点击事件
	 * @param dialog
	 */
	void leftButtonOnClickListener(Dialog dialog);


	/**
	 * 右边按钮点击事件
	 * @param dialog
	 * @param actualNum
	 * @param payNum
	 */

	void rightButtonOnClickListener(Dialog dialog,String actualNum,String payNum);
	
}
