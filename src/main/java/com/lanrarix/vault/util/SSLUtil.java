/*
 * Builds an SSLOption from keystore and truststore settings by wrapping them in KeystoreParams and
 * TruststoreParams. The short overload sets both store types to "jks" and delegates to the full
 * one. The full one requires non-empty paths for both stores, turns null passwords into empty ones
 * and passes every password on as a char array.
 */
package com.lanrarix.vault.util;

import com.g1.e2.vault.KeystoreParams;
import com.g1.e2.vault.TruststoreParams;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.uinfo.SSLOption;

public class SSLUtil {
	
	public static SSLOption createSSLOption(
			String keystorefilepath, String keystorepassword, String keypassword,	
			String truststorefilepath, String truststorepassword) throws VaultAPIException {
		
		String kstype = "jks";
		String tstype = "jks";
		
		return createSSLOption(keystorefilepath, kstype, keystorepassword, keypassword, truststorefilepath, tstype, truststorepassword);
		
	}
	
	public static SSLOption createSSLOption(
			String keystorefilepath, String kstype, String keystorepassword, String keypassword,	
			String truststorefilepath, String tstype, String truststorepassword) throws VaultAPIException {
		
		// The keystore path is checked before the truststore path, so when both are missing only
		// the keystore error is reported.
		if(keystorefilepath == null || keystorefilepath.isEmpty()) {
			throw new VaultAPIException(-1,"null or empty keystore file path");
		}
		
		// A null password is treated as empty rather than rejected, so toCharArray below always
		// has a string to work on.
		if(keystorepassword == null) {
			keystorepassword = "";
		}
		
		if(keypassword == null) {
			keypassword = "";
		}
		
		if(truststorefilepath == null || truststorefilepath.isEmpty()) {
			throw new VaultAPIException(-1,"null or empty truststore file path");
		}
		
		if(truststorepassword == null) {
			truststorepassword = "";
		}
		
		String kspath = keystorefilepath;
		char[] keystorePasswd = keystorepassword.toCharArray();
		char[] keyPasswd = keypassword.toCharArray();
		KeystoreParams ksparam = new KeystoreParams(kspath, kstype, keystorePasswd, keyPasswd);
		
		String tspath = truststorefilepath;
		char[] truststorePasswd = truststorepassword.toCharArray();
		TruststoreParams tsparam = new TruststoreParams(tspath, tstype, truststorePasswd);
		
		SSLOption sslo = new SSLOption();
		sslo.setKSParams(ksparam);
		sslo.setTSParams(tsparam);
		
		return sslo;
		
	}

}
