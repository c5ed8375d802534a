package com.g1.e2.vault;

import java.util.List;

/**
 * One page of parsed matches plus a flag that tells whether the server holds further matches.
 */
public interface SearchMatches<T> {
    /**
     * Returns flag "moreMatches" indicating the existence of more matches on the server.
     *
     * @return boolean flag "moreMatches"
     */
    public boolean hasMore();

    /**
     * Returns list of matches in the given page of parsed matched records (rows).
     *
     * @return List of matches in the given page of parsed matched records (rows)
     */
    public List<T> getMatches();
}
