/*
 * Exercises each Command that CommandHelper makes for a CommandType against a server that asks for
 * StandIn.USER and StandIn.PASSWORD. It covers database lists, index information, account and
 * document searches, document information, folders, rendering, reprints, ping, echo and a raw
 * UInfo request. Most tests get their command through command, whose result is cast to the type it
 * is assigned to, so a CommandType that does not match the assigned class fails with
 * ClassCastException. The expected values follow the same bank data as VaultClientDocumentTest.
 * reportsErrors checks both VaultException messages from the commands and VaultAPIException error
 * messages that carry the server's text.
 */
package com.lanrarix.vault.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.auth.AuthOption;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.Account;
import com.lanrarix.vault.model.AccountsResult;
import com.lanrarix.vault.model.Database;
import com.lanrarix.vault.model.DatabasesResult;
import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentFolder;
import com.lanrarix.vault.model.DocumentInfo;
import com.lanrarix.vault.model.DocumentsResult;
import com.lanrarix.vault.model.Index;
import com.lanrarix.vault.model.IndexChecker;
import com.lanrarix.vault.model.MinimumDocument;
import com.lanrarix.vault.model.RenderResult;
import com.lanrarix.vault.model.option.DocumentParameters;
import com.lanrarix.vault.model.option.RenderOption;
import com.lanrarix.vault.uinfo.Parameters;
import com.lanrarix.vault.uinfo.ResultData;
import com.lanrarix.vault.uinfo.ResultStatus;
import com.lanrarix.vault.uinfo.UInfo;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import vaultstub.StandIn;
import vaultstub.VaultServer;

/** Each Command made by CommandHelper, as a caller uses it, on the stand-in Vault server (which asks for a login). */
class CommandTest {

	static VaultServer server;

	@BeforeAll
	static void start() throws Exception {
		server = StandIn.start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	@SuppressWarnings("unchecked")
	static <T extends Command> T command(CommandType type) throws Exception {
		return (T) CommandHelper.createCommand(type, StandIn.HOST, server.getPort(),
				new AuthOption(StandIn.USER, StandIn.PASSWORD), false, null, null, null);
	}

	/**
	 * Keys each document as account/date, the form the expected lists use.
	 */
	static List<String> keys(List<Document> docs) {
		List<String> keys = new ArrayList<>();
		for (Document d : docs)
			keys.add(d.getAccount() + "/" + d.getDate());
		return keys;
	}

	/**
	 * start is the 1-based first page and count the number of pages, so textPages(2, 2) renders
	 * pages 2 and 3 below.
	 */
	static RenderOption textPages(int start, int count) {
		RenderOption option = new RenderOption();
		option.setOutputmode(9);
		option.setPagestart(start);
		option.setPagecount(count);
		return option;
	}

	@Test
	void listsDatabasesPagedOnTheClient() throws Exception {
		// createCommandWithSingle takes its settings as named parameters rather than arguments:
		// host, port, the ssl flag and the login. The (Object) casts select the setKeyValue
		// overload that takes an Object.
		Parameters params = new Parameters();
		params.setKeyValue("serverhost", StandIn.HOST);
		params.setKeyValue("serverport", server.getPort());
		params.setKeyValue("ssl", (Object) Boolean.FALSE);
		params.setKeyValue("authoption", (Object) new AuthOption(StandIn.USER, StandIn.PASSWORD));
		DatabaseCommand cmd = (DatabaseCommand) CommandHelper.createCommandWithSingle(CommandType.db, params);
		// With a page size of 1, page 1 holds bank and page 2 holds utility.
		DatabasesResult first = cmd.dbResult(1, 1);
		assertEquals("bank", first.getDatabases().get(0).getName());
		List<Database> second = cmd.dbResult(2, 1).getDatabases();
		assertEquals(List.of("utility"), List.of(second.get(0).getName()));
	}

	@Test
	void readsTheIndexesOfADatabase() throws Exception {
		DatabaseInfoCommand cmd = command(CommandType.dbinfo);
		List<Index> indexes = cmd.dbinfoResult("bank").getIndexes();
		assertEquals(6, indexes.size());
		// invlink is at list position 2 of the six indexes, and IndexChecker reports that a search
		// on it needs an account.
		assertEquals("invlink", indexes.get(2).getIndexName());
		assertTrue(IndexChecker.isAccountRequiredForSearch(indexes.get(2)));
	}

	@Test
	void searchesAccounts() throws Exception {
		AccountCommand cmd = command(CommandType.account);
		List<Account> page = cmd.accountList("bank", "account", "", 1, 2);
		assertEquals(List.of("1000", "1001"), List.of(page.get(0).getAccountId(), page.get(1).getAccountId()));
		// accountResult wraps the rows with metadata and column names. Page 2 of size 2, searched
		// by name, starts at 1002 and carries its branch value.
		AccountsResult result = cmd.accountResult("bank", "name", "", 2, 2);
		assertEquals(2, result.getMetadata().getReturnedRecords());
		assertEquals("1002", result.getResponse().getAccounts().get(0).getAccountId());
		assertEquals("North", result.getResponse().getAccounts().get(0).getValues().get("branch"));
		assertTrue(result.getResponse().getColumnNames().contains("branch"));

		ResultStatus reordered = new ResultStatus(); // a server may give the fixed columns in another order
		// The parser takes a row of column names followed by value rows, and setFixedcolumns(3)
		// marks how many fixed columns the status reports.
		reordered.setFixedcolumns(3);
		List<Account> parsed = CommandUtil.dbsearchAccountParser(List.of(List.of("cust.account", "int.pointer", "int.match"),
				List.of("1000", "p1", "m1")), reordered, new ArrayList<>());
		assertEquals("1000", parsed.get(0).getAccountId());
	}

	@Test
	void searchesDocuments() throws Exception {
		DocumentCommand cmd = command(CommandType.doc);
		assertEquals(List.of("1000/20240215", "1000/20240315"),
				keys(cmd.documentList("bank", "1000", "", "20240201", "202403", null, 1, 10)));
		// The date index takes no account, so a null account matches all five 2024 documents.
		assertEquals(5, cmd.documentList("bank", "date", null, "2024", null, 1, 10).size());
		assertEquals(2, cmd.documentExList("bank", "1001", "", null, null, 1, 10).size());
		// minimumDocumentList gives account 1000's three statements with pointers 100, 200 and
		// 300, in date order.
		List<MinimumDocument> minimal = cmd.minimumDocumentList("bank", "invlink", "1000", "2024", 1, 10);
		assertEquals(List.of("100", "200", "300"), List.of(minimal.get(0).getDocumentPointer(),
				minimal.get(1).getDocumentPointer(), minimal.get(2).getDocumentPointer()));
		// Page 2 of size 2 holds only the third statement, and the column names include the custom
		// balance column.
		DocumentsResult result = cmd.searchResult("bank", "invlink", "1000", "2024", "no", null, null, null, 2, 2);
		assertEquals(List.of("1000/20240315"), keys(result.getResponse().getDocuments()));
		assertTrue(result.getResponse().getColumnNames().contains("balance"));
	}

	@Test
	void readsDocumentInformation() throws Exception {
		DocumentInfoCommand cmd = command(CommandType.docinfo);
		// Looks a document up by database, account, date, file and pointer; pointer 200 is account
		// 1000's February statement.
		DocumentInfo info = cmd.documentInfoResult("bank", "1000", "20240215", "bank-2024.drd", "200");
		assertEquals("1000", info.getDocumentAccount());
		assertEquals(3, info.getPagecount());
		assertEquals("Transactions", info.getSections().get(1).getTitle());
		assertEquals("200.00", info.getCustom().get("balance"));
	}

	@Test
	void groupsDocumentsIntoFolders() throws Exception {
		DocumentFolderCommand cmd = command(CommandType.docfolder);
		// Grouping invlink by month for account 1000 gives one folder for each month, keyed by
		// year and month, for example 202401.
		List<DocumentFolder> months = cmd.docFoldersResult("bank", "invlink", "1000", "month", "", 1, 10, 0, 0).getResponse().getFolders();
		assertEquals(List.of("202401", "202402", "202403"),
				List.of(months.get(0).getFolderKey(), months.get(1).getFolderKey(), months.get(2).getFolderKey()));
		List<DocumentFolder> all = cmd.docFoldersResult("bank", "date", null, "all", "2024", 1, 10, 0, 0).getResponse().getFolders();
		// Grouping the date index with all gives five folders for the five documents, the first
		// with a count of 1.
		assertEquals(5, all.size());
		assertEquals(1, all.get(0).getCount());
	}

	@Test
	void listsTheDocumentsOfAFolder() throws Exception {
		DocumentInFolderCommand cmd = command(CommandType.docinfolder);
		// Lists the documents in folder 202402 of account 1001, by month on invlink.
		DocumentsResult result = cmd.searchFolderResult("bank", "invlink", "1001", "month", "202402", 1, 10);
		assertEquals(List.of("1001/20240220"), keys(result.getResponse().getDocuments()));
	}

	@Test
	void rendersDocuments() throws Exception {
		RenderCommand cmd = command(CommandType.render);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// render returns true and writes pages 2 and 3 as text, one line each.
		assertTrue(cmd.render(new DocumentParameters("bank", "1000", "20240215", "bank-2024.drd", "200"), textPages(2, 2), out));
		assertEquals("Statement 20240215 for Alice Smith, page 2 of 3\nStatement 20240215 for Alice Smith, page 3 of 3\n",
				out.toString(StandardCharsets.UTF_8));
		out.reset();
		// Renders by index type IGUID with a GUID value, and the result reports status true.
		RenderResult result = cmd.renderDocumentResult("bank", "IGUID", "I-1001-20240120", textPages(1, 1), out);
		assertTrue(result.getStatus());
		assertEquals("Statement 20240120 for Bob Jones, page 1 of 2\n", out.toString(StandardCharsets.UTF_8));
		out.reset();
		// The DocumentParameters overload renders pointer 500, which is account 1001's February
		// statement.
		cmd.renderDocumentResult(new DocumentParameters("bank", "1001", "20240220", "bank-2024.drd", "500"), textPages(1, 1), out);
		assertEquals("Statement 20240220 for Bob Jones, page 1 of 1\n", out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void submitsReprints() throws Exception {
		ReprintCommand cmd = command(CommandType.reprint);
		// Reprints by file and pointer and then by GUID; both are expected to give return code 0.
		assertEquals(0, cmd.reprintDocumentResult("bank", "1000", "20240115", "bank-2024.drd", "100", 1, 2).getReturnedcode());
		assertEquals(0, cmd.reprintDocumentResult("bank", "GUID", "G-1000-20240315", 1, 1).getReturnedcode());
	}

	@Test
	void pingsEchoesAndSendsRawRequests() throws Exception {
		PingServerCommand ping = new PingServerCommand(StandIn.HOST, server.getPort());
		ServerEchoCommand echo = new ServerEchoCommand(StandIn.HOST, server.getPort());
		UInfo raw = new UInfo(StandIn.HOST, server.getPort());
		// Both commands are typed as UInfo here, so one loop sets the login on all three.
		for (UInfo u : List.of(ping, echo, raw)) {
			u.setUser(StandIn.USER);
			u.setPassword(StandIn.PASSWORD);
		}
		assertTrue(ping.pingSrrver());
		assertTrue(echo.echo());

		// A raw request runs in this order: connect, setInputParams with request.function and
		// request.database, send, then read outputStatus and outputData, and finally close.
		raw.connect();
		Parameters params = new Parameters();
		params.setKeyValue("request.function", "database.info");
		params.setKeyValue("request.database", "utility");
		raw.setInputParams(params);
		raw.send();
		assertTrue(raw.outputStatus().isSuccess());
		ResultData data = raw.outputData();
		assertEquals(2, data.Rowcount());
		// utility is expected to have two indexes, with invlink at row 1, column 1.
		assertEquals("invlink", data.getStringValue(1, 1));
		raw.close();
	}

	@Test
	void reportsErrors() throws Exception {
		DocumentCommand docs = command(CommandType.doc);
		// An index name the database lacks fails with a message that begins "cannot verify the
		// input index". IndexChecker.matchIndex gives null for the name 99.
		VaultException unknownIndex = assertThrows(VaultException.class, () -> docs.documentList("bank", "nosuchindex", null, "", null, 1, 10));
		assertTrue(unknownIndex.getMessage().startsWith("cannot verify the input index [nosuchindex]"));
		assertNull(IndexChecker.matchIndex(((DatabaseInfoCommand) command(CommandType.dbinfo)).databaseInfo("bank"), "99"));
		// invlink with a null account fails because that index needs an account number.
		VaultException noAccount = assertThrows(VaultException.class, () -> docs.documentList("bank", "invlink", null, "", null, 1, 10));
		assertTrue(noAccount.getMessage().contains("requires account number"));

		AccountCommand accounts = command(CommandType.account);
		// These server-reported errors come back as VaultAPIException, with the server's text in
		// getErrorMessage.
		VaultAPIException unknownDatabase = assertThrows(VaultAPIException.class, () -> accounts.accountResult("nosuchdb", "account", "", 1, 10));
		assertEquals("unknown database [nosuchdb]", unknownDatabase.getErrorMessage());
		VaultAPIException serverError = assertThrows(VaultAPIException.class,
				() -> ((RenderCommand) command(CommandType.render)).renderDocumentResult("bank", "GUID", "G-none", textPages(1, 1), new ByteArrayOutputStream()));
		assertEquals("unknown GUID [G-none]", serverError.getErrorMessage());

		// createCommand does not fail on a wrong password; the failure only shows once
		// databaseList runs.
		Command wrongPassword = CommandHelper.createCommand(CommandType.db, StandIn.HOST, server.getPort(),
				new AuthOption(StandIn.USER, "wrong"), false, null, null, null);
		assertThrows(VaultException.class, wrongPassword::databaseList);
	}
}
