/*
 * Lists the accounts of an account-type index and wraps them with their column names and page
 * metadata in a result object. The host-and-port constructors turn on automatic connect and close,
 * so each request opens and closes its own socket; the socket and pool constructors leave it off.
 * accountList clears prior input before the parent searches, and accountResult then reads the
 * field names that same search filled, so that order must hold.
 */
package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.Account;
import com.lanrarix.vault.model.AccountResponse;
import com.lanrarix.vault.model.AccountsResult;
import com.lanrarix.vault.model.PaginationMetadata;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.util.List;

public class AccountCommand extends Command {
	private static final int LEAST_FIXED_COLUMNS = 3;
	private String FIXED_MATCH = "int.match";
	private String FIXED_ACCOUNT = "cust.account";
	private String FIXED_POINTER = "int.pointer";
	
	public AccountCommand(String host, int port) throws VaultAPIException {
		super(host, port);
		// Replaces the 21000 client id that the Command constructor set with this command's own id
		// and name.
		this.setClient(21030L, "UInfo/Command/AccountCommand");
		// auto connection(socket) close
		autoConnectClose = true;
	}

	public AccountCommand(String host, int port, SSLOption ssloption) throws VaultAPIException {
		super(host, port, ssloption);
		this.setClient(21030L, "UInfo/Command/AccountCommand");
		// auto connection(socket) close
		autoConnectClose = true;
	}

	/**
	 * autoConnectClose stays false here, so requests neither connect nor close the supplied
	 * socket.
	 */
	public AccountCommand(VaultSocket socket) throws VaultAPIException {
		super(socket);
		this.setClient(21030L, "UInfo/Command/AccountCommand");
	}

	public AccountCommand(VaultPool<VaultSocket> pool) throws VaultPoolException {
		super(pool);
		this.setClient(21030L, "UInfo/Command/AccountCommand");
	}

	/**
	 * wrapper of the parent method that resets the input before listing accounts
	 * @see Command#accountList(java.lang.String, java.lang.String, java.lang.String, int, int)
	 */
	@Override
	public List<Account> accountList(String dbname, String index, String prefix, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		// Clears the options and field names left by earlier calls before the parent validates the
		// index and searches.
		super.resetInput();
		List<Account> acctlist = super.accountList(dbname, index, prefix, pagenumber, pagesize);
		return acctlist;
	}

	
	public AccountsResult accountResult(String dbname, String index, String prefix, int pagenumber, int pagesize) throws VaultAPIException {
		List<Account> listacct = null;
		try {
			listacct = this.accountList(dbname, index, prefix, pagenumber, pagesize);
		} catch (VaultException e) {
			// Client-side failures have no server error code, so they are reported with -1.
			throw new VaultAPIException(-1, e.getMessage());
		} catch (ServerErrorException e) {
			throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
		}
		
		AccountResponse acctresp = new AccountResponse();
		acctresp.setAccounts(listacct);
		acctresp.setColumnNames(super.getCustomFieldNames());
		acctresp.setDatabasename(dbname);
		
		int returnedsize = listacct.size();
		
		PaginationMetadata metadata = new PaginationMetadata(pagenumber, pagesize, returnedsize);
		
		AccountsResult acctresult = new AccountsResult();
		acctresult.setMetadata(metadata);
		acctresult.setResponse(acctresp);
		
		return acctresult;
	}
}
