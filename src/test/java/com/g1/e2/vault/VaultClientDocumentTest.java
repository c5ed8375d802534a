/*
 * Checks VaultClient's search, lookup, document information, render and reprint calls, both
 * through the flat methods that take a database name and through the Database, Account and
 * Document objects they return. One server and one logged-in client are made in start with
 * VaultClientConnectionTest.connect and shared by every test, and the bank database is looked up
 * once. The expected values spell out the server's bank data: accounts 1000, 1001, 1002 and 2000,
 * with 2024 statements for 1000 and 1001. Rendered output is compared as UTF-8 text, with one line
 * for each page.
 */
package com.g1.e2.vault;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import vaultstub.StandIn;
import vaultstub.VaultServer;

/** The search, document, render and reprint jobs of VaultClient, on the stand-in Vault server's data. */
class VaultClientDocumentTest {

	/**
	 * Set once in start and read by every test, so no test may close or replace them.
	 */
	static VaultServer server;
	static VaultClient client;
	static VaultClient.Database bank;

	@BeforeAll
	static void start() throws Exception {
		server = StandIn.start();
		client = VaultClientConnectionTest.connect(server, StandIn.PASSWORD);
		bank = client.getDatabase("bank");
	}

	@AfterAll
	static void stop() throws Exception {
		// The client is shut down while the server is still running, then the server is closed.
		client.shutdown();
		server.close();
	}

	/**
	 * Reduces accounts to their numbers so that results can be compared in order with List.of.
	 */
	static List<String> accounts(List<VaultClient.Account> list) {
		List<String> numbers = new ArrayList<>();
		for (VaultClient.Account a : list)
			numbers.add(a.getAccountNumber());
		return numbers;
	}

	/**
	 * Keys each document as account/date, for example 1000/20240115, the form every expected list
	 * below uses.
	 */
	static List<String> dates(List<VaultClient.Document> list) {
		List<String> dates = new ArrayList<>();
		for (VaultClient.Document d : list)
			dates.add(d.getAccountNumber() + "/" + d.getDate());
		return dates;
	}

	/**
	 * Decodes rendered bytes as UTF-8 so they can be compared with the expected page text.
	 */
	static String text(ByteArrayOutputStream out) {
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void searchesAccounts() throws Exception {
		ResultStatus status = new ResultStatus();
		// The two numbers after the search value act as a 1-based page number and a page size.
		// Page 1 of size 2 gives 1000 and 1001 and sets hasMoredata, and page 2 gives 1002 and
		// 2000.
		assertEquals(List.of("1000", "1001"), accounts(client.searchAccounts("bank", "account", "", 1, 2, status)));
		assertTrue(status.hasMoredata());
		assertEquals(List.of("1002", "2000"), accounts(client.searchAccounts("bank", "account", "", 2, 2, status)));
		// searchAllAccounts takes no paging arguments and returns all four accounts in one list.
		assertEquals(List.of("1000", "1001", "1002", "2000"), accounts(client.searchAllAccounts("bank", "name", "")));

		SearchIndex byNumber = bank.findSearchIndexByName("account");
		// The iterator fetches pages of size 2 until none remain. The prefix 100 matches 1000,
		// 1001 and 1002, so the three accounts arrive over the pages in account order.
		SearchMatchesIterator<VaultClient.Account> it = bank.searchForAccounts(byNumber, "100", 2);
		List<String> all = new ArrayList<>();
		while (it.hasNext())
			all.addAll(accounts(it.next()));
		assertEquals(List.of("1000", "1001", "1002"), all);
		// The third argument is a start value, so the page begins at 1001 rather than the first
		// match. hasMore is true because 2000 lies beyond this page of two.
		SearchMatches<VaultClient.Account> fromCursor = bank.searchForAccounts(byNumber, "", "1001", 2);
		assertEquals(List.of("1001", "1002"), accounts(fromCursor.getMatches()));
		assertTrue(fromCursor.hasMore());

		assertEquals(4, bank.getAllAccounts().size());
		VaultClient.Account bob = bank.getAccount("1001");
		assertEquals("Bob Jones", bob.getName());
		// Custom fields come back as a map keyed by column name, here branch.
		assertEquals("South", bob.getCustomFields().get("branch"));
	}

	@Test
	void searchesDocuments() throws Exception {
		ResultStatus status = new ResultStatus();
		assertEquals(List.of("1000/20240115", "1000/20240215"),
				dates(client.searchDocuments("bank", "invlink", "1000", "2024", 1, 2, status)));
		assertTrue(status.hasMoredata());
		assertEquals(3, client.searchAllDocuments("bank", "invlink", "1000", "").size());

		SearchIndex invlink = bank.findSearchIndexByName("invlink");
		assertEquals(List.of("1001/20240120", "1001/20240220"),
				dates(bank.searchForDocumentsWithAccount(invlink, "1001", "", null, 10).getMatches()));
		// The date index takes no account, so both accounts' documents come back interleaved in
		// date order across pages of size 2.
		SearchMatchesIterator<VaultClient.Document> byDate = bank.searchForDocumentsWithoutAccount(bank.findSearchIndexByName("date"), "2024", 2);
		List<String> all = new ArrayList<>();
		while (byDate.hasNext())
			all.addAll(dates(byDate.next()));
		assertEquals(List.of("1000/20240115", "1001/20240120", "1000/20240215", "1001/20240220", "1000/20240315"), all);

		VaultClient.Account alice = bank.getAccount("1000");
		assertEquals(3, alice.getAllDocuments().size());
		// The prefix 202402 matches only the February statement, and next() returns that first and
		// only page.
		assertEquals(List.of("1000/20240215"), dates(alice.searchForDocuments("202402").next()));
	}

	@Test
	void findsMinimalDocuments() throws Exception {
		ResultStatus status = new ResultStatus();
		// DocumentEx searches take an account and a date prefix and page like the other searches:
		// page 1 of size 2 holds two of account 1000's three statements.
		List<DocumentEx> page = client.searchDocumentExes("bank", "1000", "2024", 1, 2, status);
		assertEquals(2, page.size());
		assertEquals("20240115", page.get(0).getDate());
		assertEquals(3, client.searchAllDocumentExes("bank", "1000", "2024").size());
		// getDocumentEx starts its window of 2 at the date 20240215, so that date comes first.
		// getAllDocumentEx with the same page size collects all three statements.
		List<DocumentEx> window = client.getDocumentEx("bank", "1000", "", "20240215", 2);
		assertEquals("20240215", window.get(0).getDate());
		assertEquals(3, client.getAllDocumentEx("bank", "1000", "", 2).size());
		// hasDocuments is expected to be true for a date that has a statement and false for
		// 20990101.
		assertTrue(client.hasDocuments("bank", "1000", "20240115"));
		assertFalse(client.hasDocuments("bank", "1000", "20990101"));
	}

	@Test
	void findsOneDocument() throws Exception {
		// Index 1 of account 1001's documents is its 20240220 statement.
		VaultClient.Document doc = bank.getAccount("1001").getAllDocuments().get(1);
		// Looking the same document up by its doc ID must give back the same date and file
		// pointer.
		VaultClient.Document again = bank.getDocumentByDocID(doc.getDocID());
		assertEquals(doc.getDate(), again.getDate());
		assertEquals(doc.getPointer(), again.getPointer());
		// The boolean picks the kind of GUID: true is used with the G- form and false with the I-
		// form, and each resolves to one of account 1001's statements.
		assertEquals("1001/20240220", dates(List.of(bank.getDocumentByGUID("G-1001-20240220", true))).get(0));
		assertEquals("1001/20240120", dates(List.of(bank.getDocumentByGUID("I-1001-20240120", false))).get(0));
		// A DocumentEx built from the database, account, date, file and pointer of a real document
		// is expected to verify.
		assertTrue(client.verifyDocumentEx(new DocumentEx("bank", "1001", "20240220", doc.getFile(), doc.getPointer())));
	}

	@Test
	void readsDocumentInformation() throws Exception {
		VaultClient.Document doc = bank.getAccount("1000").getAllDocuments().get(1);
		// Information for account 1000's February statement: three pages, two sections, and PDF
		// offered but not PNG.
		DocumentInfo info = doc.getDocumentInfo();
		assertEquals("1000", info.getAccountNumber());
		assertEquals("20240215", info.getDate());
		assertEquals(3, info.getPageCount());
		assertEquals(2, info.getSections().size());
		assertEquals("Transactions", info.getSections().get(1).getName());
		assertTrue(info.getOutputFormatsSupported().contains(OutputFormat.PDF));
		assertFalse(info.getOutputFormatsSupported().contains(OutputFormat.PNG));
		// The same document looked up by file and pointer alone; its invoice value is INV-
		// followed by the statement date.
		assertEquals("INV-20240215", client.getDocumentInfo(doc.getFile(), doc.getPointer()).getInvoice());
	}

	@Test
	void rendersPages() throws Exception {
		VaultClient.Document doc = bank.getAccount("1000").getAllDocuments().get(1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Page numbers are 1-based, so page 2 renders the text "page 2 of 3".
		doc.renderPage(out, OutputFormat.TEXT, ResolutionWidth.NONE, Rotation.NONE, 2, new RenderOptions());
		assertEquals("Statement 20240215 for Alice Smith, page 2 of 3\n", text(out));
		out.reset();
		// renderPages takes a first page and a count: start 2 with count 2 gives pages 2 and 3.
		doc.renderPages(out, OutputFormat.PDF, ResolutionWidth.NONE, Rotation.NONE, 2, 2, new RenderOptions());
		assertTrue(text(out).contains("page 2 of 3\n") && text(out).contains("page 3 of 3\n"));
		out.reset();
		doc.renderAllPages(out, OutputFormat.PDF, ResolutionWidth.NONE, Rotation.NONE, new RenderOptions());
		// All three pages give three lines, because the trailing empty string from the last
		// newline is dropped by split.
		assertEquals(3, text(out).split("\n").length);

		out.reset();
		// renderDirect needs no Document object, only database, account, date, file and pointer,
		// with the first page and the page count before the resolution.
		client.renderDirect("bank", "1000", "20240215", doc.getFile(), doc.getPointer(), OutputFormat.TEXT, 1, 1,
				ResolutionWidth.NONE, Rotation.NONE, new RenderOptions(), out);
		assertEquals("Statement 20240215 for Alice Smith, page 1 of 3\n", text(out));
		byte[] direct = out.toByteArray();
		out.reset();
		client.renderDirectByDocEx(new DocumentEx("bank", "1000", "20240215", doc.getFile(), doc.getPointer()), OutputFormat.TEXT, 1, 1,
				ResolutionWidth.NONE, Rotation.NONE, new RenderOptions(), out);
		// Rendering by DocumentEx and by GUID must produce the same bytes as renderDirect.
		assertArrayEquals(direct, out.toByteArray());
		out.reset();
		client.renderDirectByGUID("bank", "G-1000-20240215", true, OutputFormat.TEXT, 1, 1,
				ResolutionWidth.NONE, Rotation.NONE, new RenderOptions(), out);
		assertArrayEquals(direct, out.toByteArray());
	}

	@Test
	void submitsForReprint() throws Exception {
		VaultClient.Document doc = bank.getAccount("1000").getAllDocuments().get(0);
		// Reprints through the Document and through the flat call with page arguments 1 and 2. The
		// test passes if neither call throws.
		doc.submitForReprint(new ReprintOptions());
		client.submitForReprint("bank", "1000", doc.getDate(), doc.getFile(), doc.getPointer(), 1, 2, new ReprintOptions());
	}

	@Test
	void reportsErrors() throws Exception {
		// An unknown database gives null from getDatabase but makes searchAllAccounts throw.
		assertNull(client.getDatabase("nosuchdb"));
		assertThrows(VaultException.class, () -> client.searchAllAccounts("nosuchdb", "account", ""));
		VaultException unknownAccount = assertThrows(VaultException.class,
				() -> client.searchAllDocuments("bank", "invlink", "9999", ""));
		assertEquals("unknown account [9999]", unknownAccount.getMessage());
		// The server's error code 5 and its message come through on the VaultException.
		assertEquals(5, unknownAccount.getErrorCode());
		VaultException noDocument = assertThrows(VaultException.class,
				() -> client.submitForReprint("bank", "1000", "20240115", "bank-2024.drd", "999", 1, 1, new ReprintOptions()));
		assertEquals("no document at file [bank-2024.drd] offset [999]", noDocument.getMessage());

		VaultClient.Document doc = bank.getAccount("1000").getAllDocuments().get(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Asking the Document for PNG, which its information does not list, fails with
		// IllegalArgumentException. The same request through renderDirect fails instead with a
		// VaultException that says not offered.
		assertThrows(IllegalArgumentException.class, () -> doc.renderPage(out, OutputFormat.PNG, ResolutionWidth.NONE,
				Rotation.NONE, 1, new RenderOptions()));
		VaultException notOffered = assertThrows(VaultException.class, () -> client.renderDirect("bank", "1000", doc.getDate(),
				doc.getFile(), doc.getPointer(), OutputFormat.PNG, 1, 1, ResolutionWidth.NONE, Rotation.NONE, new RenderOptions(), out));
		assertTrue(notOffered.getMessage().contains("not offered"));
		// Page 9 is past the end of this statement, so rendering it is expected to throw.
		assertThrows(Exception.class, () -> doc.renderPage(out, OutputFormat.TEXT, ResolutionWidth.NONE,
				Rotation.NONE, 9, new RenderOptions()));
		// None of the failed renders above wrote any bytes to out.
		assertEquals(0, out.size());
	}
}
