/*
 * Holds one search hit: the database, the matched key, an optional account, the file, the pointer,
 * and the SearchIndex that produced the hit. No member changes after construction. Whether the hit
 * is a customer record, a document record, or one that carries an account is decided by that
 * index.
 */
package com.g1.e2.vault;

public class Document2 {
	private String strDBName = "";
	private String strMatched = "";	// matched key
	private String strAccount = "";
	private String strFile = "";
	private String strPointer = "";
	private SearchIndex index = null;
	
	// constructor
	public Document2(String db, String account, String matched, String file, String pointer, SearchIndex idx) throws VaultException {
		super();
		// Account is the only value that is not checked and may be null or empty. Every other
		// string must be non-empty and idx must be non-null, or a VaultException is thrown.
		if (db == null || db.length() == 0) {
			throw new VaultException("null or empty database name");
		}
		if (matched == null || matched.length() == 0) {
			throw new VaultException("null or empty matched string");
		}
		if (file == null || file.length() == 0) {
			throw new VaultException("null or empty file name");
		}
		if (pointer == null || pointer.length() == 0) {
			throw new VaultException("null or empty pointer");
		}
		if (idx == null) {
			throw new VaultException("null object of SearchIndex");
		}
		this.strDBName = db;
		this.strAccount = account;	// NULL able
		this.strMatched = matched;
		this.strFile = file;
		this.strPointer = pointer;
		this.index = idx;
	}
	
	public String getDBName() {
		return strDBName;
	}
	
	/**
	 * This throws unless the index requires an account. The value returned can still be null or
	 * empty, since the constructor never checks it.
	 */
	public String getAccount() throws VaultException {
		if (!isAccountIncluded()) {
			throw new VaultException("this record is not including Account Number");
		}
		return strAccount;
	}
	
	public String getMatched() {
		return strMatched;
	}
	
	public String getFile() {
		return strFile;
	}
	
	public String getPointer() {
		return strPointer;
	}
	
	public boolean isCustomerRecord() throws VaultException {
		if (index == null) {
			throw new VaultException("null SearchIndex object");
		}
		return index.isAccountIndex();
	}
	
	public boolean isDocumentRecord() throws VaultException {
		if (index == null) {
			throw new VaultException("null SearchIndex object");
		}
		return index.isDocumentIndex();
	}
	
	/**
	 * getAccount relies on the index's account-required flag to decide whether to throw.
	 */
	public boolean isAccountIncluded() throws VaultException {
		if (index == null) {
			throw new VaultException("null SearchIndex object");
		}
		return index.isAccountRequired();
	}
	
	
}
