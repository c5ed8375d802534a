/*
 * Holds one page of Database entries with its pagination metadata, and offers a static helper that
 * cuts such a page from a full list.
 */
package com.lanrarix.vault.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for storing the /databases describe server response. 
 */
public class DatabasesResult
{
	PaginationMetadata metadata = null;
	List<Database> databases = null;
	
	public PaginationMetadata getMetadata()
	{
		return metadata;
	}
	
	public void setMetadata(PaginationMetadata metadata)
	{
		this.metadata = metadata;
	}
	
	public List<Database> getDatabases()
	{
		return databases;
	}
	
	public void setDatabases(List<Database> databases)
	{
		this.databases = databases;
	}
	
	/**
	 * Page numbers start at 1: for 25 items, page 3 of size 10 gives indexes 20 up to 25, five
	 * items. Page 4 starts at 30, past the end, and page 0 starts at -10, and both return a new
	 * empty list. A non-empty result is a view backed by the input list.
	 */
	public static List<Database> paginate(List<Database> databaseList, int pageNumber, int pageSize) {
		List<Database> subList = null;
		int listSize = databaseList.size();
		int fromIndex = pageSize * (pageNumber - 1);
		int toIndex = fromIndex + pageSize;
		if (toIndex > listSize) toIndex = listSize;
        try {
            subList = databaseList.subList(fromIndex, toIndex);
        } catch (IndexOutOfBoundsException e) {
            return new ArrayList<Database>();
        } catch (IllegalArgumentException e) {
            return new ArrayList<Database>();
        }
        return subList;
	}
}
