/*
 * Holds the values that locate one document: database name, match string, account ID, document
 * file and pointer. The constructor rejects missing required values with a VaultException, but the
 * setters assign without any checks, so later calls can still store null or blank values.
 */
package com.lanrarix.vault.model;

import com.g1.e2.vault.VaultException;

public class MinimumDocument {

	private String dbname = "";
	private String accountId = "";
	private String documentFile = "";
	private String documentPointer = "";
	private String match = "";

	public MinimumDocument(String dbname, String match, String account, String file, String pointer)
			throws VaultException {
		// Database name, match, file and pointer must each contain a non-whitespace character, so
		// "  " is rejected, yet accepted values are stored untrimmed. The account is not checked
		// and may be null or empty.
		if ((dbname == null) || dbname.trim().isEmpty())
			throw new VaultException("null or empty of DATABASE NAME");
		if ((match == null) || match.trim().isEmpty())
			throw new VaultException("null or empty MATCH string");
		if ((file == null) || file.trim().isEmpty())
			throw new VaultException("null or empty DOCUMENT FILE name");
		if ((pointer == null) || pointer.trim().isEmpty())
			throw new VaultException("null or empty DOCUMENT POINTER");
		this.dbname = dbname;
		this.match = match;
		this.accountId = account;
		this.documentFile = file;
		this.documentPointer = pointer;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getDocumentFile() {
		return documentFile;
	}

	public void setDocumentFile(String documentFile) {
		this.documentFile = documentFile;
	}

	public String getDocumentPointer() {
		return documentPointer;
	}

	public void setDocumentPointer(String documentPointer) {
		this.documentPointer = documentPointer;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
	
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		// Null fields are appended as the text null.
		return ret.append("dbname=").append(dbname).append(", match=").append(match).append(", account=")
				.append(accountId).append(", file=").append(documentFile).append(", pointer=").append(documentPointer)
				.toString();
	}
	
}
