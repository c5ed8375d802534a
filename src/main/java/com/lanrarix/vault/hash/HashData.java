package com.lanrarix.vault.hash;

/**
 * Class holds the hash result - the binary and hexadecimal data.
 */
public class HashData
{
	private byte[] hashBytes = null;
	private String hashHex = null;
	private String tempFileName = null;
	
	/**
	 * The byte array is stored as passed, not copied, so later changes by the caller show through
	 * getHashBytes().
	 */
	public HashData(byte[] bytes, String hex, String tempfilename)
	{
		hashBytes = bytes;
		hashHex = hex;
		tempFileName = tempfilename;
	}
	
	public byte[] getHashBytes()
	{
		return hashBytes;
	}
	
	public String getHashHex()
	{
		return hashHex;
	}
	
	public String getTempFileName()
	{
		return tempFileName;
	}
}
