/*
 * Runs one-shot symmetric encryption or decryption through the JCA Cipher. encrypt and decrypt
 * differ only in the Cipher mode they pass to doCrypto. doCrypto builds an
 * "algorithm/mode/padding" transformation and initialises it with the raw key bytes and the IV. It
 * then processes the whole input in a single doFinal call. Any exception while building,
 * initialising or running the cipher is rethrown as VaultCryptoException.
 */
package com.lanrarix.vault.crypto;

import com.lanrarix.vault.util.CryptoUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Password {
	
	public static byte[] encrypt(String algorithm, String opmode, String paddingpattern, byte[] keyvalue, byte[] iv, byte[] input)
			throws VaultCryptoException {
		
		return doCrypto(Cipher.ENCRYPT_MODE, algorithm, opmode, paddingpattern, keyvalue, iv, input);
	}

	public static byte[] decrypt(String algorithm, String opmode, String paddingpattern, byte[] keyvalue, byte[] iv, byte[] input)
			throws VaultCryptoException {
		
		return doCrypto(Cipher.DECRYPT_MODE, algorithm, opmode, paddingpattern, keyvalue, iv, input);
	}

	private static byte[] doCrypto(int cryptomode, String algorithm, String opmode, String paddingpattern, byte[] keyvalue, byte[] iv, byte[] input)
			throws VaultCryptoException {
		
		byte[] result = null;
		// cryptoname is used only to word the error message below.
		String cryptoname = CryptoUtil.checkCryptoMode(cryptomode);
		String ciphername = algorithm + "/" + opmode + "/" + paddingpattern;
		
			try {
				Cipher cipher = Cipher.getInstance(ciphername);
				SecretKey keysecret = new SecretKeySpec(keyvalue, algorithm);
				IvParameterSpec ivspec = new IvParameterSpec(iv);
				cipher.init(cryptomode, keysecret, ivspec);
				result = cipher.doFinal(input);
			} catch (Exception e) {
				// The message reports the lengths of the key, IV and input, never their bytes, and
				// uses 0 for a null array.
				throw new VaultCryptoException(e,String.format(
						"failed to %s data [alg=%s, op-mode=%s, key=%d bytes, iv=%d bytes, input=%d bytes, error=%s]",
						cryptoname, algorithm, opmode,(keyvalue!=null ? keyvalue.length:0),(iv!=null ? iv.length:0),(input!=null ? input.length:0), e.getMessage()));
			}
		return result;		
	}	
	
}
