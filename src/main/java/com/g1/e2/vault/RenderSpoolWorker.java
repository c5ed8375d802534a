/*
 * Sends one RenderSpool request for a document over the worker's data streams and waits for a
 * reply that carries no data. The document-based overload takes the database name and the
 * document's account, date, file and pointer, and asks for pages from 1 through the document's
 * page count. The string-based overload builds and writes the request, then reads the response
 * matched by the current sequence id. A nonzero status becomes a ServerErrorException.
 */
package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

class RenderSpoolWorker extends RequestWorker {

	RenderSpoolWorker(DataInputStream dis, DataOutputStream dos) {
		super(dis, dos, UInfoRequestType.RenderSpool);
	}
	
    void spool(VaultClient.Database database, VaultClient.Document document, final ReprintOptions reprintOptions) throws VaultException, ServerErrorException {
        if (database == null) {
            throw new NullPointerException("database is null");
        }
        if (document == null) {
            throw new NullPointerException("document is null");
        }
        spool(database.getName(), document.getAccountNumber(), document.getDate(), document.getFile(), document.getPointer(),
        		1, document.getPageCount(), reprintOptions);
	}
    
	void spool(String dbName, String acctNum, String docDate, String docFile, String docPointer, int pageFrom, int pageCount, final ReprintOptions reprintOptions) throws VaultException, ServerErrorException {
		uRequest = new UInfoRequest(requestType);
		uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
		uRequest.addRequestParameter(UConstants.request.database, dbName);
		uRequest.addRequestParameter(UConstants.request.account, acctNum);
		uRequest.addRequestParameter(UConstants.request.date, docDate);
		uRequest.addRequestParameter(UConstants.request.file, docFile);
		uRequest.addRequestParameter(UConstants.request.offset, docPointer);
		uRequest.addRequestParameter(UConstants.request.output, OutputFormat.REPRINT.getValue());
        // The page range is sent only when both values are positive, so passing 0 for either sends
        // no page or page count parameter at all.
        if ((pageFrom > 0) && (pageCount > 0)) {
        	uRequest.addRequestParameter(UConstants.request.page, pageFrom);
        	uRequest.addRequestParameter(UConstants.request.pageCount, pageCount);
        }
		
		uRequest.writeToStream(dos);
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Sent: " + uRequest);
		}

		uResponse = new UInfoResponse();
        // With a null listener no rows or blobs are expected; the asserts below check that no
        // blocks arrived and no more data is pending.
        uResponse.readFromStream(dis, null, getSequenceId());
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Received: " + uResponse);
		}
		
		assert(uResponse.getBlocks() == 0);
		assert(!uResponse.hasMore());
		
        // Status 0 is success; any other status becomes a ServerErrorException carrying the
        // server's code and message.
        if (uResponse.getStatus() != 0) {
            throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
        } else {
        	assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
        }
	}

    private static final Class<?> THIS_CLASS = RenderSpoolWorker.class;
    private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
}
