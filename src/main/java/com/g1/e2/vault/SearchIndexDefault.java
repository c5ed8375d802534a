package com.g1.e2.vault;

/**
 * Search indexes that every Vault database is expected to have.
 */
public enum SearchIndexDefault {
	InvlinkSearchIndex("invlink");

	private final String name;

	SearchIndexDefault(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
