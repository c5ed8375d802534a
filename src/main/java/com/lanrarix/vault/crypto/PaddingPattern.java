/*
 * Padding names; the name of PKCS5Padding is the default padding in CryptoConstants.
 */
package com.lanrarix.vault.crypto;

public enum PaddingPattern {
	NoPadding, PKCS5Padding
}
