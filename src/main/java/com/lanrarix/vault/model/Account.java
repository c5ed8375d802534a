/*
 * Holds one account entry: the constructor sets all four fields and only getters follow.
 */
package com.lanrarix.vault.model;

import java.util.Map;

/**
 * Class for storing the account information.
 */
public class Account {

	private String match = "";
	private String accountId = "";
	private String accountPointer = null;
	private Map<String, String> values;

	/**
	 * Every field is overwritten here, so the empty-string and null defaults above never show;
	 * null arguments are kept as null.
	 */
	public Account(String match, String account, String pointer, Map<String, String> values)
	{
		this.match = match;
		this.accountId = account;
		this.accountPointer = pointer;
		this.values = values;
	}

	public String getMatch() {
		return match;
	}
	public String getAccountId() {
		return accountId;
	}
	public String getAccountPointer() {
		return accountPointer;
	}
	/**
	 * Returns the map passed to the constructor itself, so changes to it are seen by every holder
	 * of this account.
	 */
	public Map<String, String> getValues() {
		return values;
	}
}
