/*
 * Holds a 128-bit identifier as two longs and converts it to and from a 16-byte array, a hex
 * string and a hyphenated string. In byte arrays the first four bytes and the next two pairs are
 * reversed relative to the big-endian longs, so the constructor and getBytes swap them before
 * packing and after unpacking. parse reads hex digits into bytes, skips every other character, and
 * stops once 16 bytes are filled. newGuid fills both longs from Random, and isEmpty and
 * isNullOrEmpty test for the zero value held in empty.
 */
package com.almefen.upload.photos;

import java.io.Serializable;
import java.util.Random;

public final class Guid implements Serializable {

	private static final long serialVersionUID = 7024922366012372986L;
	public static final Guid empty = new Guid(0L, 0L);

	private long _firstLong;

	public final static boolean isNullOrEmpty(Guid guid) {
		return guid == null ? true : guid.isEmpty();
	}

	/**
	 * Swaps the caller's array in place, so the passed data is reordered afterwards; it must hold
	 * at least 16 bytes.
	 */
	public Guid(byte[] data) {
		swap(data, 0, 3);
		swap(data, 1, 2);
		swap(data, 4, 5);
		swap(data, 6, 7);

		_firstLong = getLong(data, 0);

		_secondLong = getLong(data, 8);
	}

	private Guid(long firstLong, long secondLong) {
		_firstLong = firstLong;
		_secondLong = secondLong;
	}

	private long _secondLong;

	public final boolean isEmpty() {
		return _firstLong == 0 && _secondLong == 0;
	}

	@Override
	public int hashCode() {
		// XORs the high and low halves of both longs and keeps the low 32 bits, which agrees with
		// equals comparing both longs.
		return (int) (_firstLong >> 32 ^ _firstLong ^ _secondLong >> 32 ^ _secondLong);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof Guid) && _firstLong == ((Guid) o)._firstLong
				&& _secondLong == ((Guid) o)._secondLong;
	}

	public static final Guid newGuid() {
		Random r = new Random();
		return new Guid(r.nextLong(), r.nextLong());
	}

	/**
	 * Each hex digit fills a high nibble and then a low one, and i advances after the low nibble;
	 * for example, "1f" gives the byte 0x1F. Hyphens, braces and other characters are skipped,
	 * digits beyond the 32nd are ignored, and fewer than 32 digits throw.
	 */
	public static final Guid parse(String s) throws IllegalArgumentException {
		final char[] chars = s.toCharArray();
		final byte[] result = new byte[16];
		int i = 0;
		boolean isHeigh4 = true;// 判断是否是字节的前4位
		for (char c : chars) {
			if ('0' <= c && c <= '9') {
				if (isHeigh4)
					result[i] = (byte) (c - '0' << 4);
				else
					result[i++] |= (byte) (c - '0');
				if (isHeigh4)
					isHeigh4 = false;
				else
					isHeigh4 = true;
			} else if ('A' <= c && c <= 'F') {
				if (isHeigh4)
					result[i] = (byte) (c - 'A' + 10 << 4);
				else
					result[i++] |= (byte) (c - 'A' + 10);
				if (isHeigh4)
					isHeigh4 = false;
				else
					isHeigh4 = true;
			} else if ('a' <= c && c <= 'f') {
				if (isHeigh4)
					result[i] = (byte) (c - 'a' + 10 << 4);
				else
					result[i++] |= (byte) (c - 'a' + 10);
				if (isHeigh4)
					isHeigh4 = false;
				else
					isHeigh4 = true;
			}
			// These swaps are undone by the same swaps in the constructor, so the longs take the
			// digits in string order and toStringN returns them unchanged but lowercased.
			if (i == 16) {
				swap(result, 0, 3);
				swap(result, 1, 2);
				swap(result, 4, 5);
				swap(result, 6, 7);

				return new Guid(result);
			}
		}
		throw new IllegalArgumentException("The string is an illegal Guid string");
	}

	/**
	 * Reverses the constructor by packing both longs big-endian and then applying the same swaps,
	 * so new Guid(g.getBytes()) equals g.
	 */
	public final byte[] getBytes() {
		byte[] data = new byte[16];

		putLong(data, _firstLong, 0);

		putLong(data, _secondLong, 8);

		swap(data, 0, 3);
		swap(data, 1, 2);
		swap(data, 4, 5);
		swap(data, 6, 7);

		return data;
	}

	@Override
	public String toString() {
		return toStringN();
	}

	public final String toStringN() {
		// %016x zero-pads each long to 16 digits, and a negative long prints as its
		// two's-complement hex, so the result always has 32 lowercase digits.
		return String.format("%016x%016x", _firstLong, _secondLong);
	}

	/**
	 * Splits the 32 digits into groups of 8, 4, 4, 4 and 12 joined by hyphens, giving 36
	 * characters.
	 */
	public final String toStringD() {
		char[] c = toString().toCharArray();
		StringBuilder sb = new StringBuilder(36);
		sb.append(c, 0, 8);
		sb.append('-');
		sb.append(c, 8, 4);
		sb.append('-');
		sb.append(c, 12, 4);
		sb.append('-');
		sb.append(c, 16, 4);
		sb.append('-');
		sb.append(c, 20, 12);
		return sb.toString();
	}

	private final static long getLong(byte[] data, int start) {
		long ret = 0;
		for (int i = 0; i < 8; i++) {
			// Each byte is masked with 0xff before shifting so a negative byte's sign extension
			// cannot set higher bits; data[start] becomes the most significant byte.
			ret |= (data[start + i] & 0xffL) << ((7 - i) * 8);
		}
		return ret;
	}

	private final static void putLong(byte[] data, long value, int index) {
		data[index + 0] = (byte) (value >> 56);
		data[index + 1] = (byte) (value >> 48);
		data[index + 2] = (byte) (value >> 40);
		data[index + 3] = (byte) (value >> 32);
		data[index + 4] = (byte) (value >> 24);
		data[index + 5] = (byte) (value >> 16);
		data[index + 6] = (byte) (value >> 8);
		data[index + 7] = (byte) (value >> 0);
	}

	private final static void swap(byte[] data, int first, int second) {
		byte temp = data[first];
		data[first] = data[second];
		data[second] = temp;
	}
}
