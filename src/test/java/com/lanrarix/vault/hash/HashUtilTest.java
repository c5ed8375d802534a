/*
 * Checks that HashUtil's hash methods return lower-case hex digests of a stream and, with the flag
 * true, also copy the stream's bytes to the given path.
 */
package com.lanrarix.vault.hash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HashUtilTest {

	static final byte[] FOX = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);

	static InputStream fox() {
		return new ByteArrayInputStream(FOX);
	}

	@Test
	void copiesAStreamAndDigestsIt(@TempDir Path dir) throws Exception {
		Path md5copy = dir.resolve("md5.bin"), sha1copy = dir.resolve("sha1.bin");
		// The expected values are the MD5 and SHA-1 digests of the FOX sentence.
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", HashUtil.md5HashHex(fox(), true, md5copy.toString()));
		assertEquals("2fd4e1c67a2d28fced849ee1bb76e7391b93eb12", HashUtil.sha1HashHex(fox(), true, sha1copy.toString()));
		assertEquals(new String(FOX, StandardCharsets.US_ASCII), Files.readString(sha1copy));
		// The MD5 copy path was already written by the first call, so hashing to the same path
		// again is expected to throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> HashUtil.md5HashHex(fox(), true, md5copy.toString()));
	}
}
