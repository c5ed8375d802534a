/*
 * Runs TestJob.doJob with command-line style argument arrays against a server from StandIn.start.
 * Each test checks doJob's boolean result and what TestJob logs. A handler on TestJob's logger
 * collects the records, and messages(level) filters them so a test can read INFO output and count
 * SEVERE errors. The main test first prepares a dump. It then reuses the twelve fields of the
 * first INFO message as arguments for test runs that compare renders with that dump.
 */
package com.lanrarix.vault.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import vaultstub.StandIn;
import vaultstub.VaultServer;

/** The TestJob regression tool started as from the command line, on the stand-in Vault server. */
class TestJobTest {

	/**
	 * A fresh directory per test, so the file counts asserted below start from the dump alone.
	 */
	@TempDir
	Path dir;
	VaultServer server;
	/**
	 * Never cleared within a test, so positions in messages(SEVERE) count errors from every
	 * earlier doJob call of the same test.
	 */
	final List<LogRecord> records = new ArrayList<>();
	final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			records.add(record);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@BeforeEach
	void start() throws Exception {
		server = StandIn.start();
		// Clears the user and password that StandIn.start sets.
		server.setLogin(null, null); // TestJob logs in as nobody
		Logger.getLogger(TestJob.class.getName()).addHandler(handler);
	}

	@AfterEach
	void stop() throws Exception {
		// Removed first so the shared logger stops feeding this instance's list before the next
		// test.
		Logger.getLogger(TestJob.class.getName()).removeHandler(handler);
		server.close();
	}

	/**
	 * Returns the raw message text of the records at exactly this level, in logging order.
	 */
	List<String> messages(Level level) {
		List<String> messages = new ArrayList<>();
		for (LogRecord r : records)
			if (r.getLevel() == level)
				messages.add(r.getMessage());
		return messages;
	}

	@Test
	void preparesADumpThenTestsRendersAgainstIt() throws Exception {
		// The directory is passed with a trailing separator, since the dump is then expected at
		// dir/1000.pdf.
		assertTrue(TestJob.doJob(new String[] { "PREPARE", StandIn.HOST, String.valueOf(server.getPort()), dir + File.separator, "bank" }));
		Path dump = dir.resolve("1000.pdf");
		assertEquals("Statement 20240115 for Alice Smith, page 1 of 2\nStatement 20240115 for Alice Smith, page 2 of 2\n",
				Files.readString(dump));
		String line = messages(Level.INFO).get(0);
		// Everything after the first '=' is split on commas into the fields a test run needs.
		String[] fields = line.substring(line.indexOf('=') + 1).trim().split(",\\s*");
		assertEquals(12, fields.length);
		String[] test = new String[13];
		test[0] = "test";
		System.arraycopy(fields, 0, test, 1, 12);

		// A matching render logs no SEVERE message and leaves only the dump in the directory.
		assertTrue(TestJob.doJob(test));
		assertEquals(List.of(), messages(Level.SEVERE));
		assertEquals(1, dir.toFile().list().length);

		// The changed dump no longer matches in size, and that run leaves one more file in the
		// directory.
		Files.write(dump, "changed".getBytes(StandardCharsets.UTF_8));
		assertFalse(TestJob.doJob(test));
		assertTrue(messages(Level.SEVERE).get(0).startsWith("different data size"));
		assertEquals(2, dir.toFile().list().length);

		test[9] = "9"; // no such page: the render fails
		assertFalse(TestJob.doJob(test));
		// The changed-dump run logged messages 0 and 1, so the render failure is expected as the
		// third.
		assertTrue(messages(Level.SEVERE).get(2).startsWith("Exception in Render"));
		assertEquals(3, messages(Level.SEVERE).size()); // the render's error reaches the job, once
	}

	@Test
	void reportsBadArguments() {
		assertFalse(TestJob.doJob(new String[] { "prepare", StandIn.HOST }));
		assertFalse(TestJob.doJob(new String[] { "verify", StandIn.HOST, String.valueOf(server.getPort()), dir.toString(), "bank" }));
		List<String> errors = messages(Level.SEVERE);
		// The second call's error is read at index 1, so the first call must log exactly one
		// SEVERE message.
		assertTrue(errors.get(0).startsWith("wrong input parameters, should be 4/5/12 fields"));
		// Even though the "verify" argument is present, the mode is reported as null.
		assertTrue(errors.get(1).startsWith("unknown TestType [null"));
	}
}
