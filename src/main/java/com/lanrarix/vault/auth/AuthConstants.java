/*
 * Shared login defaults: expected derivation type, supported hash names, and client-challenge
 * length in bytes.
 */
package com.lanrarix.vault.auth;

public final class AuthConstants {
	public static String defaultTyp= "pbkdf2";
	public static String hash1="sha1";
	public static String hash256="sha256";
	public static String hash512="sha512";
	public static int defaultClientChallengetBytes= 20;
};
