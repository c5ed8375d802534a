package com.lanrarix.vault.crypto;

/*
 * 
 * ENUM includes most of the digest algorithm name used for MessageDigest in Java.
 *
 */
public enum MessageDigestMode {
	/**
	 * Constant names match standard MessageDigest algorithm names, such as MD5.
	 */
	MD2, MD5, SHA, SHA1;
}
