/*
 * Loads a key file once with VaultSecret.init and checks that decrypt turns a braced
 * section-and-hex secret into its password and passes a plain string through unchanged. It also
 * checks that decrypt throws VaultCryptoException for an unknown section, a value with an extra
 * part and a malformed value, and that VaultPassword.readKeys throws for a missing file.
 */
package com.lanrarix.vault.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Encrypted passwords from a key file (src/test/resources/test-keys.ini, made for this test). */
class VaultSecretTest {

	static final String KEYFILE = "src/test/resources/test-keys.ini";
	static final String SECRET = "{testkey;21bc0ecfa89fc6a3f3ca6abd08b58e179eef0f3ad2549644d9b9c5b3ccbd623ab028ecf1e89ecef71a8d8f9ddea9648b}";

	@BeforeAll
	static void init() throws Exception {
		VaultSecret.init(KEYFILE);
	}

	@Test
	void decryptsSecretsAndPassesPlainStrings() throws Exception {
		assertEquals("vault-S3cret", VaultSecret.decrypt(SECRET));
		assertEquals("plain-password", VaultSecret.decrypt("plain-password"));
	}

	@Test
	void refusesUnknownSectionsMalformedSecretsAndMissingKeyFiles() {
		VaultCryptoException unknown = assertThrows(VaultCryptoException.class,
				() -> VaultSecret.decrypt(SECRET.replace("testkey", "otherkey")));
		// The error names the section that was not found in the key file.
		assertTrue(unknown.getMessage().contains("section=otherkey"));
		assertThrows(VaultCryptoException.class, () -> VaultSecret.decrypt("{testkey;a;b}"));
		assertThrows(VaultCryptoException.class, () -> VaultSecret.decrypt("{testkey;0011}"));
		assertThrows(VaultCryptoException.class, () -> VaultPassword.readKeys("src/test/resources/no-such-keys.ini"));
	}
}
