package com.lanrarix.vault.hash;

/**
 * Utility class for hash type
 */
public class HashType
{
	public enum HASHTYPE
	{
		MD5, SHA1;
	};
	
	/**
	 * Return the hash type enumeration value.
	 * 
	 * @param type	String	hash type
	 * 
	 * @return			HASHTYPE
	 * @throws Exception if type is not md5 or sha1
	 */
	public static HASHTYPE hashType(String type) throws Exception
	{
		// Every path below either overwrites this value or throws. Matching ignores case, so
		// "SHA1" and "sha1" both work, while "sha-1" or null throws.
		HASHTYPE ht = HASHTYPE.MD5;
		
		if ("md5".equalsIgnoreCase(type))
			ht = HASHTYPE.MD5;
		else if ("sha1".equalsIgnoreCase(type))
			ht = HASHTYPE.SHA1;
		else
			throw new IllegalArgumentException("unknown hash type [" + type + "]");
		
		return ht;
	}
}
