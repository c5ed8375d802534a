/*
 * Equality helpers for ints and for objects that may be null.
 */
package com.lanrarix.vault.util;

public class EqualsUtil {
	public static boolean equals(int a, int b) {
		return a == b;
	}
	/**
	 * Two nulls are equal, and a null never equals a non-null value.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
