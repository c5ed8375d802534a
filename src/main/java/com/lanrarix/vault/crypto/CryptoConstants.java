package com.lanrarix.vault.crypto;

public final class CryptoConstants {
	
	// default padding pattern used
	public static final String defaultPaddingPattern = PaddingPattern.PKCS5Padding.name();
	
	// default system property name for key filename
	public static final String defaultKey = "vault.default.key";
	
	// predefined name of KEY "type" in [keys] file
	public static final String NAME_KEY_TYPE = "type";
	
	// predefined name of KEY "encoded" in [keys] file
	public static final String NAME_KEY_ENCODED = "encoded";
	
	// predefined delimiter uesd to distinguish data section
	public static final String SECRET_DELIMITER = ";";
	
	/**
	 * Key sizes are in bits. getInternalKey accepts only these two values.
	 */
	public static final int KEY_SIZE_128 = 128;
	public static final int KEY_SIZE_256 = 256;
	
	// the hard-coded key added in internal key
	protected static final byte[] internalKey128 = {
			0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	};
	
	// the hard-coded key added in internal key
	protected static final byte[] internalKey256 = {
			0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	};
	
	// the internal defined IV array
	protected static final byte[] defaultIV = {
			0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15
	};
	
	// the internal defined Salt array
	protected static final byte[] defaultSalt = {
			0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	};
	
	// get the internal varifiable key
	public static byte[] getInternalKey(int keysize) {
		// Any size other than 128 or 256 yields null, which KeySection reports as an error.
		byte[] keyvalue = null;
		if(keysize==KEY_SIZE_128) {
			// Returns the shared static array itself, not a copy, so callers must not modify it.
			keyvalue = internalKey128;
		}
		else if(keysize==KEY_SIZE_256) {
			keyvalue = internalKey256;
		}
		return keyvalue;
	}

}
