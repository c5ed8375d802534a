package com.lanrarix.vault.crypto;

/**
 * Result of parseSecret. A plain secret keeps its text as given, with an empty section. A
 * {section;data} secret holds the data and the section name.
 */
public class SecretData {
	
	// whether the value is encrypted or not
	private boolean encrypted = true;
	
	// value of the secret field
	private String value = null;
	
	// section name in 'keys' file, which originally encoded the secret data
	private String section = null;
	
	public SecretData(boolean encrypted, String value, String section) {
		this.encrypted = encrypted;
		this.value = value;
		this.section = section;
	}

	// if the value is encrypted
	public boolean isEncrypted() {
		return encrypted;
	}

	// value of the secret data
	public String getValue() {
		return value;
	}

	// section value in 'keys' file
	public String getSection() {
		return section;
	}
}
