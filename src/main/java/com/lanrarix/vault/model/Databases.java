/*
 * Wraps a list of Database entries, stored and returned as given; it is null until set.
 */
package com.lanrarix.vault.model;

import java.util.List;

public class Databases
{
	private List<Database> databases = null;

	public void setDatabases(List<Database> dblist)
	{
		databases = dblist;
	}
	
	public List<Database> getDatabases()
	{
		return databases;
	}
}
