/*
 * Abstract callback whose back method does nothing by default, so subclasses override it only when
 * they need the map.
 */
package com.almefen.merchant.utils;

import java.util.Map;

public abstract class FireEventCallBack {
	
	public void back(Map<String, Object> map){}
}
