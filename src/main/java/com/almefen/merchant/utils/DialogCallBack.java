/*
 * One no-argument callback method for dialog users to implement.
 */
package com.almefen.merchant.utils;

public interface DialogCallBack {

	/**
	 * 
	 * @describe 点击确认按钮返回
	 */
	void dialogCallBack();
}
