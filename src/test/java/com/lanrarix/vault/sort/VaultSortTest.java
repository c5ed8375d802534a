/*
 * Checks that VaultSort reorders a mutable list in place by a sequence of GroupOrder keys, a later
 * key deciding only where the earlier ones tie. The doc helper builds documents that differ only
 * in account and date. The keys helper reduces a sorted list to strings, so one assertEquals
 * checks the whole order.
 */
package com.lanrarix.vault.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentFolder;
import com.lanrarix.vault.sort.document.DocumentElement;
import com.lanrarix.vault.sort.folder.FolderElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class VaultSortTest {

	/**
	 * Every other constructor argument is fixed, so the order the first test expects can come only
	 * from account and date.
	 */
	private static Document doc(String account, String date) {
		return new Document(date, account, date, "f.drd", "1", 1, 4, "fmt", "t", null);
	}

	/**
	 * Joins date and account as "date/account", for example "20240101/100", so the expected order
	 * reads as a list of strings.
	 */
	private static List<String> keys(List<Document> docs) {
		List<String> keys = new ArrayList<>();
		for (Document d : docs) keys.add(d.getDate() + "/" + d.getAccount());
		return keys;
	}

	@Test
	void sortsDocumentsByDateDescendingThenAccount() throws Exception {
		// Two documents share the date 20240101, so their relative order is left to the second
		// key.
		List<Document> docs = new ArrayList<>(Arrays.asList(doc("200", "20240101"), doc("300", "20240301"),
				doc("100", "20240101"), doc("400", "20231231")));
		// Date descending puts 20240301 first and 20231231 last; the tie at 20240101 is broken by
		// account ascending, 100 before 200.
		VaultSort.sortDocuments(docs, Arrays.asList(new GroupOrder(DocumentElement.date, null, Order.DESCENDING),
				new GroupOrder(DocumentElement.account, null, Order.ASCENDING)), Locale.US);
		assertEquals(Arrays.asList("20240301/300", "20240101/100", "20240101/200", "20231231/400"), keys(docs));
	}

	@Test
	void sortsDocumentsByFilePointerAsNumbers() throws Exception {
		List<Document> docs = new ArrayList<>();
		for (String offset : Arrays.asList("1000", "900", "20"))
			docs.add(new Document(offset, "100", "20240101", "f.drd", offset, 1, 4, "fmt", "t", null));
		VaultSort.sortDocuments(docs, Arrays.asList(new GroupOrder(DocumentElement.filepointer, null, Order.ASCENDING)), Locale.US);
		List<String> offsets = new ArrayList<>();
		for (Document d : docs) offsets.add(d.getOffset());
		// Number order is expected; a plain text comparison would give "1000", "20", "900".
		assertEquals(Arrays.asList("20", "900", "1000"), offsets);
	}

	@Test
	void sortsFoldersByCount() throws Exception {
		List<DocumentFolder> folders = new ArrayList<>(Arrays.asList(new DocumentFolder("2024", "01", "202401", "a", 12),
				new DocumentFolder("2024", "02", "202402", "b", 3), new DocumentFolder("2024", "03", "202403", "c", 7)));
		VaultSort.sortFolders(folders, Arrays.asList(new GroupOrder(FolderElement.count, null, Order.ASCENDING)), Locale.US);
		List<Integer> counts = new ArrayList<>();
		for (DocumentFolder f : folders) counts.add(f.getCount());
		// Text order of the counts would be 12, 3, 7, so this also checks that counts are compared
		// as numbers.
		assertEquals(Arrays.asList(3, 7, 12), counts);
	}
}
