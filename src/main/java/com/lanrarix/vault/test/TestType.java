/*
 * Modes: test compares a render with saved data; prepare saves it.
 */
package com.lanrarix.vault.test;

public enum TestType {
	test, prepare;

}
