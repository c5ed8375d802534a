/*
 * Mutable holder for one folder entry: year, month, value, a folder key and an item count. equals
 * and hashCode cover all five fields, toString lays them out one per line, and clone copies each
 * field into new objects.
 */
package com.lanrarix.vault.model;

/**
 * Class for storing the folder information.
 */
public class DocumentFolder {
	private String year;
	private String month;
	private String value;
	private String folderKey;
	private Integer count;

	/**
	 * count arrives as a primitive int and is boxed, so it is non-null until setCount is given
	 * null.
	 */
	public DocumentFolder(String year, String month, String value, String folderKey, int count) {
		this.year = year;
		this.month = month;
		this.value = value;
		this.folderKey = folderKey;
		this.count = count;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getFolderKey() {
		return folderKey;
	}

	public void setFolderKey(String folderKey) {
		this.folderKey = folderKey;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Output starts with two CRLFs and ends with two, with one name=value line per field between
	 * them, each line ending in CRLF.
	 */
	public String toString() {
		String cr = "\r\n";
		StringBuffer buf = new StringBuffer();
		buf.append(cr);
		buf.append(cr);
		buf.append("year=");
		buf.append(year);
		buf.append(cr);

		buf.append("month=");
		buf.append(month);
		buf.append(cr);

		buf.append("value=");
		buf.append(value);
		buf.append(cr);

		buf.append("folderKey=");
		buf.append(folderKey);
		buf.append(cr);

		buf.append("count=");
		buf.append(count);
		buf.append(cr);
		buf.append(cr);

		return buf.toString();
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (!(obj instanceof DocumentFolder))
			return false;

		boolean ret;

		DocumentFolder folder = (DocumentFolder) obj;
		// Counts are compared by their int values, so both this count and the other folder's count
		// must be non-null, or unboxing throws NullPointerException.
		ret = com.lanrarix.vault.util.EqualsUtil.equals(year, folder.getYear())
				&& com.lanrarix.vault.util.EqualsUtil.equals(month, folder.getMonth())
				&& com.lanrarix.vault.util.EqualsUtil.equals(value, folder.getValue())
				&& com.lanrarix.vault.util.EqualsUtil.equals(folderKey, folder.getFolderKey())
				&& com.lanrarix.vault.util.EqualsUtil.equals(count.intValue(), folder.getCount().intValue());

		return ret;
	}

	public int hashCode() {
		return java.util.Objects.hash(year, month, value, folderKey, count);
	}

	public DocumentFolder clone() throws NullPointerException, IllegalArgumentException {
		// All four Strings must be non-null for new String to succeed; the new Integer is unboxed
		// again by the constructor's int parameter.
		DocumentFolder folder = new DocumentFolder(new String(year), new String(month), new String(value), new String(folderKey),
												   new Integer(count.intValue()));
		return folder;
	}
}
