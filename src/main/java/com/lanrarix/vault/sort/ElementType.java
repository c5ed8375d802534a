/*
 * Tells FolderComparator whether a key compares as collated text or integers.
 */
package com.lanrarix.vault.sort;

public enum ElementType {
	string,
	integer
}
