/*
 * Iterates the pages of results from a document search by delegating hasNext and next to the
 * DocumentSearchWorker it wraps, so paging state and errors come from that worker.
 */
package com.g1.e2.vault;

import java.util.List;

/**
 * DocumentSearchMatchesIterator can iterate document results from a non-terminal
 * document search.
 *
 */
class DocumentSearchMatchesIterator 
	implements SearchMatchesIterator<VaultClient.Document>
{
	/**
	 * Package-protected, non-default constructor.
	 */
	DocumentSearchMatchesIterator(VaultClient.DocumentSearchWorker searchWorker)
	{
		// Fails at construction instead of on the first hasNext or next call.
		if (searchWorker == null)
			throw new NullPointerException("searchWorker is null");

		this.searchWorker = searchWorker;
	}

	public boolean hasNext() {
		return searchWorker.hasNext();
	}

	public List<VaultClient.Document> next() throws VaultException, ServerErrorException {
		return searchWorker.next();
	}

	// ========================================================================
	// Members
	//
	private VaultClient.DocumentSearchWorker searchWorker = null;
}
