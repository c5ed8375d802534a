/*
 * Marker type for sort keys; DocumentElement and FolderElement implement it.
 */
package com.lanrarix.vault.sort;

public interface Element {
}
