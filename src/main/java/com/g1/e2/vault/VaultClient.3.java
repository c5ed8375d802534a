package com.g1.e2.vault;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.uinfo.VaultSocket;
import com.lanrarix.vault.util.DataUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VaultClient {
	protected static long clientid = 10000;

	final long objectid = NEXT_ID.getAndIncrement();

	// Holds a socket together with its data streams
	static class VaultSocketParams {
		VaultSocket socket;
		DataInputStream dis;
		DataOutputStream dos;

		VaultSocketParams(VaultSocket socket) throws VaultException {
			this.socket = socket;
			try {
				dis = socket.getDIS();
				dos = socket.getDOS();
				return;
			} catch (VaultAPIException e) {
				throw new VaultException(e.getMessage());
			}
		}
	}

	private static final Logger logger = Logger.getLogger(VaultClient.THIS_CLASS.getName());

	private int max4ThrowException = 100000;

	public class Database implements Comparable<Database> {
		private final String name;

		public SearchMatchesIterator<Account> searchForAccounts(SearchIndex searchIndex, String searchKey, int maxResults) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isAccountIndex()) {
				throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
			}
			if (maxResults <= 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			if (maxResults > 100000) {
				maxResults = 100000;
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.AccountSearchWorker worker = new VaultClient.AccountSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatchesIterator<Account> smi = worker.searchForAccounts(this, searchIndex, searchKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for accounts in database [%s]: searchIndex [%d / %s], searchKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey, Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatchesIterator<Account> searchForAccounts(SearchIndex searchIndex, String searchKey, int maxResults, int skip) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isAccountIndex()) {
				throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
			}
			if (maxResults <= 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			if (maxResults > 100000) {
				maxResults = 100000;
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.AccountSearchWorker worker = new VaultClient.AccountSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatchesIterator<Account> smi = worker.searchForAccounts(this, searchIndex, searchKey, maxResults, skip);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for accounts in database [%s]: searchIndex [%d / %s], searchKey [%s], maxResults [%d], skipCount [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey,
																													Integer.valueOf(maxResults), Integer.valueOf(skip) });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatches<Account> searchForAccounts(SearchIndex searchIndex, String searchKey, String cursorKey, int maxResults)
									throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new IllegalArgumentException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new IllegalArgumentException("searchKey is null");
			}
			if (!searchIndex.isAccountIndex()) {
				throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
			}
			if (maxResults == 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			maxResults = VaultClient.this.setMaxResults(maxResults);

			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.AccountSearchWorker2 worker = new VaultClient.AccountSearchWorker2(vsp.dis, vsp.dos);
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatches<Account> sm = worker.searchForAccounts(this, searchIndex, searchKey, cursorKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("NI Search for accounts in database [%s]: searchIndex [%d / %s], searchKey [%s], cursorKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey,
																													cursorKey, Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return sm;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public List<Account> getAllAccounts() throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
			SearchIndex searchIndex = findSearchIndexByMatcher(SearchIndex.FindsAccountByAccountNumber);
			if (searchIndex == null) {
				throw new VaultException("Unable to find Search Index that finds Accounts by account number");
			}

			int maxResults = 30;
			int maxThreshold = maxResults * 2 + VaultClient.this.max4ThrowException;
			Account firstacct = null;
			List<Account> allAccounts = null;
			SearchMatchesIterator<Account> smi = searchForAccounts(searchIndex, "");
			if (smi.hasNext()) {
				allAccounts = new ArrayList<>();
				while (smi.hasNext()) {
					List<Account> accounts = smi.next();
					if (accounts == null) {
						continue;
					}
					int sizeacct = accounts.size();
					assert (sizeacct > 0);
					allAccounts.addAll(accounts);
					if (allAccounts.size() > maxThreshold) {
						if (firstacct != null) {
							boolean found = false;
							for (int i = 0; i < sizeacct; i++) {
								if (firstacct.compareTo(accounts.get(i)) == 0) {
									found = true;
									break;
								}
							}
							if (found) {
								throw new ServerLoopingException(
										String.format("Seems Server is looping when getting all accounts for [db=%s]; please use Database.getAllAccounts(int maxResults), set up maxResults and try again", new Object[] { this.name }));
							}
							throw new TooManyResultsException(
									String.format("Seems there are too many accounts for [db=%s]; please use Database.getAllAccounts(int maxResults), set up maxResults and a bigger value to call setMax4ThrowException() and try aggain",
														new Object[] { this.name }));
						}
						firstacct = accounts.get(0).clone();
					}
				}
				assert (allAccounts.size() > 0);
			} else {
				allAccounts = Collections.emptyList();
			}

			if (VaultClient.logger.isLoggable(Level.FINER)) {
				VaultClient.logger.log(Level.FINER, "Get all accounts in database [{0}]", getName());
			}
			return allAccounts;
		}

		public List<Account> getAllAccounts(int maxResults) throws VaultException, ServerErrorException, ServerLoopingException,
																															TooManyResultsException {
			SearchIndex searchIndex = findSearchIndexByMatcher(SearchIndex.FindsAccountByAccountNumber);
			if (searchIndex == null) {
				throw new VaultException("Unable to find Search Index that finds Accounts by account number");
			}

			if (maxResults <= 0) {
				maxResults = 30;
			}
			int maxThreshold = maxResults * 2 + VaultClient.this.max4ThrowException;
			Account firstacct = null;
			List<Account> allAccounts = null;
			SearchMatchesIterator<Account> smi = searchForAccounts(searchIndex, "", maxResults);
			if (smi.hasNext()) {
				allAccounts = new ArrayList<>();
				while (smi.hasNext()) {
					List<Account> accounts = smi.next();
					if (accounts == null) {
						continue;
					}
					int sizeacct = accounts.size();
					assert (sizeacct > 0);
					allAccounts.addAll(accounts);
					if (allAccounts.size() > maxThreshold) {
						if (firstacct != null) {
							boolean found = false;
							for (int i = 0; i < sizeacct; i++) {
								if (firstacct.compareTo(accounts.get(i)) == 0) {
									found = true;
									break;
								}
							}
							if (found) {
								throw new ServerLoopingException(
										String.format("Seems Server is looping when getting all accounts for [db=%s]; please check Server, find out the account size for this DB, change maxResults and try again",
																	new Object[] { this.name }));
							}
							throw new TooManyResultsException(
									String.format("Seems there are too many accounts for [db=%s]; if you are sure it is yes, check Server to find out the account size for this DB, use a bigger value to call setMax4ThrowException() and try aggain",
																		new Object[] { this.name }));
						}

						firstacct = accounts.get(0).clone();
					}
				}
				assert (allAccounts.size() > 0);
			} else {
				allAccounts = Collections.emptyList();
			}

			if (VaultClient.logger.isLoggable(Level.FINER)) {
				VaultClient.logger.log(Level.FINER, "Get all accounts in database [{0}]", getName());
			}
			return allAccounts;
		}

		public Account getAccount(String accountNumber) throws VaultException, ServerErrorException {
			if (accountNumber == null) {
				throw new NullPointerException("accountNumber is null");
			}

			if (accountNumber.trim().length() == 0) {
				throw new IllegalArgumentException("Account Number has to be non-empty: " + accountNumber);
			}

			SearchIndex searchIndex = findSearchIndexByMatcher(SearchIndex.FindsAccountByAccountNumber);
			if (searchIndex == null) {
				throw new VaultException("Unable to find Search Index that finds Accounts by account number");
			}

			Account account = null;
			SearchMatchesIterator<Account> acctSearchIter = searchForAccounts(searchIndex, accountNumber);
			while ((acctSearchIter.hasNext()) && (account == null)) {
				List<Account> accounts = acctSearchIter.next();
				if (accounts.size() >= 1) {
					account = accounts.get(0);
				}
			}
			if (VaultClient.logger.isLoggable(Level.FINER)) {
				VaultClient.logger.log(Level.FINER, "Get account [{0}] in database [{1}]", new Object[] { accountNumber, getName() });
			}
			return account;
		}

		public SearchMatches<Document> searchForDocumentsWithAccount(SearchIndex searchIndex, String acctNumber, String searchKey, String cursorKey, int maxResults)
									throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new IllegalArgumentException("searchIndex is null");
			}
			if (acctNumber == null) {
				throw new IllegalArgumentException("acctNumber is null");
			}
			if (searchKey == null) {
				throw new IllegalArgumentException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			if (!searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index does not find Documents associated with an account: " + searchIndex);
			}
			if (maxResults == 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			maxResults = VaultClient.this.setMaxResults(maxResults);

			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatches<Document> sm = worker.searchForDocuments(this, searchIndex.getName(), acctNumber, searchKey, cursorKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents with account in database [%s]: searchIndex [%d / %s], acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), acctNumber, searchKey,
																													cursorKey, Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return sm;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatches<Document> searchForDocumentsWithAccount(SearchIndex searchIndex, String acctNumber, String searchKey, String cursorKey, int maxResults, int skip)
						throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new IllegalArgumentException("searchIndex is null");
			}
			if (acctNumber == null) {
				throw new IllegalArgumentException("acctNumber is null");
			}
			if (searchKey == null) {
				throw new IllegalArgumentException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			if (!searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index does not find Documents associated with an account: " + searchIndex);
			}
			if (maxResults == 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			maxResults = VaultClient.this.setMaxResults(maxResults);

			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatches<Document> sm = worker.searchForDocuments(this, searchIndex.getName(), acctNumber, searchKey, cursorKey, maxResults, skip);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents with account in database [%s]: searchIndex [%d / %s], acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d], skipCount [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), acctNumber, searchKey,
																													cursorKey, Integer.valueOf(maxResults), Integer.valueOf(skip) });
						VaultClient.logger.finer(logMsg);
					}
					return sm;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatchesIterator<Document> searchForDocumentsWithoutAccount(SearchIndex searchIndex, String searchKey) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			if (searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index requires an account: " + searchIndex);
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatchesIterator<Document> smi = worker.searchForDocuments(this, searchIndex, null, searchKey, 30, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents without account in database [%s]: searchIndex [%d / %s], searchKey [%s]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}

		public SearchMatchesIterator<Document> searchForDocumentsWithoutAccount(SearchIndex searchIndex, String searchKey, int maxResults) throws VaultException, ServerErrorException {
			if (searchIndex == null) {
				throw new NullPointerException("searchIndex is null");
			}
			if (searchKey == null) {
				throw new NullPointerException("searchKey is null");
			}
			if (!searchIndex.isDocumentIndex()) {
				throw new IllegalArgumentException("This Search Index does not find documents: " + searchIndex);
			}
			if (searchIndex.isAccountRequired()) {
				throw new IllegalArgumentException("This Search Index requires an account: " + searchIndex);
			}
			if (maxResults <= 0) {
				throw new IllegalArgumentException("Invalid number of maximum search results: " + maxResults);
			}

			if (maxResults > 100000) {
				maxResults = 100000;
			}
			VaultClient.VaultSocketParams vsp = VaultClient.this.initSocket();
			try {
				try {
					VaultClient.DocumentSearchWorker worker = new VaultClient.DocumentSearchWorker(vsp.dis, vsp.dos);
					worker.setSequenceId(DataUtil.createSequenceId(VaultClient.clientid, VaultClient.this.objectid));
					worker.setInputLocale(VaultClient.this.getLocale());
					SearchMatchesIterator<Document> smi = worker.searchForDocuments(this, searchIndex, null, searchKey, maxResults, 0);
					if (VaultClient.logger.isLoggable(Level.FINER)) {
						String logMsg = String.format("Search for documents without account in database [%s]: searchIndex [%d / %s], searchKey [%s], maxResults [%d]",
																					new Object[] { getName(), Integer.valueOf(searchIndex.getIndex()), searchIndex.getName(), searchKey,
																													Integer.valueOf(maxResults) });
						VaultClient.logger.finer(logMsg);
					}
					return smi;
				} catch (Exception e) {
					vsp.socket.setUsable(false);
					throw e;
				}
			} finally {
				VaultClient.this.resetSocket(vsp);
			}
		}
	}
}
