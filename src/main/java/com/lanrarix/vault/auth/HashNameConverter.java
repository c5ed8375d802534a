/*
 * Maps sha1, sha256 and sha512 to their JDK algorithm names, throwing VaultAuthException for null,
 * empty or unmapped input. Its table holds the same three entries as AuthUtil's.
 */
package com.lanrarix.vault.auth;

import java.util.HashMap;
import java.util.Map;

public class HashNameConverter {

	private static Map<String,String> nameCppJava = new HashMap<String,String>();
    static {
    	nameCppJava.put("sha1", "sha-1");
    	nameCppJava.put("sha256", "sha-256");
    	nameCppJava.put("sha512", "sha-512");
    }

    /**
     * The lookup is exact, so "SHA1" or " sha1" is rejected.
     */
    public static String getJavaName(String cppName) throws VaultAuthException {
    	if ( cppName==null || cppName.isEmpty())
    		throw new VaultAuthException("null or empty input hash name");
    	String ret= nameCppJava.get(cppName);
    	if ( ret ==null || ret.isEmpty())
    		throw new VaultAuthException("un-supported hash name ["+cppName+"]");
    	return ret;
    }

}
