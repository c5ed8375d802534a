/*
 * Lists the accepted store type names and checks a string against them, ignoring case and
 * surrounding spaces.
 */
package com.lanrarix.vault.security;

public enum StoreType {
	jceks,
	jks,
	dks,
	pkcs11,
	pkcs12,
	none,;
	
	/**
	 * Null or blank input gives false, while an unknown name throws rather than returning false.
	 */
	public static boolean checkType(String type) throws VaultSecurityException {
		boolean ok = false;
		if(type==null) {
			return ok;
		}
		type = type.trim();
		if(type.isEmpty()) {
			return ok;
		}
		
		for(StoreType st : StoreType.values()) {
			if(st.name().equalsIgnoreCase(type)) {
				ok = true;
				break;
			}
		}
		
		if(!ok) {
			throw new VaultSecurityException("unknown store type ["+type+"]");
		}
		
		return ok;
	}
}
