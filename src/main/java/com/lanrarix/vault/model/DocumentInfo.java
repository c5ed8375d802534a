/*
 * Holds the descriptive, physical and archive metadata of one stored document as plain mutable
 * fields, with a nested DocumentSection type for the entries of its section outline. Values are
 * filled in one setter at a time and read back through matching getters; nothing is derived or
 * checked, so the section count, page count and sections list are independent and can disagree.
 * Collections passed to the setters are stored as given, and the getters return those same
 * objects, so callers share them. toString renders every field except the database name as a
 * multi-line report.
 */
package com.lanrarix.vault.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocumentInfo
{
	/**
	 * Not part of the toString output, unlike the identifying fields below.
	 */
	private String	databasename = null;
	
	// Identifying Info
	private String	documentAccount;
	private String	documentDate;
	private String	documentGUID;
	private String	documentAddress;
	/**
	 * Written by setDocumentInstanceID and read by getDocumentIGUID; toString prints it as
	 * InstanceGUID.
	 */
	private String	documentIGUID;
	private String	documentInvoice;
	private String	documentName;
	private String	documentType;
	
	// Physical Aspects
	private int		documentModes;
	/**
	 * Kept separately from sections; nothing here keeps it equal to sections.size(), and toString
	 * prints this stored value as Sectioncount.
	 */
	private int		documentSections;
	private int		pagecount;
	/**
	 * May stay null, which toString treats as having no entries.
	 */
	private List<DocumentSection> sections;

	// Archive Info
	private String		fileName;
	private String		filePointer;
	private String		profile;
	private String		format;
	private String		resource;
	
	// Custom Info
	private HashMap<String, String>	custom;
	
	// Output modes
	private HashMap<String, Boolean> outputModes;
	

	/**
	 * One outline entry: a title, the page it starts on and a nesting depth, all stored exactly as
	 * the caller gives them.
	 */
	public static class DocumentSection {
		private String title;
		private int startingPage;
		private int depth;
		
		public DocumentSection(String ttl, int start, int depth) {
			title = ttl;
			startingPage = start;
			this.depth = depth;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getStartingPage() {
			return startingPage;
		}

		public void setStartingPage(int startingPage) {
			this.startingPage = startingPage;
		}

		public int getDepth() {
			return depth;
		}

		public void setDepth(int depth) {
			this.depth = depth;
		}
		
		@Override
		public String toString() {
			// Renders, for example, DocumentSection [Summary, starting-page=3, depth=1].
			return "DocumentSection ["+ getTitle()
					+ ", starting-page=" + getStartingPage()
					+ ", depth=" + getDepth() + "]";
		}
	}


	public DocumentInfo()
	{
		super();
	}
	
	public HashMap<String, String> getCustom() {
		return custom;
	}

	public void setCustom(HashMap<String, String> custom) {
		this.custom = custom;
	}
	public String getDatabasename() {
		return databasename;
	}

	public void setDatabasename(String databasename) {
		this.databasename = databasename;
	}

	public String getDocumentAccount() {
		return documentAccount;
	}

	public void setDocumentAccount(String documentAccount) {
		this.documentAccount = documentAccount;
	}

	public String getDocumentAddress() {
		return documentAddress;
	}

	public void setDocumentAddress(String documentAddress) {
		this.documentAddress = documentAddress;
	}

	public String getDocumentDate() {
		return documentDate;
	}

	public void setDocumentDate(String documentDate) {
		this.documentDate = documentDate;
	}

	public String getDocumentGUID() {
		return documentGUID;
	}

	public void setDocumentGUID(String documentGUID) {
		this.documentGUID = documentGUID;
	}

	public String getDocumentIGUID() {
		return documentIGUID;
	}

	/**
	 * The name differs from the field, but this writes documentIGUID, the value getDocumentIGUID
	 * returns.
	 */
	public void setDocumentInstanceID(String documentInstanceID) {
		this.documentIGUID = documentInstanceID;
	}

	public String getDocumentInvoice() {
		return documentInvoice;
	}

	public void setDocumentInvoice(String documentInvoice) {
		this.documentInvoice = documentInvoice;
	}

	public int getDocumentModes() {
		return documentModes;
	}

	public void setDocumentModes(int documentModes) {
		this.documentModes = documentModes;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public int getDocumentSections() {
		return documentSections;
	}

	public void setDocumentSections(int documentSections) {
		this.documentSections = documentSections;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePointer() {
		return filePointer;
	}

	public void setFilePointer(String filePointer) {
		this.filePointer = filePointer;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public HashMap<String, Boolean> getOutputModes() {
		return outputModes;
	}

	public void setOutputModes(HashMap<String, Boolean> outputModes) {
		this.outputModes = outputModes;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public List<DocumentSection> getSections() {
		return sections;
	}

	public void setSections(List<DocumentSection> sections) {
		this.sections = sections;
	}
	
	@Override
	public String toString()
	{
		// Every line is prefixed with CRLF, so the result starts with a line break and gets one
		// more at the very end.
		String cr = "\r\n";
		String ss = "";
		ss += cr + "Account=" + this.documentAccount;
		ss += cr + "Date=" + this.documentDate;
		ss += cr + "Name=" + this.documentName;
		ss += cr + "Address=" + this.documentAddress;
		ss += cr + "Invoice=" + this.documentInvoice;
		ss += cr + "Type=" + this.documentType;
		ss += cr + "Pagecount=" + this.pagecount;
		ss += cr + "Sectioncount=" + this.documentSections;
		ss += cr + "MasterGUID=" + this.documentGUID;
		ss += cr + "InstanceGUID="+ this.documentIGUID;
		
		ss += cr + "Sections:";
		// A null list prints only the Sections: header with nothing under it.
		if (this.sections != null) {
			for (int i = 0; i < this.sections.size(); i++) {
				ss += cr + "    " + this.sections.get(i);
			}
		}
		
		ss += cr + "documentModes=" + this.documentModes;

		ss += cr + "outputFormats=[";
		if (this.outputModes != null) {
			// Entries with a null key or a null value are left out; the rest appear as lines like
			// " pdf,  true" in HashMap iteration order, which is not fixed.
			Iterator<Map.Entry<String, Boolean>> it0 = this.outputModes.entrySet().iterator();
			while(it0.hasNext()) {
				Map.Entry<String, Boolean> ee = it0.next();
				String kk = ee.getKey();
				if (kk == null)
					continue;
				Boolean vv = ee.getValue();
				if (vv == null)
					continue;
				ss += cr + " " + kk + ",  " + vv;
			}
		}
		ss += "]";

		ss += cr + "Profile="+ this.profile;
		ss += cr + "Format="+ this.format;
		ss += cr + "Resource="+ this.resource;

		ss += cr + "CustomAttributes=[";
		if (this.custom != null) {
			Iterator<Map.Entry<String, String>> it1 = this.custom.entrySet().iterator();
			while(it1.hasNext()) {
				// A null key drops the entry, while a non-null key with a null value still prints
				// its "    key:" line followed by no value line.
				Map.Entry<String, String> ee = it1.next();
				String kk = ee.getKey();
				if (kk == null)
					continue;
				ss += cr + "    " + kk+":";
				String vv = ee.getValue();
				if (vv == null)
					continue;
				ss += cr + "        " + vv;
			}
		}
		ss += "]";
		
		ss += cr;
	
		return ss;
	}
}
