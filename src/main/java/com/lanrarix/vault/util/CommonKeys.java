/*
 * String constants that serve as option keys, grouped by prefix: server, auth, locale, pool, ssl
 * and vault. Each value is spelled exactly like its field name, so a key written as plain text
 * matches the constant without any mapping. The class holds only these keys, with no state or
 * methods.
 */
package com.lanrarix.vault.util;

public final class CommonKeys {
	/**
	 * Pre-defined constants for options 
	 */
	public static final String serverhost = "serverhost";
	public static final String serverport = "serverport";
	public static final String authuser = "authuser";
	public static final String authpw = "authpw";
	public static final String authmode = "authmode";
	public static final String authoption = "authoption";
	public static final String locale = "locale";
	public static final String poolenabled = "poolenabled";
	public static final String poolmax = "poolmax";
	public static final String poolstartup = "poolstartup";
	public static final String poolinterval = "poolinterval";
	public static final String pooloption = "pooloption";
	public static final String ssl = "ssl";
	public static final String sslkspath = "sslkspath";
	public static final String sslkstype = "sslkstype";
	/**
	 * sslkspw and sslkpw differ by one letter and are separate keys, so swapping them raises no
	 * error here.
	 */
	public static final String sslkspw = "sslkspw";
	public static final String sslkpw = "sslkpw";
	public static final String ssltspath = "ssltspath";
	public static final String ssltstype = "ssltstype";
	public static final String ssltspw = "ssltspw";
	public static final String ssloption = "ssloption";
	public static final String vaultpage = "vaultpage";
	public static final String vaultsize = "vaultsize";
	public static final String vaultpagecount = "vaultpagecount";
}
