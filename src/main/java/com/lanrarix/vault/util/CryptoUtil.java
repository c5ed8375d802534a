/*
 * Static helpers around javax.crypto.Cipher: one asks the JCE for the block size of a
 * transformation, and the other turns a Cipher mode constant into a name; both report failure as
 * VaultCryptoException.
 */
package com.lanrarix.vault.util;

import com.lanrarix.vault.crypto.VaultCryptoException;

import javax.crypto.Cipher;

public class CryptoUtil {

	public static int getBlockSize(String algorithm, String opmode, String paddingpattern)
			throws VaultCryptoException {
		int blocksize = -1;
		try {
			// Builds a transformation such as AES/CBC/PKCS5Padding, for which getBlockSize gives
			// 16; any lookup failure is rethrown with the three parts in the message.
			String ciphername = algorithm + "/" + opmode + "/" + paddingpattern;
			Cipher cipher = Cipher.getInstance(ciphername);
			blocksize = cipher.getBlockSize();
		} catch (Exception e) {
			throw new VaultCryptoException(
					String.format("failed to get block size [alg=%s, op-mode=%s, padding=%s]", algorithm, opmode, paddingpattern));
		}

		return blocksize;
	}

	public static String checkCryptoMode(int cryptomode) throws VaultCryptoException {

		String modename = null;

		// Only DECRYPT_MODE and ENCRYPT_MODE get a name; WRAP_MODE, UNWRAP_MODE and any other
		// value reach the exception.
		if(cryptomode == Cipher.DECRYPT_MODE) {
			modename = "decrypt";
		}else if(cryptomode == Cipher.ENCRYPT_MODE) { 
			modename = "encrypt";
		} else {
			throw new VaultCryptoException("unknown crypto mode [" + cryptomode + "]");
		}

		return modename;
	}

}
