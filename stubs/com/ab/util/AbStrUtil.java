// Stand-in for AndBase's AbStrUtil (com.ab.util): the one string helper the app calls.
package com.ab.util;

public class AbStrUtil {

	/** null, empty or only blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
