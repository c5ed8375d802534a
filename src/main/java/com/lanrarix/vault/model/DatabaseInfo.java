/*
 * Links a database name to its list of Index entries; both fields stay null until set, and the
 * list is stored as given.
 */
package com.lanrarix.vault.model;

import java.util.List;

public class DatabaseInfo
{
	private String databasename;
	private List<Index> indexes;

	public void setDatabasename(String db)
	{
		databasename = db;
	}
	
	public String getDatabasename()
	{
		return databasename;
	}

	public void setIndexes(List<Index> idxs)
	{
		indexes = idxs;
	}

	public List<Index> getIndexes()
	{
		return indexes;
	}
}
