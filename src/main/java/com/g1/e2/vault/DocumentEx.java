package com.g1.e2.vault;

import java.util.Map;

/**
 * DocumentEx identifies a single document instance. A document can only be uniquely identified
 * together with the database it is hosted within, so the identity consists of the database name,
 * account number, date, file name and row pointer.
 * 
 * The document ID string form is: database|account|date|file|pointer
 * (see {@link #getDocID()}). The older 10-element document ID form is also accepted
 * by the string constructor.
 */
public class DocumentEx {
	/** database name */
	private String strDBName = "";
	/** customer account */
	private String strAccountNumber = "";
	/** sending date, format like 20130122 */
	private String strDate = "";
	/** physical file name */
	private String strFile = "";	
	/** physical row pointer */
	private String strPointer = "";
	/** customer & document's other information, such as CustomerNumber, Mailing Date, etc. */
	private Map<String, String> mapOther = null;

	/**
	 * Constructor - DocumentEx.
	 * @param dbname
	 * @param account
	 * @param date		sending date, format like 20130122
	 * @param file		physical file name
	 * @param pointer	physical row pointer
	 */
	public DocumentEx(String dbname, String account, String date, String file, String pointer) {
		super();
		strDBName = dbname;
		strAccountNumber = account;
		strDate = date;
		strFile = file;
		strPointer = pointer;
	}

	/**
	 * Constructor - DocumentEx (reverse of getDocID() method).
	 * @param docid	document ID; suggests it is in format: d1|d2|d3|d4|d5
	 */
	public DocumentEx(String docid) throws VaultException {
		super();
		final String regex = "\\|";

		if (docid == null) {
			throw new VaultException("docID is null");
		}
		if (docid.trim().length() == 0) {
			throw new VaultException("DocID is empty");
		}
		String[] ary = docid.split(regex);
		if (ary == null) {
			throw new VaultException("cannot extract elements from DocexID [" + docid + "]");
		}

		if (ary.length != 5 && ary.length != 10) {
			throw new VaultException("neight an old Document ID (10 elements) nor an newer DocumentEx ID (5 elements) for [" + docid + "]");
		}

		if (ary.length == 5) {
			// new DocID with 5 elements; the previous document id has 10 elements
			strDBName = ary[0];
			strAccountNumber = ary[1];
			strDate = ary[2];
			strFile = ary[3];
			strPointer = ary[4];
		} else if (ary.length == 10) {
			// PAGECOUNT and MODES are parsed only to check that they are numeric. Their values are
			// not stored.
			int pagecount = -1;
			int modes = -1;
			try {
				pagecount = Integer.parseInt(ary[2]);	// the third element
			} catch (Exception x) {
				throw new VaultException("wrong old style document id string (the 3rd element should be PAGECOUNT) for [" + docid + "]");
			}
			try {
				modes = Integer.parseInt(ary[5]);	// the 6th element
			} catch (Exception x) {
				throw new VaultException("wrong old style document id string (the 5th element should be MODES) for [" + docid + "]");
			}
			// Old layout: account 0, date 1, file 6, pointer 7, database 9. These positions match
			// the DocumentFields ordinals.
			strDBName = ary[9];		// the 10th element
			strAccountNumber = ary[0];	// the 1st element
			strDate = ary[1];	// the 2nd element
			strFile = ary[6];	// the 7th element
			strPointer = ary[7];	// the 8th element
		} else {
			throw new VaultException("unknown document ID string [" + docid + "]");
		}
	}

	/**
	 * 
	 * @return the database name of this instance
	 */
	public String getDBName() {
		return strDBName;
	}

	/**
	 * 
	 * @return the account number of this instance
	 */
	public String getAccountNumber() {
		return strAccountNumber;
	}

	/**
	 * 
	 * @return the sending date (in format like 20130122) of this instance
	 */
	public String getDate() {
		return strDate;
	}

	/**
	 * 
	 * @return the file name for fetching purpose
	 */
	public String getFile() {
		return strFile;
	}

	/**
	 * 
	 * @return	the row pointer for fecthing purpose
	 */
	public String getPointer() {
		return strPointer;
	}
	
	/**
	 * 
	 * @return other information in key-value pair model. NULL if no other 
	 */
	public Map<String, String> getOther() {
		return mapOther;
	}
	/**
	 * Every field must be non-null, because indexOf is called on each one. A field containing '|'
	 * is rejected, since the string constructor splits on it and would get the wrong element
	 * count. Example: "A", "123", "20130122", "f.dat", "42" gives "A|123|20130122|f.dat|42".
	 */
	public String getDocID() throws VaultException {
		final char DOCID_SEPARATOR = '|';		
		
		if (strDBName.indexOf(DOCID_SEPARATOR) != -1) {
			throw new VaultException("Document's database name contains an invalid character (" + DOCID_SEPARATOR + ")");
		}
		if (strAccountNumber.indexOf(DOCID_SEPARATOR) != -1) {
			throw new VaultException("Document's account number contains an invalid character (" + DOCID_SEPARATOR + ")");
		}
		if (strDate.indexOf(DOCID_SEPARATOR) != -1) {
			throw new VaultException("Document's date contains an invalid character (" + DOCID_SEPARATOR + ")");
		}
		if (strFile.indexOf(DOCID_SEPARATOR) != -1) {
			throw new VaultException("Document's file contains an invalid character (" + DOCID_SEPARATOR + ")");
		}
		if (strPointer.indexOf(DOCID_SEPARATOR) != -1) {
			throw new VaultException("Document's pointer contains an invalid character (" + DOCID_SEPARATOR + ")");
		}
		
		StringBuilder sb = new StringBuilder(256);	// estimate the worst size of the document ID string
		sb.append(strDBName);
		sb.append(DOCID_SEPARATOR);
		sb.append(strAccountNumber);
		sb.append(DOCID_SEPARATOR);
		sb.append(strDate);
		sb.append(DOCID_SEPARATOR);
		sb.append(strFile);
		sb.append(DOCID_SEPARATOR);
		sb.append(strPointer);
		
		return sb.toString();
	}
	
	@Override
	public DocumentEx clone() {
		return new DocumentEx(strDBName, strAccountNumber, strDate, strFile, strPointer);
	}
	
	/**
	 * <p>
	 * Compares this object to another DocumentEx object to aid in sorting. Objects are compared so that they are in
	 * a sequential order lexicographically by the following fields (in order): {account number, date, file, pointer,
	 * database}. In this comparison, all String-based fields are compared case-sensitive.
	 * </p>
	 * <p>
	 * If the other DocumentEx object is equal to this object then this method returns 0. If the other object is not
	 * equal to this object and this object is less than the other object then this method returns a negative value. If
	 * the other object is not equal to this object and this object is greater than other object then this method returns
	 * a positive value. Note: equality is defined by the {@linkplain #equals(Object)} method.
	 * </p>
	 * 
 	 * @see #equals(Object)
 	 * 
 	 * @param other	the other object to be compared against; must not be null
 	 * @return  0 - if other object is equal to this object.
 	 * 			positive - if other object is not equal to this object and this object is greater.
 	 * 			negative - if other object is not equal to this object and this object is less.
	 */
	public int compareTo(DocumentEx other) {
		// defensive null checks
		if (other == null) {
			throw new NullPointerException("other DocumentMin is null");
		}
		// fast comparisons
		if (this == other) {
			return 0;
		}
		if (this.equals(other)) {
			return 0;
		}
		// detailed comparisons
		int comparison = CompareToHelper.compareTo(getAccountNumber(), other.getAccountNumber());
		if (comparison == 0) {
			comparison = CompareToHelper.compareTo(getDate(), other.getDate());
		}
		if (comparison == 0) {
			comparison = CompareToHelper.compareTo(getFile(), other.getFile());
		}
		if (comparison == 0) {
			comparison = CompareToHelper.compareTo(getPointer(), other.getPointer());
		}
		if (comparison == 0) {
			comparison = CompareToHelper.compareTo(getDBName(), other.getDBName());
		}
		return comparison;
	}
	
	/**
	 * <p>
	 * Compares this object to another DocumentEx object to aid in sorting. Objects are compared so that they are in
	 * a sequential order lexicographically by the following fields (in order): {account number, date, database}. 
	 * In this comparison, all String-based fields are compared case-sensitive.
	 * </p>
	 * <p>
	 * If the other DocumentEx object is equal to this object then this method returns 0. If the other object is not
	 * equal to this object and this object is less than the other object then this method returns a negative value. If
	 * the other object is not equal to this object and this object is greater than other object then this method returns
	 * a positive value. Note: equality is defined by the {@linkplain #equals(Object)} method.
	 * </p>
	 * 
 	 * @see #equals(Object)
 	 * 
 	 * @param other	the other object to be compared against; must not be null
 	 * @return  0 - if other object is equal to this object.
 	 * 			positive - if other object is not equal to this object and this object is greater.
 	 * 			negative - if other object is not equal to this object and this object is less.
	 */
	public int compareTo4AD(DocumentEx other) {
		// defensive null checks
		if (other == null) {
			throw new NullPointerException("other DocumentMin is null");
		}
		// fast comparisons
		if (this == other) {
			return 0;
		}
		if (this.equals(other)) {
			return 0;
		}
		// detailed comparisons
		int comparison = CompareToHelper.compareTo(getAccountNumber(), other.getAccountNumber());
		if (comparison == 0) {
			comparison = CompareToHelper.compareTo(getDate(), other.getDate());
		}
		if (comparison == 0) {
			comparison = CompareToHelper.compareTo(getDBName(), other.getDBName());
		}
		return comparison;
	}
	
	@Override
	public String toString() {
		String ss = "";
		ss += "db=" + strDBName;
		ss += ", naccount=" + strAccountNumber;
		ss += ", date=" + strDate;
		ss += ", file=" + strFile;
		ss += ", pointer=" + strPointer;
		return ss;
	}


	
}
