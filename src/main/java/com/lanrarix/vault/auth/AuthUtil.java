/*
 * Translates the short hash names sha1, sha256 and sha512 into JDK MessageDigest algorithm names,
 * and tests whether a name is supported. Both methods read one static table that is filled once
 * when the class loads.
 */
package com.lanrarix.vault.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthUtil {
	private static Map<String,String> nameCppJava = new HashMap<String,String>();
    static {
    	nameCppJava.put("sha1", "sha-1");
    	nameCppJava.put("sha256", "sha-256");
    	nameCppJava.put("sha512", "sha-512");
    }


    /**
     * Null, empty and unmapped names all throw instead of returning null. For example, "sha256"
     * gives "sha-256", but "SHA256" throws because the lookup is case-sensitive.
     */
    public static String getJavaAlgorithmName(String cppHashName) throws VaultAuthException {
    	if ( cppHashName==null || cppHashName.isEmpty())
    		throw new VaultAuthException("null or empty input hash name");
    	String ret= nameCppJava.get(cppHashName);
    	if ( ret ==null || ret.isEmpty())
    		throw new VaultAuthException("un-supported hash name ["+cppHashName+"]");
    	return ret;
    }

    /**
     * Gives false instead of throwing, so login can test a name before asking for the JDK name.
     */
    public static boolean isSupportHash(String hashname) {
    	if ( hashname ==null || hashname.isEmpty()) return false;
    	return nameCppJava.containsKey(hashname);
    }

}
