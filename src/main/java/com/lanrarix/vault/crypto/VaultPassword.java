/*
 * Turns configured secrets into plaintext. parseSecret tells a plain value apart from one wrapped
 * as "{section;ciphertext}". Plain values are returned as they are. Wrapped ones go to doDecode,
 * with either the key of the named section from a KeysData or a key the caller passes in. readKeys
 * loads a keys INI file into a KeysData with one KeySection per section, and readKey reads a
 * single key from a file. Both fall back to the vault.default.key system property when no file
 * name is given, and return null when neither names a file.
 */
package com.lanrarix.vault.crypto;

import com.lanrarix.vault.ini.IniFile;
import com.lanrarix.vault.util.CryptoUtil;
import com.lanrarix.vault.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

public class VaultPassword {

	
	/**
	 * Plain secrets return before keysdata is checked, so a null keysdata fails only for wrapped
	 * secrets. The section named inside the braces must exist in the key file.
	 */
	public static String decrypt(KeysData keysdata, String secret) throws VaultCryptoException {
		
		SecretData sd = parseSecret(secret);
		if(!sd.isEncrypted()) {
			// not encrypted
			String val = sd.getValue();
			return val;
		}
		
		// this is encrypted secret
		String sec = sd.getSection();
		if(keysdata==null) {
			throw new VaultCryptoException(String.format("null keys data for encrypted section [section=%s]", sec));
		}
		
		String keyfile = keysdata.getKeyFile();
		KeySection ksec = keysdata.getKeyData(sec);
		if(ksec==null) {
			throw new VaultCryptoException(String.format("unable to find the secret section from key file [section=%s, keyfile=%s]", sec, keyfile));			
		}
		
		return doDecode(ksec.getType_algorithm(),ksec.getType_opmode(),ksec.getEncoded_keyvalue(),sd.getValue());
	}
	
	/**
	 * Parses the secret the same way as the overload above, but the caller supplies the algorithm,
	 * mode and raw key bytes, so no key file is involved.
	 */
	public static String decrypt(String algorithm, String opmode, byte[] keyvalue, String secret) throws VaultCryptoException {
		
		SecretData sd = parseSecret(secret);
		if(!sd.isEncrypted()) {
			// not encrypted
			String val = sd.getValue();
			return val;
		}		
		
		return doDecode(algorithm,opmode,keyvalue,sd.getValue());
		
	}


	// check key file name
	private static String checkKeyFilename(String keyfilename) {
    	// A non-blank argument wins. Otherwise the vault.default.key system property is used. The
    	// result is trimmed, so "  keys.ini " becomes "keys.ini", and null means no file is
    	// configured.
    	if(keyfilename==null || keyfilename.trim().isEmpty()) {
    		// get default system property keyfile name first
    		keyfilename = System.getProperty(CryptoConstants.defaultKey);
    	}

    	if(keyfilename!=null) {
    		keyfilename = keyfilename.trim();
    	}
    	
    	// no keyfile name passed as parameter or in system property
    	if(keyfilename==null || keyfilename.isEmpty()) {
    		return null;
    	}
    	
    	return keyfilename;
    	
	}	

	// read key for single key
    public static byte[] readKey(String keyfilename) throws VaultCryptoException {
    	
    	keyfilename = checkKeyFilename(keyfilename);
    	// No configured file is not an error: the caller gets null instead of an exception.
    	if(keyfilename==null) {
    		return null;
    	}
    	
 	    String keystr = "";
	    byte[] kv = null;
 	    String line = null;
 	    BufferedReader br = null;
 	    
	    try {
	    	br = new BufferedReader(new FileReader(keyfilename));
	    	
	    	// Lines are joined with no separator, so a key written over several lines is read as
	    	// one string.
	    	while((line=br.readLine())!=null) {
	        	keystr += line;
	    	}
        	br.close();
        	
        	// key value byte array
        	kv = StringUtil.toBytes(keystr);
	    	
        }
 	    catch (FileNotFoundException fe) {
            // Each failure is rethrown with only the original message; the original exception is
            // not attached as the cause.
            throw new VaultCryptoException(fe.getMessage());
        }
        catch (IOException ie) {
            throw new VaultCryptoException(ie.getMessage());
        }
        catch (Exception e) {
            throw new VaultCryptoException(e.getMessage());
        }
	    finally {
	    	try {
	    		if(br!=null) {
	    			br.close();
	    		}
	    	}
		    catch (IOException ie) {
		        throw new VaultCryptoException(ie.getMessage());
		    }			    	
	    }
	    return kv;
    } // readKey
    
	// read keys for multiple keys
    public static KeysData readKeys(String keyfilename) throws VaultCryptoException {
    	
    	String kfilename = checkKeyFilename(keyfilename);
    	if(kfilename==null) {
    		return null;
    	}
    	
		IniFile inifile = null;
		
        try {
        	// load keyfile
			inifile = new IniFile(kfilename);
		} catch (IOException e) {
			throw new VaultCryptoException(e.getMessage());
		}	
		
		// all sections
		Set<String> sections = inifile.getSections();
		// A file with no sections returns null, the same as having no file name at all, rather
		// than an empty KeysData.
		if(sections==null || sections.isEmpty()) {
			return null;
		}
		
		// new KeysData to hold keys data
		KeysData ksd = new KeysData(keyfilename);
		
		for(String sec:sections) {
			// A missing entry defaults to "", which KeySection rejects, so every section needs
			// both a type and an encoded entry.
			String type = inifile.getString(sec, CryptoConstants.NAME_KEY_TYPE, "");
			String encoded = inifile.getString(sec, CryptoConstants.NAME_KEY_ENCODED, "");
			KeySection ks = null;
			try {
				// The first bad section stops the whole load, and the sections already added are
				// dropped along with ksd.
				ks = new KeySection(sec, type, encoded);
				ksd.setKeySection(sec, ks);
			} catch (VaultCryptoException e) {
				throw new VaultCryptoException(e,String.format("failed to process KeySection [section=%s, type=%s, encoded=%s]", sec, type, encoded));
			}
		}
		
		return ksd;
    } // readKeys
	
	
    // parse secret, determine if the mecret is in the format such as
	// {section ; encrypted secret}
    // if not in 'encrypted' format, return directly, will be used as is.
    public static SecretData parseSecret(String secret) throws VaultCryptoException {
    	// A null or blank secret counts as an unencrypted empty string.
    	if(secret==null||secret.trim().isEmpty()) {
    		return new SecretData(false, "", "");
    	}
    	
    	// trim space
    	String trimmed = secret.trim();
    	// After trimming, the secret must start with "{", end with "}" and have at least one
    	// character between them. Otherwise the original, untrimmed secret is returned as plain.
    	// For example, "{}" has length 2 and stays plain.
    	if(!(trimmed.startsWith("{") && trimmed.endsWith("}")) || trimmed.length()<3) {
    		// not in secret format, used as is
    		return new SecretData(false, secret, "");
    	}
    	
    	// "{main;ABCD}" gives section "main" and ciphertext "ABCD". split drops trailing empty
    	// strings, so "{main;}" yields one part and is rejected, as is any text with a second ";".
    	// The parts are not trimmed.
    	String data = trimmed.substring(1,trimmed.length()-1);
    	String[] ds = data.split(CryptoConstants.SECRET_DELIMITER);
    	if(ds==null) {
    		throw new VaultCryptoException(String.format("wrong secret data format [%s]", secret));
    	}
    	
    	// not support 
    	if(ds.length!=2) {
    		throw new VaultCryptoException(String.format("not supported secret data format [%s]", secret));
    	}
    	
    	// section, encrypted secret
    	return new SecretData(true, ds[1], ds[0]);

    }
    
    
	// decrypt
    private static String doDecode(String algorithm,String opmode, byte[] keyvalue,String secret) throws VaultCryptoException {
    	
    	String decoded = "";
    	
		// decrypt the secret
		try {
			
			// Uses the same layout as key sections: the IV is the first blocksize*2 characters and
			// the ciphertext follows.
			String padding = CryptoConstants.defaultPaddingPattern;
		
			// the IV is at the front of the encoded text
			int blocksize = CryptoUtil.getBlockSize(algorithm, opmode, padding);
			String ivstr = secret.substring(0, blocksize*2);
			byte[] iv = StringUtil.toBytes(ivstr);		

			// get the encrypted data
			String enstr = secret.substring(blocksize*2);
			byte[] enbytes = StringUtil.toBytes(enstr);
				
			// decrypt encrypted data
			byte[] debytes = Password.decrypt(algorithm, opmode, padding, keyvalue, iv, enbytes);	
			// The first decrypted block is discarded, and the remaining bytes are decoded as UTF-8
			// text.
			byte[] pwbytes = Arrays.copyOfRange(debytes, blocksize, debytes.length);
			decoded = new String(pwbytes, "UTF-8"); // done decrypting
			return decoded;
		}
		catch(VaultCryptoException te) {
			throw te;
		}
		catch(Exception e) {
			throw new VaultCryptoException(e,String.format("failed to decrypt data [alg=%s, op-mode=%s, error=%s]",algorithm, opmode, e.getMessage()));
		}    	
    }
}
