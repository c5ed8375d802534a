/*
 * Holds the few values that identify one account match: database name, the match string, account
 * ID and account pointer, with no checks on any of them.
 */
package com.lanrarix.vault.model;

public class MinimumAccount {

	private String dbname = "";
	private String accountId = "";
	/**
	 * Defaults to null while the others default to empty, but the constructor overwrites all four
	 * with whatever is passed, nulls included.
	 */
	private String accountPointer = null;
	private String match = "";
	
	public MinimumAccount(String dbname, String match, String account, String pointer)
	{
		this.dbname = dbname;
		this.match = match;
		this.accountId = account;
		this.accountPointer = pointer;
	}
 
	public String getDbname() {
		return dbname;
	}
	public void setDbname(String dbname) {
		this.dbname = dbname;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAccountPointer() {
		return accountPointer;
	}
	public void setAccountPointer(String accountPointer) {
		this.accountPointer = accountPointer;
	}

	public String getMatch() {
		return match;
	}
	public void setMatch(String match) {
		this.match = match;
	}
	
	@Override
	public String toString()
	{
		String ret = "";
		// With no pointer given this prints, for example, dbname=main, match=smith, account=42,
		// pointer=null.
		ret = String.format("dbname=%s, match=%s, account=%s, pointer=%s", this.dbname, this.match, this.accountId, this.accountPointer);
		return ret;
	}
}
