/*
 * Holds the default keystore and truststore type names, both set to jks.
 */
package com.lanrarix.vault.security;

public class SecurityConstants {

	public static final String defKSType = "jks";
	
	public static final String defTSType = "jks";
	
}
