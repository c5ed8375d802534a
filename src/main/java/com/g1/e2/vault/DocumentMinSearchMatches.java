package com.g1.e2.vault;

import java.util.List;

/**
 * Represents a minimal and successful document search results.
 */
class DocumentMinSearchMatches implements SearchMatches<DocumentEx>
{
	/**
	 * Construct a DocumentMinSearchMatches instance.
	 * 
	 * @param _matches List of matches found.
	 * @param _moreAvailable true if more matches are available.
	 */
	DocumentMinSearchMatches(
		List<DocumentEx> _matches, boolean _moreAvailable)
	{
		// Null is rejected. An empty list is accepted and means no matches.
		if (_matches == null)
		{
			throw new IllegalArgumentException("matches is null");
		}

		matches = _matches;
		moreAvailable = _moreAvailable;
	}

	/**
	 * @see com.g1.e2.vault.SearchMatches#hasMore()
	 */
	@Override
	public boolean hasMore()
	{
		return moreAvailable;
	}

	/**
	 * @see com.g1.e2.vault.SearchMatches#getMatches()
	 */
	@Override
	public List<DocumentEx> getMatches()
	{
		// Returns the very list given to the constructor, so changes made through either reference
		// are seen by both.
		return matches;
	}

	/**
	 * List of document matches.
	 */
	private final List<DocumentEx> matches;

	/**
	 * More matches available.
	 */
	private final boolean moreAvailable;
}
