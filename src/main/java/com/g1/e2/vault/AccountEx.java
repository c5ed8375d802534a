/*
 * Holds one matched search key and its account number, both set once by the constructor and read
 * back through two getters.
 */
package com.g1.e2.vault;

public class AccountEx {
	private String strDBName = "";
	private String strMatch = "";	// matched key
	private String strAccount = "";
	
	// for fetch
	private String strPointer = "";
	
	public AccountEx(String match, String acct) {
		super();
		strMatch = match;
		strAccount = acct;
	}
	
	public String getMatch() {
		return strMatch;
	}
	public String getAccountNumber() {
		return strAccount;
	}
	
}
