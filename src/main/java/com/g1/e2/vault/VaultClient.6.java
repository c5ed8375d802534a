package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Vault API client.
 *
 */
public class VaultClient {

	private static final Logger logger =
		Logger.getLogger(VaultClient.THIS_CLASS.getName());

	// -----------------------------------------------------------

	private class DatabaseListWorker extends RequestWorker {

		// local data members
		private Set<Database> databases = null; // change in reset()

		DatabaseListWorker(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseList);
		}

		class DatabaseListResponseListener
		implements UInfoResponseDataListener {

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				/*
				 * not used
				 */
			}

			@Override
			public void reset() {
				if (databases != null) {
					/*
					 * we do this just in case something
					 * else has a reference to that object
					 * so they don't inadvertently see
					 * "old" values after we reset it
					 */
					databases.clear();
					databases = null;
				}
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
					throws VaultException {
				if (rows <= 0)
					throw new VaultException(
						"Invalid number of (response) data rows " +
						"for \"" + requestType +
						"\" request: " + rows);
				if (columns <= 0)
					throw new VaultException(
						"Invalid number of (response) data columns " +
						"for \"" + requestType +
						"\" request: " + columns);

				// we'll get at most "rows" databases
				if (databases != null)
					databases.clear();
				databases = new TreeSet<Database>();
			}

			@Override
			public void dataRow(String[] dataRow)
					throws VaultException {
				try {
					Database db = new Database(dataRow);
					databases.add(db);
				}
				catch (IllegalArgumentException e) {
					throw new VaultException(
						"Unable to create Database object from response data: " +
						Arrays.toString(dataRow),
						e);
				}
			}

			@Override
			public void dataBlob(byte[] blob)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(offset = " + off + ", size = " + len + " bytes)");
			}
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		Set<Database> getDatabaseList()
		throws VaultException, ServerErrorException {
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(
				UConstants.request.sequence,
				getSequenceId());

			// we may have an input locale to send to the server
			String locale = getInputLocale().toString();
			if (locale != null && !locale.isEmpty())
				uRequest.addRequestParameter(
					UConstants.request.locale,
					locale);

			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
				logger.finer("Sent: " + uRequest);

			uResponse = new UInfoResponse();

			responseDataListener = new DatabaseListResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received: " + uResponse);

			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(
					uResponse.getStatus(),
					uResponse.getErrorMessage(),
					requestType);

			assert uResponse.getErrorMessage() == null &&
				uResponse.getStatus() == 0;

			if (uResponse.isEmpty()) {
				assert(databases == null);
				databases = Collections.emptySet();
			}
			return databases;
		}
	}

	// ===========================================================

	/**
	 * Worker object used to perform an account search.
	 *
	 */
	class AccountSearchWorker extends RequestWorker {

		// local data members
		private Database database = null; // the database being searched
		private List<Account> matches = null; // account search results (change in reset())
		private int maxResults = 0; // > 0 only if the request explicitly specifies it
		private Account matchCursor = null; // next page of results starts from here

		AccountSearchWorker(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}

		// -------------------------------------------------------

		private class AccountSearchResponseListener
		implements UInfoResponseDataListener {

			// local data members (used internally to cache some of the results)
			int fixedColumns;
			int rowCount;
			int matchColumn;
			int accountColumn;
			int nameColumn;
			int addressColumn;
			Map<String,Integer> customFieldIndexes;

			AccountSearchResponseListener() {
				fixedColumns = -1;
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				customFieldIndexes = null;
			}

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				/*
				 * The only thing we have to learn is the
				 * number of fixed columns in the search results.
				 */
				fixedColumns = resultMsg.getFixed();
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener: " +
						"%d fixed columns in search results",
						fixedColumns));
			}

			@Override
			public void reset() {
				// reset cached info
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				if (customFieldIndexes != null) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}

				// reset results
				if (matches != null) {
					/*
					 * we do this just in case something
					 * else has a reference to that object
					 * so they don't inadvertently see
					 * "old" values after we reset it
					 */
					matches.clear();
					matches = null;
				}
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
					throws VaultException {
				if (rows <= 0)
					throw new VaultException(
						"Invalid number of (response) data rows " +
						"for \"" + requestType +
						"\" request: " + rows);
				if (columns <= 0)
					throw new VaultException(
						"Invalid number of (response) data columns " +
						"for \"" + requestType +
						"\" request: " + columns);

				// we'll get at most "rows" accounts in the result
				if (matches != null)
					matches.clear();
				matches = new ArrayList<Account>(rows);
			}

			@Override
			public void dataRow(String[] dataRow)
					throws VaultException {
				Account account;
				int i;
				Map<String,String> customFields;

				rowCount++;
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener: dataRow%d = %s",
						rowCount,
						Arrays.toString(dataRow)));

				if (rowCount == 1) {
					// extract custom field indexes (if any)
					customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);

					// find the columns we're interested in
					for (i = 0; i < dataRow.length; i++) {
						if (dataRow[i].equals(UConstants.internal.match))
							matchColumn = i;
						if (dataRow[i].equals(UConstants.customer.account))
							accountColumn = i;
						if (dataRow[i].equals("Name"))
							nameColumn = i;
						if (dataRow[i].equals("Address"))
							addressColumn = i;
					}
				}
				else {
					if (matchColumn < 0)
						throw new VaultException(
							"Vault protocol error: match column is not set");
					if (accountColumn < 0)
						throw new VaultException(
							"Vault protocol error: account column is not set");

					// extract any custom fields
					customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);

					try {
						account = new Account(
							dataRow[accountColumn],
							(nameColumn >= 0 ? dataRow[nameColumn] : ""),
							(addressColumn >= 0 ? dataRow[addressColumn] : ""),
							dataRow[matchColumn],
							customFields,
							// the account belongs to the database being searched
							database);
						matches.add(account);
					}
					catch (IllegalArgumentException e) {
						throw new VaultException(
							"Unable to create Account object from response data: " +
							Arrays.toString(dataRow),
							e);
					}
				}
			}

			@Override
			public void dataBlob(byte[] blob)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(offset = " + off + ", size = " + len + " bytes)");
			}
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		void searchForAccountsContinueFrom(Account match)
		throws VaultException, ServerErrorException {
			assert(
				match != null &&
				match.getMatch() != null &&
				match.getMatch().trim().length() > 0);
			assert(uRequest.getRequestType() == requestType);
			assert(responseDataListener != null);
			assert(database != null);
			if (responseDataListener != null && database != null) {
				// continue from where we left off
				uRequest.addRequestParameter(
					UConstants.request.first,
					match.getMatch());

				if (maxResults > 0)
					uRequest.addRequestParameter(
						UConstants.request.max,
						maxResults + 1); // one extra, since the cursor match comes back again

				// we may have an input locale to send to the server
				String locale = getInputLocale().toString();
				if (locale != null && !locale.isEmpty())
					uRequest.addRequestParameter(
						UConstants.request.locale,
						locale);

				uRequest.writeToStream(dos);
				if (logger.isLoggable(Level.FINER))
					logger.finer("Sent: " + uRequest);

				// the existing response listener is reused
				uResponse = new UInfoResponse();
				uResponse.readFromStream(dis, responseDataListener, getSequenceId());
				if (logger.isLoggable(Level.FINER))
					logger.finer("Received: " + uResponse);

				if (uResponse.getStatus() != 0)
					throw new ServerErrorException(
						uResponse.getStatus(),
						uResponse.getErrorMessage(),
						requestType);

				assert uResponse.getErrorMessage() == null &&
					uResponse.getStatus() == 0;

				assert !uResponse.isEmpty();
				if (uResponse.isEmpty())
					throw new VaultException(
						"Received an empty response to a \"" + requestType + "\" request");
			}
			else
				throw new NullPointerException();
		}

		SearchMatchesIterator<Account> searchForAccounts(
			Database database,
			SearchIndex searchIndex,
			String searchKey,
			/*
			 * maxResults > 0 means explicitly request that many results from server;
			 * otherwise the server's default limit applies
			 */
			int maxResults,
			/*
			 * number of matches to skip, always sent to the server
			 */
			int skip)
		throws VaultException, ServerErrorException {
			if (database == null || searchIndex == null || searchKey == null)
				throw new NullPointerException();

			this.database = database;
			matchCursor = null;

			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(
				UConstants.request.sequence,
				getSequenceId());
			uRequest.addRequestParameter(
				UConstants.request.database,
				database.getName());
			uRequest.addRequestParameter(
				UConstants.request.index,
				searchIndex.getName());
			uRequest.addRequestParameter(
				UConstants.request.prefix,
				searchKey);

			/*
			 * If the following "max" parameter is NOT set,
			 * the server will use its default fetch count
			 * and maxResults will be 0 in such case!
			 */
			if (maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
				this.maxResults = maxResults;
			}
			else
				this.maxResults = 0;

			// we may have an input locale to send to the server
			String locale = getInputLocale().toString();
			if (locale != null && !locale.isEmpty())
				uRequest.addRequestParameter(
					UConstants.request.locale,
					locale);

			// skip is always sent to the server
			uRequest.addRequestParameter(UConstants.request.skip, skip);

			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
				logger.finer("Sent: " + uRequest);

			uResponse = new UInfoResponse();
			responseDataListener = new AccountSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received: " + uResponse);

			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(
					uResponse.getStatus(),
					uResponse.getErrorMessage(),
					requestType);

			assert uResponse.getErrorMessage() == null &&
				uResponse.getStatus() == 0;

			assert !uResponse.isEmpty();
			if (uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException(
					"Received an empty response to a \"" + requestType + "\" request");
			}

			// the iterator pages through the results via hasNext() and next() below
			return new AccountSearchMatchesIterator(this);
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		/*
		 * Note: the next two methods are called via the AccountSearchMatchesIterator.
		 */

		boolean hasNext() {
			assert(uRequest != null && uResponse != null);
			if (uRequest == null || uResponse == null)
				return false;
			
			if (matchCursor == null) {
				// first page: the initial search results have not been returned yet
				assert(!uResponse.isEmpty());
				return !matches.isEmpty();
			}
			else
				// later pages: ask whether the server reported more matches
				return uResponse.hasMore();
		}

		List<Account> next()
		throws NoSuchElementException, VaultException, ServerErrorException {
			if (matchCursor == null) {
				// first page: return the initial search results
				if (matches.isEmpty())
					return matches;
				else
					// the next page starts from the last match of this one
					matchCursor = matches.get(matches.size() - 1);
			}
			else {
				if (!uResponse.hasMore())
					throw new NoSuchElementException("No more account matches available for this search");
				else {
					searchForAccountsContinueFrom(matchCursor);
					
					/*
					 * The continued search may return the cursor match
					 * again; drop it so only new matches are left.
					 */
					if (matches.contains(matchCursor))
						matches.remove(matchCursor);

					if (matches.size() == 0)
						throw new NoSuchElementException("No more account matches available for this search");
					else
						matchCursor = matches.get(matches.size() - 1);
				}
			}

			// always return the full match set
			return matches;
		}
	}

	// ===========================================================

	/**
	 * Worker object used to perform an account search.
	 * 
	 * Returns a single page of results, continuing from a given cursor key.
	 *
	 */
	class AccountSearchWorker2 extends RequestWorker {

		// local data members
		private Database database = null;
		private List<Account> matches = null;

		AccountSearchWorker2(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}

		// -------------------------------------------------------

		private class AccountSearchResponseListener2
		implements UInfoResponseDataListener {

			// local data members (used internally to cache some of the results)
			int fixedColumns;
			int rowCount;
			int matchColumn;
			int accountColumn;
			int nameColumn;
			int addressColumn;
			Map<String,Integer> customFieldIndexes;

			AccountSearchResponseListener2() {
				fixedColumns = -1;
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				customFieldIndexes = null;
			}

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				/*
				 * The only thing we have to learn is the
				 * number of fixed columns in the search results.
				 */
				fixedColumns = resultMsg.getFixed();
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener2: " +
						"%d fixed columns in search results",
						fixedColumns));
			}

			@Override
			public void reset() {
				// reset cached info
				rowCount = 0;
				matchColumn = -1;
				accountColumn = -1;
				nameColumn = -1;
				addressColumn = -1;
				if (customFieldIndexes != null) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}

				// reset results
				if (matches != null) {
					/*
					 * we do this just in case something
					 * else has a reference to that object
					 * so they don't inadvertently see
					 * "old" values after we reset it
					 */
					matches.clear();
					matches = null;
				}
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
					throws VaultException {
				if (rows <= 0)
					throw new VaultException(
						"Invalid number of (response) data rows " +
						"for \"" + requestType +
						"\" request: " + rows);
				if (columns <= 0)
					throw new VaultException(
						"Invalid number of (response) data columns " +
						"for \"" + requestType +
						"\" request: " + columns);

				// we'll get at most "rows" accounts in the result
				if (matches != null)
					matches.clear();
				matches = new ArrayList<Account>(rows);
			}

			@Override
			public void dataRow(String[] dataRow)
					throws VaultException {
				Account account;
				int i;
				Map<String,String> customFields;

				rowCount++;
				if (logger.isLoggable(Level.FINER))
					logger.finer(String.format(
						"AccountSearchResponseListener2: dataRow%d = %s",
						rowCount,
						Arrays.toString(dataRow)));

				if (rowCount == 1) {
					// extract custom field indexes (if any)
					customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);

					// find the columns we're interested in
					for (i = 0; i < dataRow.length; i++) {
						if (dataRow[i].equals(UConstants.internal.match))
							matchColumn = i;
						if (dataRow[i].equals(UConstants.customer.account))
							accountColumn = i;
						if (dataRow[i].equals("Name"))
							nameColumn = i;
						if (dataRow[i].equals("Address"))
							addressColumn = i;
					}
				}
				else {
					if (matchColumn < 0)
						throw new VaultException(
							"Vault protocol error: match column is not set");
					if (accountColumn < 0)
						throw new VaultException(
							"Vault protocol error: account column is not set");

					// extract any custom fields
					customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);

					try {
						account = new Account(
							dataRow[accountColumn],
							(nameColumn >= 0 ? dataRow[nameColumn] : ""),
							(addressColumn >= 0 ? dataRow[addressColumn] : ""),
							dataRow[matchColumn],
							customFields,
							database); // the database being searched
						matches.add(account);
					}
					catch (IllegalArgumentException e) {
						throw new VaultException(
							"Unable to create Account object from response data: " +
							Arrays.toString(dataRow),
							e);
					}
				}
			}

			@Override
			public void dataBlob(byte[] blob)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException(
					"Protocol error: received unexpected data blob " +
					"(offset = " + off + ", size = " + len + " bytes)");
			}
		}

		// -------------------------------------------------------
		// -------------------------------------------------------

		SearchMatches<Account> searchForAccounts(
			Database database,
			SearchIndex searchIndex,
			String searchKey,
			String cursorKey,
			/*
			 * maxResults > 0 means explicitly request that many results from server;
			 * otherwise the server's default limit applies
			 */
			int maxResults,
			/*
			 * number of matches to skip, always sent to the server
			 */
			int skip)
		throws VaultException, ServerErrorException {
			if (database == null || searchIndex == null || searchKey == null)
				throw new NullPointerException();

			this.database = database;

			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(
				UConstants.request.sequence,
				getSequenceId());
			uRequest.addRequestParameter(
				UConstants.request.database,
				database.getName());
			uRequest.addRequestParameter(
				UConstants.request.index,
				searchIndex.getName());
			uRequest.addRequestParameter(
				UConstants.request.prefix,
				searchKey);
			if(cursorKey != null)
				uRequest.addRequestParameter(
					UConstants.request.first,
					cursorKey);

			/*
			 * If the following "max" parameter is NOT set,
			 * the server will use its default fetch count.
			 */
			if (maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}

			// we may have an input locale to send to the server
			String locale = getInputLocale().toString();
			if (locale != null && !locale.isEmpty())
				uRequest.addRequestParameter(
					UConstants.request.locale,
					locale);

			// skip is always sent to the server
			uRequest.addRequestParameter(UConstants.request.skip, skip);

			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
				logger.finer("Sent: " + uRequest);

			uResponse = new UInfoResponse();
			responseDataListener = new AccountSearchResponseListener2();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received: " + uResponse);

			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(
					uResponse.getStatus(),
					uResponse.getErrorMessage(),
					requestType);

			assert uResponse.getErrorMessage() == null &&
				uResponse.getStatus() == 0;

			assert !uResponse.isEmpty();
			if (uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException(
					"Received an empty response to a \"" + requestType + "\" request");
			}

			return new AccountSearchMatches(matches, uResponse.hasMore());
		}
	}
}
