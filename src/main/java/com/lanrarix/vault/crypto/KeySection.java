/*
 * Parses one section of a keys file into a decrypted key. The constructor checks the section name
 * and splits the type string into algorithm, key size and mode. It then decrypts the encoded value
 * with the built-in key chosen by that size. parseType must run before decryptEncoded, because the
 * decryption reads the fields that parseType fills. A blank section, type or encoded value, or a
 * type that is not three parts with a positive size, raises VaultCryptoException.
 */
package com.lanrarix.vault.crypto;

import com.lanrarix.vault.util.CryptoUtil;
import com.lanrarix.vault.util.StringUtil;

import java.util.Arrays;

public class KeySection {
	
	private String section;
	
	// "algorithm-keysize-opmode"
	private String type;
	
	private String encoded;
	
	private String type_algorithm;
	private int type_keysize;
	private String type_opmode;
	private byte[] encoded_keyvalue;
	
	public KeySection(String section, String type, String encoded) throws VaultCryptoException {

		if(section==null||section.trim().isEmpty()) {
			throw new VaultCryptoException("null or empty key SECTION !");
		}
		this.section = section;
				
		if(type==null||type.trim().isEmpty()) {
			throw new VaultCryptoException(String.format("null or empty key TYPE [section=%s]!",section));
		}
		this.type = type;
		
		this.parseType();
		
		if(encoded==null||encoded.trim().isEmpty()) {
			throw new VaultCryptoException(String.format("null or empty key ENCODED [section=%s]!",section));
		}
		this.encoded = encoded;
		
		this.decryptEncoded();
	}
	
	private void parseType() throws VaultCryptoException {
		
		// The type must split on "-" into exactly three parts. For example, "AES-128-CBC" gives
		// algorithm AES, key size 128 and mode CBC. A size that is not a number makes parseInt
		// throw NumberFormatException.
		String[] type_parts = type.split("-");
		if(type_parts==null||type_parts.length!=3) {
			throw new VaultCryptoException(String.format("wrong key TYPE [section=%s, type=%s]",section,type)); 
		}
		
		this.type_algorithm = type_parts[0];
		this.type_keysize = Integer.parseInt(type_parts[1]);
		this.type_opmode = type_parts[2];
		if(type_keysize<=0) {
			throw new VaultCryptoException(String.format("wrong key size [section=%s, type=%s]",section,type)); 			
		}		
		
	}
	
	private void decryptEncoded() throws VaultCryptoException {

		// get the pre-defined fixed key value, which will be used to decrypt the 'encoded' key value.
		byte[] keyvalue = CryptoConstants.getInternalKey(this.type_keysize);
		// Only sizes 128 and 256 have a built-in key, so any other size gets null here and is
		// rejected.
		if(keyvalue==null) {
			throw new VaultCryptoException(String.format("failed to get key [section=%s, type=%s]", section, type));
		}
		
		String padding = CryptoConstants.defaultPaddingPattern;
		
		// the IV is at the front of the encoded text
		int blocksize = CryptoUtil.getBlockSize(this.type_algorithm, this.type_opmode, padding);		
		String ivstr = encoded.substring(0, blocksize*2);
		byte[] iv = StringUtil.toBytes(ivstr);		

		// get the encrypted data
		String enstr = encoded.substring(blocksize*2);
		byte[] enbytes = StringUtil.toBytes(enstr);
		
		// decrypt encrypted data
		byte[] debytes = Password.decrypt(this.type_algorithm, this.type_opmode, padding, keyvalue, iv, enbytes);
		// The first block of the decrypted bytes is dropped, and only the bytes after it become
		// the key. For example, 48 decrypted bytes with a 16-byte block leave a 32-byte key.
		this.encoded_keyvalue = Arrays.copyOfRange(debytes, blocksize, debytes.length);
		
	}

	public String getSection() {
		return section;
	}
	
	public String getType() {
		return type;
	}

	public String getEncoded() {
		return encoded;
	}

	public String getType_algorithm() {
		return type_algorithm;
	}

	public int getType_keysize() {
		return type_keysize;
	}

	public String getType_opmode() {
		return type_opmode;
	}

	public byte[] getEncoded_keyvalue() {
		return encoded_keyvalue;
	}	
}
