/*
 * Server authentication modes; getModel maps code 2 to windows, 3 to vaultserver, and anything
 * else to none.
 */
package com.lanrarix.vault.auth;

public enum AuthModel {
	none, windows, vaultserver;
	public static AuthModel getModel(int model) {
		AuthModel ret= none;
		if ( model==1) ret = none;
		else if ( model==2)  ret = windows;
		else if ( model==3)  ret = vaultserver;
		else ret=none;
		return ret;
	}
}
