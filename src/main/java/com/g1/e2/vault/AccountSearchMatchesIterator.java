package com.g1.e2.vault;

import java.util.List;

/**
 * Iterates over account search matches batch by batch, delegating to an account search worker.
 */
class AccountSearchMatchesIterator implements SearchMatchesIterator<VaultClient.Account> {
	
	/**
	 * A null worker is rejected here, so hasNext and next can delegate to it without checking.
	 */
	AccountSearchMatchesIterator(VaultClient.AccountSearchWorker searchWorker) {
		super();
		if (searchWorker == null) {
			throw new NullPointerException("searchWorker is null");
		}
		this.searchWorker = searchWorker; 
	}

	
	// for SearchMatchesIterator
	
	@Override
	public boolean hasNext() {
		return searchWorker.hasNext();
	}
	@Override
	public List<VaultClient.Account> next()
			throws VaultException, ServerErrorException {
		return searchWorker.next();
	}
	
	
	// -----
	
	/**
	 * The search worker that supplies the batches of matches.
	 * The field is initialized in the constructor and never reset for the duration of the object.
	 */
	private VaultClient.AccountSearchWorker searchWorker = null;
}
