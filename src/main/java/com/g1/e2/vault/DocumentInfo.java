package com.g1.e2.vault;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DocumentInfo encapsulates the information about a single document retrieved from
 * the vault. The core document fields are fixed at construction; profile, format,
 * resource and modes can be set afterwards.
 */
public final class DocumentInfo {
	
	/**
	 * Constructor - DocumentInfo
	 * @param accountNumber
	 * @param date
	 * @param name
	 * @param address
	 * @param invoice
	 * @param type
	 * @param pageCount
	 * @param sectionCount
	 * @param masterGUID
	 * @param instanceGUID
	 * @param customAttributes		map of search value name to a list of search value(s)
	 * @param sections
	 */
	DocumentInfo(String accountNumber, String date, String name, String address, 
					String invoice, String type, int pageCount, int sectionCount,
					String masterGUID, String instanceGUID, 
					Map<String,List<String>> customAttributes, List<DocumentSection> sections) {
		// Account number and date must be non-blank. Name, address, invoice, both GUIDs, the
		// attribute map and the section list must be non-null. Type may be null. The page count
		// must be positive. The map and a non-empty list are stored, not copied, so later changes
		// by the caller show through.
		super();
		if (accountNumber == null) 			throw new NullPointerException("Account number is null");
		if (accountNumber.trim().length() == 0) {
			throw new IllegalArgumentException("Invalid account number: " + accountNumber);
		}
		if (date == null) 					throw new NullPointerException("Document date is null");
		if (date.trim().length() == 0) {
			throw new IllegalArgumentException("Invalid document date: " + date);
		}
		if (name == null) 					throw new NullPointerException("Name is null");
		if (address == null) 				throw new NullPointerException("Address is null");
		if (invoice == null)				throw new NullPointerException("Invoice is null");
		if (pageCount <= 0) {
			throw new IllegalArgumentException("Invalid document page count: " + pageCount);
		}
		if (masterGUID == null) 			throw new NullPointerException("Master GUID is null");
		if (instanceGUID == null) 			throw new NullPointerException("Instance GUID is null");
		if (customAttributes == null)		throw new NullPointerException("CustomAttributes map is null");
		if (sections == null)				throw new NullPointerException("DocumentSections list is null");
		
		this.accountNumber = accountNumber;
		this.date = date;
		this.name = name;
		this.address = address;
		this.invoice = invoice;
		this.type = type;
		this.pageCount = pageCount;
		this.masterGUID = masterGUID;
		this.instanceGUID = instanceGUID;
		this.customAttributes = customAttributes;
		
		// the section count is taken from the list rather than the sectionCount argument
		if (sections.isEmpty()) {
			this.sections = Collections.emptyList();
			this.sectionCount = 0;
		} else {
			this.sections = sections;
			this.sectionCount = sections.size();
		}
	}
	
	
	public String getAccountNumber() { return accountNumber; }
	public String getDate() { return date; }
	public String getName() { return name; }
	public String getAddress() { return address; }
	public String getInvoice() { return invoice; }
	public String getType() { return type; }
	public int getPageCount() { return pageCount; }
	public int getSectionCount() { return sectionCount; }
	public String getMasterGUID() { return masterGUID; }
	public String getInstanceGUID() { return instanceGUID; }
	public boolean hasCustomAttributes() { return !customAttributes.isEmpty(); }
	public boolean hasSections() { return !sections.isEmpty(); }
	
	/**
	 * The custom attributes returned for the document.
	 */
	public Map<String, List<String>> getCustomAttributes() { return customAttributes; }
	
	/**
	 * The sections defined for the document.  If no sections were defined for the document
	 * then an empty List will be returned here.
	 */
	public List<DocumentSection> getSections() { return sections; }
	
	/**
	 * This method is used to retrieve a document section by the section's name.  If the 
	 * specified section name does not identify a section belonging to this DocumentInfo object
	 * then this method will return null.
	 * 
	 * @param sectionName		section name identifying the section to be returned
	 * @return the {@link DocumentSection} instance with the specified section name; if 
	 * no section with the specified name exists then null is returned
	 * 
	 * @throws NullPointerException		if the specified section name is null
	 * @throws IllegalArgumentException	if the specified section name is invalid
	 */
	public DocumentSection getSectionByName(String sectionName) {
		if (sectionName == null) {
			throw new NullPointerException("sectionName is null");
		}
		if (sectionName.trim().length() == 0) {
			throw new IllegalArgumentException("invalid section name: " + sectionName);
		}
		
		DocumentSection section = null;
		for (DocumentSection ds : sections) {
			// The first section whose name matches exactly wins. The lookup is case-sensitive and
			// does not trim, so " a" does not find "a".
			if (ds.getName().equals(sectionName)) {
				section = ds;
				break;
			}
		}
		
		return section;
	}
	
	public void setProfile(String val) {
		profile = val;
	}
	public String getProfile() {
		return profile;
	}
	
	public void setFormat(String val) {
		format = val;
	}
	public String getFormat() {
		return format;
	}
	
	public void setResource(String val) {
		resource = val;
	}
	public String getResource() {
		return resource;
	}
	
	/**
	 * The output formats are recomputed on every call so they stay in step with modes. Until the
	 * first call they remain null.
	 */
	public void setModes(int val) {
		modes = val;
		outputFormats = OutputModesHelper.outputFormatsFromModes(modes);
	}
	/**
	 * Gets the modes value set for the document. The getOutputFormatsSupported() method
	 * gives the output formats derived from this value.
	 * @return the modes value; this is a bit set integer
	 * @see #getOutputFormatsSupported()
	 */
	public int getModes() { return modes; }
	/**
	 * Gets the set of output formats supported by the document. The set is generated
	 * from the modes value when setModes() is called.
	 * @return the output formats that the document can be retrieved with, or null if
	 * the modes have not been set
	 * @see #getModes()
	 */
	public Set<OutputFormat> getOutputFormatsSupported() { return outputFormats; }
	
	// For debug purpose
	@Override
	public String toString() {
		String ss = "";
		ss += "\r\nAccount=" + accountNumber;
		ss += "\r\nDate=" + date;
		ss += "\r\nName=" + name;
		ss += "\r\nAddress=" + address;
		ss += "\r\nInvoice=" + invoice;
		ss += "\r\nType=" + type;
		ss += "\r\nPagecount=" + pageCount;
		ss += "\r\nSectioncount=" + sectionCount;
		ss += "\r\nMasterGUID=" + masterGUID;
		ss += "\r\nInstanceGUID=" + instanceGUID;
		
		ss += "\r\nCustomAttributes:";
		for (Map.Entry<String,List<String>> entry : customAttributes.entrySet()) {
			String kk = entry.getKey();
			// Entries with a null key are skipped entirely. A null value list still prints its
			// key, with no values under it.
			if (kk == null) continue;
			
			ss += "\r\n    " + kk + ":";
			
			List<String> vv = entry.getValue();
			if (vv == null) continue;
			
			for (int i=0; i<vv.size(); i++) {
				ss += "\r\n        " + vv.get(i);
			}
		}
		
		ss += "\r\nSections:";
		if (sections != null) {
			for (int i=0; i<sections.size(); i++) {
				ss += "\r\n    " + sections.get(i);
			}
		}
		
		ss += "\r\nProfile:" + profile;
		ss += "\r\nFormat:" + format;
		ss += "\r\nResource:" + resource;
		
		ss += "\r\n";
		
		return ss;
	}
	
	
	// Final fields
	private final String accountNumber;
	private final String date;
	private final String name;
	private final String address;
	private final String invoice;
	private final String type;
	private final int pageCount;
	private final int sectionCount;
	private final String masterGUID;
	private final String instanceGUID;
	private final Map<String, List<String>> customAttributes;
	private final List<DocumentSection> sections;
	
	// Other useful fields
	private String profile = "";
	private String format = "";
	private String resource = "";
	
	private int modes = 0;
	private Set<OutputFormat> outputFormats = null;		// generated from the modes value
}
