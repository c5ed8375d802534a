/*
 * Mutable pair of a database name and its index list, both null until set; the list is stored and
 * returned as given.
 */
package com.lanrarix.vault.model;

import java.util.List;

/**
 * Class for storing the indexes of one database.
 */
public class DatabaseInfoResult
{
	String databasename = null;
	List<Index> indexes = null;

	public String getDatabasename()
	{
		return databasename;
	}

	public void setDatabasename(String databasename)
	{
		this.databasename = databasename;
	}

	public List<Index> getIndexes()
	{
		return indexes;
	}

	public void setIndexes(List<Index> indexes)
	{
		this.indexes = indexes;
	}
}
