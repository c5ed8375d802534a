/*
 * Block cipher operation modes, spelled as cipher transformation strings expect.
 */
package com.lanrarix.vault.crypto;

public enum OperationMode {
	CBC, ECB;
}
