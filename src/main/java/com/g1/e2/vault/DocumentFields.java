package com.g1.e2.vault;

/**
 * Enumeration of the fields available on a document object.
 */
enum DocumentFields {
	/**
	 * Ordinals match positions in the old 10-element document ID; for example, MODES is 5 and
	 * DATABASE is 9.
	 */
	ACCOUNTNUMBER,
	DATE,
	PAGECOUNT,
	FORMAT,
	TYPE,
	MODES,
	FILE,
	POINTER,
	MATCH,
	DATABASE,
}
