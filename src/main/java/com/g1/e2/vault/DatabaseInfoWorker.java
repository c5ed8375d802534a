package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Request worker for requests of type: DatabaseInfo
 */
class DatabaseInfoWorker extends RequestWorker {

	DatabaseInfoWorker(DataInputStream dis, DataOutputStream dos) {
		super(dis, dos, UInfoRequestType.DatabaseInfo);
	}

	/**
	 * Sends a DatabaseInfo request for the given database and returns the search indexes that the
	 * listener collected from the response rows. A non-zero status raises ServerErrorException. A
	 * response with no rows raises VaultException.
	 */
	Set<SearchIndex> getDatabaseInfo(VaultClient.Database database) throws VaultException, ServerErrorException {

		// Build up request.
		uRequest = new UInfoRequest(requestType);
		uRequest.addRequestParameter(UConstants.request.database, database.getName());
		uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
		// pass the client locale to the server, if there is one
		String locale = getInputLocale().toString();
		if (locale != null && locale.length() > 0) {
			uRequest.addRequestParameter(UConstants.request.locale, locale);
		}

		// Send the request.
		uRequest.writeToStream(dos);
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Sent: " + uRequest);
		}

		// Read the response.
		searchIndexes = new TreeSet<SearchIndex>();
		uResponse = new UInfoResponse();
		responseDataListener = new DatabaseInfoResponseListener();
		uResponse.readFromStream(dis, responseDataListener, getSequenceId());
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Received: " + uResponse);
		}

		// Evaluate the response and generate return value.
		if (uResponse.getStatus() != 0) {
			throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
		}

		assert uResponse.getErrorMessage() == null && uResponse.getStatus() == 0;
		assert !uResponse.isEmpty();

		// Assertions may be disabled, so an empty response is also checked at run time.
		if (uResponse.isEmpty()) {
			assert searchIndexes == null;
			throw new VaultException(
					"Received an empty response to a \"" + requestType + "\" request; " +
					"no search indexes returned for " + database);
		}

		return searchIndexes;
	}

	/**
	 * Implement the abstract base class for processing U-responses. This particular listener deals with
	 * two types of data: the expected type is the UInfoResponse data, which is stored in a SearchIndex
	 * and added to the searchIndexes Set. The non-expected type is Blob data of any sort, which we
	 * don't know how to handle, so we throw an exception if we see Blob data.
	 */
	class DatabaseInfoResponseListener implements UInfoResponseDataListener {

		@Override
		public void resultMessage(UInfoResult resultMsg) {
		}

		@Override
		public void reset() {
			// Discards any rows collected so far.
			searchIndexes.clear();
		}

		@Override
		public void numberOfDataRowsAndColumns(final int rows, final int columns) throws VaultException {

			// Zero or negative counts are rejected. Valid counts clear any rows already held, so
			// only the rows that follow are kept.
			if (rows <= 0) {
				throw new VaultException("Invalid number of (response) data rows for \"" + requestType + "\" request: " + rows);
			}

			if (columns <= 0) {
				throw new VaultException("Invalid number of (response) data columns for \"" + requestType + "\" request: " + columns);
			}

			searchIndexes.clear();
		}

		@Override
		public void dataRow(final String[] dataRow) throws VaultException {
			try {
				// The raw row is kept in the wrapping exception for diagnosis. Rows that the
				// TreeSet orders as equal collapse into one entry.
				SearchIndex si = new SearchIndex(dataRow);

				searchIndexes.add(si);
			}
			catch (IllegalArgumentException iae) {
				throw new VaultException("Unable to create SearchIndex object from response data: " + Arrays.toString(dataRow), iae);
			}
		}

		@Override
		public void dataBlob(byte[] blob) throws VaultException {
			// This request carries only row data, so any blob is a protocol error.
			throw new VaultException("Protocol error: received unexpected data blob" + " (size = " + blob.length + " bytes)");
		}

		@Override
		public void dataBlob(byte[] blob, int off, int len) throws VaultException {
			throw new VaultException("Protocol error: received unexpected data blob" + " (offset = " + off + ", size = " + len + " bytes)");
		}
	}
	private static final Class<?> THIS_CLASS = DatabaseInfoWorker.class;
	private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
	
	/**
	 * Shared with the inner listener and replaced on every getDatabaseInfo call.
	 */
	private Set<SearchIndex> searchIndexes = null;
}
