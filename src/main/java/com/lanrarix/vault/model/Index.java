/*
 * Models one index definition: its number, name, key field and description, plus a string of
 * one-letter flag codes that is expanded into a map from every IndexFlag.Flag to true or false.
 * The full constructor and setFlagString keep the string and the map in step; setFlags replaces
 * only the map and leaves flagString unchanged.
 */
package com.lanrarix.vault.model;

import com.lanrarix.vault.model.IndexFlag.Flag;

import java.util.SortedMap;
import java.util.TreeMap;

public class Index {

	/**
	 * Stays -1 when the no-arg constructor is used and setIndexNumber is never called.
	 */
	private int indexNumber = -1;
	private String indexName = ""; 
	private String description = "";
	private String keyfield = "";
	
	/**
	 * Null until setFlagString gets a non-empty string; a TreeMap over the enum orders keys by
	 * declaration order.
	 */
	private SortedMap<Flag, Boolean> flags = null;
	private String flagString = "";

	
	public Index () {
		// When creating an empty object and using the setters
		// the caller should always include calls to :
		//		setFlagString, setIndexNumber, setIndexName, setDescription
		// ... because setFlagString does the complicated flags mapping.
		// 
		// Or, choose the constructor that takes all the values.
	}
	
	public Index (int idxno, String name, String keyfield, String flags, String desc) {
		this.indexNumber = idxno;
		this.indexName = name;
		this.description = desc;
		this.keyfield = keyfield;
		setFlagString(flags);
	}
	
	public int getIndexNumber() {
		return indexNumber;
	}

	public void setIndexNumber(int val) {
		indexNumber = val;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String val) {
		indexName = val;
	}

	public String getFlagString() {
		return flagString;
	}

	public void setFlagString(String flags) {
		// Null or empty input is ignored, so the earlier flagString and flag map stay as they
		// were.
		if (flags == null || flags.length() == 0)
			return;
		
		this.flagString = flags;
		// An existing map is reused; since every flag is put again below, earlier values are
		// overwritten rather than left behind.
		if (this.flags == null)
			this.flags = new TreeMap<IndexFlag.Flag, Boolean>();
		// Every Flag gets an entry, true when its letter occurs anywhere in the string: for "ch",
		// CUSTOMER and DOCUMENT are true and the other eight are false.
		for (Flag f : Flag.values()) {
			IndexFlag idxf = new IndexFlag(
					f.getFlag(),
					flags.indexOf(f.getFlag()) != -1);
			this.flags.put(f, new Boolean(idxf.getValue().booleanValue()));
		}
		this.setFlags(this.flags) ;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFlags(SortedMap<Flag, Boolean> flags) {
		this.flags = flags;
	}

	public SortedMap<Flag, Boolean> getFlags() {
		return flags;
	}

	public String getKeyfield() {
		return keyfield;
	}

	public void setKeyfield(String keyfield) {
		this.keyfield = keyfield;
	}
	
	@Override
	public String toString ()
	{
		StringBuilder ret = new StringBuilder();
		ret.append("indexNumber=" + indexNumber);
		ret.append(", indexName=" + indexName);
		ret.append(", keyfield=" + keyfield);
		ret.append(", flagString=" + flagString);
		ret.append(", description=" + description);
		return ret.toString();
	}

}
