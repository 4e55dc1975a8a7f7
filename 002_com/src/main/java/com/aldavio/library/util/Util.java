package com.aldavio.library.util;

public class Util {

	private Util() {
	}

	/**
	 * Null-safe equality: two nulls are equal, a null never equals a non-null.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean eq(Object a, Object b) {
		return equals(a, b);
	}

	/**
	 * Throws an IllegalArgumentException when the condition does not hold.
	 */
	public static void assertNotNull(boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException("Required value is null");
		}
	}

	public static void assertNotNull(Object value) {
		if (value == null) {
			throw new IllegalArgumentException("Required value is null");
		}
	}
}
