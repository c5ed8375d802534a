package com.lanrarix.vault.hash;

import com.lanrarix.vault.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Utility class for hash operations
 */
public class HashUtil
{
	/**
	 * Perform MD5 hash.
	 * 
	 * @param is			InputStream		input stream
	 * @param needhash boolean			if false, only output file will be create
	 * @param tempfilename	String		output file name
	 * 
	 * @return byte[] hash binary
	 * @throws Exception
	 */
  public static byte[] md5Hash(InputStream is,
                               boolean needhash,
                               String tempfilename) throws Exception
  {
  	// Returns null when needhash is false; the input is still copied to the temp file.
  	return hashHexInternal(is, "MD5", needhash, tempfilename);
  }

	/**
	 * Perform SHA1 hash.
	 * 
	 * @param is			InputStream		input stream
	 * @param needhash	boolean			if false, only output file will be create
	 * @param tempfilename	String		output file name
	 * 
	 * @return byte[] hash binary
	 * @throws Exception
	 */
  public static byte[] sha1Hash(InputStream is,
                               boolean needhash,
                               String tempfilename) throws Exception
  {
  	return hashHexInternal(is, "SHA1", needhash, tempfilename);
  }

	/**
	 * Perform MD5 hash.
	 * 
	 * @param is			InputStream		input stream
	 * @param needhash	boolean			if false, only output file will be create
	 * @param tempfilename	String	output file name
	 * 
	 * @return String hexadecimal string
	 * @throws Exception
	 */
  public static String md5HashHex(InputStream is,
                               boolean needhash,
                               String tempfilename) throws Exception
  {
  	// The hex string is built only when a digest was computed; otherwise the result is null.
  	byte[] digest = hashHexInternal(is, "MD5", needhash, tempfilename);
  	String hashhex = null;
  	if (needhash)
  		hashhex = StringUtil.toHex(digest);
  	return hashhex;
  }

	/**
	 * Perform SHA1 hash.
	 * 
	 * @param is			InputStream		input stream
	 * @param needhash	boolean			if false, only output file will be create
	 * @param tempfilename	String	output file name
	 * 
	 * @return String hexadecimal string
	 * @throws Exception
	 */
  public static String sha1HashHex(InputStream is,
                               boolean needhash,
                               String tempfilename) throws Exception
  {
  	byte[] digest = hashHexInternal(is, "SHA1", needhash, tempfilename);
  	String hashhex = null;
  	if (needhash)
  		hashhex = StringUtil.toHex(digest);
  	return hashhex;
  }

  /**
   * Perform MD5 or SHA1 hash .
   * 
	 * @param is			InputStream		input stream
   * @param type	String	algorithm name ("MD5" or "SHA1")
   * @param needhash	boolean			if false, only output file will be create
	 * @param tempfilename	String	output file name
   * @return	byte[]	hash binary data
   * @throws Exception
   */
  private static byte[] hashHexInternal(InputStream is,                           
                                        String type,
                                        boolean needhash,
                                        String tempfilename) throws Exception
	{
  	// The type is checked before anything else, so an unknown type fails before any file is
  	// created. The enum name ("MD5" or "SHA1") is passed straight to MessageDigest.getInstance.
  	HashType.HASHTYPE ht = HashType.hashType(type);
  	String htname = ht.name();

		if (is == null)
			throw new IllegalArgumentException("null InputStream object");
			
		if (tempfilename == null || tempfilename.isEmpty())
			throw new IllegalArgumentException("null/empty temp file name");
		
		byte[] digest = null;
		FileOutputStream fos = null;
		File file = new File(tempfilename);
		// An existing file is never overwritten; the call fails instead, so each call needs a
		// fresh temp file name.
		if (file.exists())
		{
			throw new IllegalArgumentException("existing temp file");
		}
		
		MessageDigest md = null;
    try
    {
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[10240];
    	if (needhash)
    		md = MessageDigest.getInstance(htname);
    	int numRead = 0;
			do
      {
        // read may return 0 without reaching the end, so only positive counts are hashed and
        // written, and the loop stops only at -1.
        numRead = is.read(buffer);
        if (numRead > 0)
        {
        	if (needhash)
        		md.update(buffer, 0, numRead);
					fos.write(buffer, 0, numRead);
        }
			} while (numRead != -1);
    }
    finally
    {
    	// The output file is closed even when reading fails. A partly written file stays on disk,
    	// and the input stream is left open for the caller to close.
    	if (fos != null)
    		fos.close();
    }
		// The digest is null when needhash is false.
		if (needhash && md != null)
			digest = md.digest();
    return digest;
	}
}
