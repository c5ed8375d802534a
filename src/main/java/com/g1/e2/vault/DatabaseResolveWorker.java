/*
 * Sends one DatabaseResolve request that names a document by database, account, date, file and
 * offset, then reads the reply from the same stream pair. The inherited uRequest and uResponse
 * fields are replaced on every call, so their contents last only until the next call. A document
 * counts as resolved only when the server status is zero and the result echoes back the same file
 * and offset.
 */
package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Request worker for requests of type: DatabaseResolve
 */
class DatabaseResolveWorker extends RequestWorker {
	
	/**
	 * The request type is fixed to DatabaseResolve for every request this worker sends.
	 */
	DatabaseResolveWorker(DataInputStream dis, DataOutputStream dos) {
		super(dis, dos, UInfoRequestType.DatabaseResolve);
	}

	/**
	 * A non-zero server status yields false, not an exception. For example, a request for file
	 * "a.dat" at offset "100" returns true only if the result also reads "a.dat" and "100".
	 */
	boolean resolveDocument(String accountNumber, String date, String filename, String offset, String database) throws VaultException {
		boolean status = false;
		
		uRequest = new UInfoRequest(requestType);
		uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
		uRequest.addRequestParameter(UConstants.request.database, database);
		uRequest.addRequestParameter(UConstants.request.account, accountNumber);
		uRequest.addRequestParameter(UConstants.request.date, date);
		uRequest.addRequestParameter(UConstants.request.file, filename);
		uRequest.addRequestParameter(UConstants.request.offset, offset);
		
		// Send the request.
		uRequest.writeToStream(dos);
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Sent: " + uRequest);
		}
		
		uResponse = new UInfoResponse();
		// No data listener is passed, because this reply is expected to carry only a result
		// message with no blocks and no further data, as the asserts below check.
		uResponse.readFromStream(dis, null, getSequenceId());
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Received: " + uResponse);
		}
		
		assert(uResponse.getBlocks() == 0);
		assert(uResponse.hasMore() == false);

		if (uResponse.getStatus() == 0) {
			assert(uResponse.getErrorMessage() == null);

			
			UInfoResult result = uResponse.getResult();
			
			// The values are compared as plain strings, so an offset of "0100" does not match
			// "100".
			if (result.getFile().equals(filename) && result.getOffset().equals(offset)) {
				status = true;
			}
		}
		
		return status;
	}
	
	
	
	private static final Class<?> THIS_CLASS = DatabaseResolveWorker.class;
	private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
}
