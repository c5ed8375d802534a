/*
 * Search modes for SearchOption, which starts in PREFIX.
 */
package com.lanrarix.vault.model.option;

public enum SearchMode {
    EXACT,
    PREFIX,
    RANGE,
}
