/*
 * Static list of JSON objects, created empty and reachable from any class.
 */
package com.almefen.ordernew;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderMsg {
	public static ArrayList<JSONObject> jianCeItem = new ArrayList<JSONObject>();
}
