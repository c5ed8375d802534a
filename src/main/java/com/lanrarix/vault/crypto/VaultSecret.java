/*
 * Keeps one process-wide KeysData. Either init loads it, and decrypt hands it to VaultPassword. If
 * readKeys returns null, the field stays null and a later init tries again. Wrapped secrets need a
 * successful init first; plain secrets do not.
 */
package com.lanrarix.vault.crypto;

public class VaultSecret {
	
	private static KeysData keysData = null;
	
	public static KeysData getKeysData() {
		return keysData;
	}
	

	/**
	 * Once a non-null KeysData is loaded, later init calls do nothing, whatever file name they
	 * pass.
	 */
	public synchronized static void init() throws VaultCryptoException {
		if(keysData!=null) {
			return;
		}
		
		String keyfilename = System.getProperty(CryptoConstants.defaultKey);
		keysData = VaultPassword.readKeys(keyfilename);
	}

	public synchronized static void init(String keyfilename) throws VaultCryptoException {
		if(keysData!=null) {
			return;
		}
	  
		keysData = VaultPassword.readKeys(keyfilename);
	}
	
	public static String decrypt(String secret) throws VaultCryptoException {
		return VaultPassword.decrypt(keysData, secret);
	}
	
	
}
