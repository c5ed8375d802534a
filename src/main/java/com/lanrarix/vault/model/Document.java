/*
 * Mutable holder for one document record: text fields such as account, date, file and offset, two
 * Integer counts and a map of named values. equals and hashCode both cover all ten fields, and
 * clone builds a copy with fresh Strings and a fresh map while sharing the two Integer objects.
 */
package com.lanrarix.vault.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class for storing the document information.
 */
public class Document {
	private String match;
	private String account;
	private String date;
	private String file;
	private String offset;
	private Integer pageCount;
	private Integer modes;
	private String profileFormat;
	private String type;
	private Map<String, String> values;

	public Document(String match, String account, String date, String file, String offset, Integer pageCount,
					Integer modes,
					String profileFormat, String type, Map<String, String> values) {
		this.match = match;
		this.account = account;
		this.date = date;
		this.file = file;
		this.offset = offset;
		this.pageCount = pageCount;
		this.modes = modes;
		this.profileFormat = profileFormat;
		this.type = type;
		this.values = values;
	}

	public String getAccount() {
		return account;
	}

	public String getDate() {
		return date;
	}

	public String getFile() {
		return file;
	}

	public Integer getModes() {
		return modes;
	}

	public String getOffset() {
		return offset;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public String getProfileFormat() {
		return profileFormat;
	}

	public String getType() {
		return type;
	}

	public String getMatch() {
		return match;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public void setAccount(String  account) {
		this.account = account;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setModes(Integer modes) {
		this.modes = modes;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public void setProfileFormat(String profileFormat) {
		this.profileFormat = profileFormat;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}

	/**
	 * Fields are joined with ", " and each one, the last included, ends with that separator, e.g.
	 * match=a, account=b, ... values:,     k=v, and map entries follow the map's iteration order.
	 */
	public String toString() {
		String cr = "\r\n";
		cr = ", ";
		String ret = "";

		ret += "match=" + match + cr;
		ret += "account=" + account + cr;
		ret += "date=" + date + cr;
		ret += "file=" + file + cr;
		ret += "offset=" + offset + cr;
		ret += "pageCount=" + pageCount + cr;
		ret += "modes=" + modes + cr;
		ret += "profileFormat=" + profileFormat + cr;
		ret += "type=" + type + cr;
		ret += "values:" + cr;
		// A null map prints only the values: label with nothing after it.
		if (values != null) {
			for (Iterator<Map.Entry<String, String>> iter = values.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				ret += "    " + key + "=" + val + cr;
			}
		}
		return ret;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Document))
			return false;

		boolean ret;

		Document doc = (Document) obj;
		// Compares field by field through EqualsUtil, including the whole values map; all ten
		// fields must agree for the documents to be equal.
		ret = com.lanrarix.vault.util.EqualsUtil.equals(match, doc.getMatch())
				&& com.lanrarix.vault.util.EqualsUtil.equals(account, doc.getAccount())
				&& com.lanrarix.vault.util.EqualsUtil.equals(date, doc.getDate())
				&& com.lanrarix.vault.util.EqualsUtil.equals(file, doc.file)
				&& com.lanrarix.vault.util.EqualsUtil.equals(offset, doc.offset)
				&& com.lanrarix.vault.util.EqualsUtil.equals(pageCount, doc.getPageCount())
				&& com.lanrarix.vault.util.EqualsUtil.equals(modes, doc.getModes())
				&& com.lanrarix.vault.util.EqualsUtil.equals(profileFormat, doc.getProfileFormat())
				&& com.lanrarix.vault.util.EqualsUtil.equals(type, doc.getType())
				&& com.lanrarix.vault.util.EqualsUtil.equals(values, doc.getValues());

		return ret;
	}

	public int hashCode() {
		// Hashes the same ten fields that equals compares, in the same order.
		return java.util.Objects.hash(match, account, date, file, offset, pageCount, modes, profileFormat, type, values);
	}

	/**
	 * Every String field and every map key and value must be non-null, because new String(null)
	 * throws NullPointerException. pageCount and modes may be null and are shared with the copy;
	 * Integer objects are immutable, so neither document can change them through the other.
	 */
	public Document clone() throws NullPointerException, IllegalArgumentException {
		Map<String, String> mapval = null;
		if (values != null) {
			// A fresh HashMap, so later changes to either document's map do not reach the other; a
			// null map stays null in the copy.
			mapval = new HashMap<String, String>();
			for (Iterator<Map.Entry<String, String> > iter = values.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, String> entry = iter.next();
				String key = new String(entry.getKey());
				String val = new String(entry.getValue());
				mapval.put(key, val);
			}
		}

		Document doc = new Document(new String(match),  new String(account), new String(date), new String(file),
									new String(offset),
									pageCount, modes, new String(profileFormat), new String(type), mapval);
		return doc;
	}
}
