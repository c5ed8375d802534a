/*
 * Sort direction; DESCENDING makes the comparators here swap their arguments.
 */
package com.lanrarix.vault.sort;

public enum Order {
    ASCENDING,
    DESCENDING
}
