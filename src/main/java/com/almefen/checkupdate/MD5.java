/*
 * Hashes a string's UTF-8 bytes with MD5 and returns them as hex.
 */
package com.almefen.checkupdate;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String md5(String string) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// The mask turns a signed byte such as -1 into 255, giving "ff"; %02x pads 0x0a to
			// "0a", so the result is always 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
