package com.g1.e2.vault;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Each next() call retrieves one page and may contact the server, hence the checked exceptions.
 * Check hasNext() first.
 */
public interface SearchMatchesIterator<T> {
    /**
     * Returns "true" if additional pages of search matches are available (and
     * can be retrieved using the "next()" method) and "false" otherwise.
     *
     * @return boolean
     */
    boolean hasNext();

    /**
     * Retrieves next page of search matches and returns them to the caller.
     *
     * @return List of matches in the next page
     * @throws NoSuchElementException
     * 		  if the iteration has no more matches, i.e. the method next() is called
     *        when hasNext() is false.
     * @throws VaultException
     *         if there was a "logical" (i.e. not IO or protocol) error with a request
     * @throws ServerErrorException
     *         if an error response was returned by the server
     */
    List<T> next() throws NoSuchElementException, VaultException, ServerErrorException;
}
