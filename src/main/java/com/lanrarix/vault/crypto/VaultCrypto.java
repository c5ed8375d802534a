package com.lanrarix.vault.crypto;

/**
 * Text-to-text encryption. Failures surface as VaultCryptoException.
 */
public interface VaultCrypto {
	
	/*
	 * 
	 * Encrypt
	 * @Param plainText
	 * 
	 */
	public String encrypt(String plainText) throws VaultCryptoException ;
	
	/*
	 * 
	 * Decrypt
	 * @Param cipherText
	 * 
	 */
	 public String decrypt(String cipherText) throws VaultCryptoException ;

}
