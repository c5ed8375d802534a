package com.g1.e2.vault;

import java.util.List;

/**
 * AccountSearchMatches holds one set of account search matches together with an
 * indication of whether more matches are available on the server.
 */
class AccountSearchMatches implements SearchMatches<VaultClient.Account> {
	private final List<VaultClient.Account> matches;
	private final boolean moreAvailable;
	
	/**
	 * A null list is rejected. The list is stored as given, so getMatches returns the same
	 * instance the caller passed in.
	 */
	AccountSearchMatches(List<VaultClient.Account> matches, boolean more) {
		super();
		if (matches == null) {
			throw new IllegalArgumentException("matches is null");
		}
		this.matches = matches;
		this.moreAvailable = more;
	}
	
	@Override
	public boolean hasMore() {
		return moreAvailable;
	}
	
	/**
	 * Returns the server matches backed by this object.
	 * @return List of found Account objects.
	 */
	@Override
	public List<VaultClient.Account> getMatches() {
		return this.matches;
	}

}
