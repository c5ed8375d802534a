package com.lanrarix.vault.util;

public class StringUtil {

	private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

	/**
	 * @return true when the string is all digits and fits an int
	 */
	public static boolean isNumeric(String str) {
		if ((str == null) || str.isEmpty())
			return false;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * @param hex hexadecimal string, two digits a byte
	 * @return the bytes it stands for
	 */
	public static byte[] toBytes(String hex) {
		if ((hex.length() % 2) != 0)
			throw new IllegalArgumentException("odd length of hexadecimal string [" + hex + "]");
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * @return the bytes as a lower case hexadecimal string
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEXDIGITS[(b >> 4) & 0x0f]).append(HEXDIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
