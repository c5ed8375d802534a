/*
 * Serializable holder for one database as a name and a description; ordering, equality and hashing
 * all go by the name alone, so two instances whose descriptions differ still count as equal.
 */
package com.lanrarix.vault.model;

import java.io.Serializable;

/**
 * Class for storing the database name and value. Represents a database on the
 * server. 
 */
public class Database implements Serializable, Comparable<Object>
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	
	public Database()
	{
	}
	
	public Database(String nam, String des)
	{
		name = nam;
		description = des;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String val)
	{
		name = val;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String val)
	{
		description = val;
	}
	
	public String toString()
	{
		return String.format("\r\n\"name\": \"%s\",\r\n\"description\": \"%s\"\r\n", name, description);
	}
	
	/**
	 * Renders a Java statement that rebuilds this instance, e.g. name a and description b give
	 * list.add(new Database("a", "b")); followed by a CRLF.
	 */
	public String toCode()
	{
		return String.format("list.add(new Database(\"%s\", \"%s\"));\r\n", name, description);
	}

	/**
	 * Orders by name; a null or non-Database argument compares as 0, and both names must be
	 * non-null.
	 */
	public int compareTo(Object o)
	{
		int rv = 0;
		if (o == null || (!(o instanceof Database)))
			return rv;
		
		return this.getName().compareTo(((Database)o).getName());
	}
	
	/**
	 * Equal only to another Database with the same name, and this name must be non-null.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Database))
			return false;
		
		Database db = (Database) obj;
		return this.getName().equals(db.getName());
	}

	public int hashCode()
	{
		return (name == null) ? 0 : name.hashCode();
	}
}
