// Stand-in for AndBase's AbAppConfig (com.ab.global): the one constant the app reads.
package com.ab.global;

public class AbAppConfig {

	/** Failure text when the server cannot be reached. */
	public static final String CONNECT_EXCEPTION = "无法连接到网络";
}
