package com.lanrarix.vault.crypto;

/*
 * 
 * ENUM includes most of the most common name used for SYMMETRIC algorithm in Java.
 *
 */
public enum AlgorithmName {
	/**
	 * Constant names match the standard JCA algorithm names, such as AES.
	 */
	AES, DES;
}
