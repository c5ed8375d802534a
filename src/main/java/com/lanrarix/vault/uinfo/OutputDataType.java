package com.lanrarix.vault.uinfo;

/**
 * List of possible types of Output render data from REST-API call
 */
public enum OutputDataType {
	/**
	 * A string_table result holds rows of strings; a binary result holds an OutputStream.
	 */
	string_table,
	binary
}
