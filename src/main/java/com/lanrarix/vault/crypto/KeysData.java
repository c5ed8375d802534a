/*
 * Holds the KeySections read from one key file, looked up by section name. Setting the same
 * section name again replaces the earlier entry.
 */
package com.lanrarix.vault.crypto;

import java.util.HashMap;
import java.util.Map;

public class KeysData {
	
	private String keyfile = null;
	
	private Map<String, KeySection> keyMap = null;
	
	public KeysData(String keyfile) {
		this.keyfile = keyfile;
		keyMap = new HashMap<String,KeySection>();
	}

	public String getKeyFile() {
		return keyfile;
	}
	
	public KeySection getKeyData(String section) {
		return keyMap.get(section);
	}
	
	public void setKeySection(String section, KeySection kd) {
		this.keyMap.put(section, kd);
	}	
	
	@Override
	public String toString() {
		String ret = "\r\n";
		ret += "keyfile=" + this.keyfile + "\r\n";
		for(Map.Entry<String, KeySection> en : this.keyMap.entrySet()) {
			String sec = en.getKey();
			KeySection ks = en.getValue();
			ret += String.format("[%s]\r\nType=%s\r\nEncoded=%s\r\n", sec, ks.getType(), ks.getEncoded());
		}
		return ret;
	}

}
