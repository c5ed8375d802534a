/*
 * Three-way comparison helpers that give a negative, zero or positive result, so DocumentEx can
 * order its fields even when a field is null.
 */
package com.g1.e2.vault;

class CompareToHelper {
	static final int BEFORE = -1;
	static final int EQUAL = 0;
	static final int AFTER = 1;
	
	/**
	 * The same reference, including two nulls, is EQUAL, and a null sorts first; otherwise the raw
	 * compareTo result is returned and may lie beyond -1 or 1.
	 */
	static <T> int compareTo(Comparable<T> a, T b) {
		if (a == b) return EQUAL;
		if (a == null) return BEFORE;
		if (b == null) return AFTER;
		return a.compareTo(b);
	}
	/**
	 * false maps to 0 and true to 1, so false comes first.
	 */
	static int compareTo(boolean a, boolean b) {
		return compareTo(a ? 1 : 0, b ? 1 : 0);
	}
	static int compareTo(byte a, byte b) {
		return  a >  b ? AFTER :  a <  b ? BEFORE : EQUAL;
	}
	static int compareTo(short a, short b) {
		return  a >  b ? AFTER :  a <  b ? BEFORE : EQUAL;
	}
	static int compareTo(int a, int b) {
		return  a >  b ? AFTER :  a <  b ? BEFORE : EQUAL;
	}
	/**
	 * Float.compare puts NaN after every other value and -0.0 before 0.0.
	 */
	static int compareTo(float a, float b) {
		return Float.compare(a, b);
	}
	static int compareTo(long a, long b) {
		return  a >  b ? AFTER :  a <  b ? BEFORE : EQUAL;
	}
	static int compareTo(double a, double b) {
		return Double.compare(a, b);
	}
}
