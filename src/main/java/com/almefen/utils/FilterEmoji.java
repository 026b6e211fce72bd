/*
 * A char counts as emoji when it is half of a surrogate pair, lies in 0x2600–0x27BF or
 * 0x2B00–0x2BFF, or is the joiner, variation selector or keycap mark. containsEmoji stops at the
 * first such char; filterEmoji copies all the others.
 */
package com.almefen.utils;

/**
 * Finds and removes emoji (characters outside the basic plane and the symbol blocks).
 */
public class FilterEmoji {

	private static boolean isEmojiCharacter(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0x200D || c == 0xFE0F || c == 0x20E3;
	}

	public static boolean containsEmoji(String source) {
		for (int i = 0; i < source.length(); i++) {
			if (isEmojiCharacter(source.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static String filterEmoji(String source) {
		StringBuilder buf = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!isEmojiCharacter(c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
