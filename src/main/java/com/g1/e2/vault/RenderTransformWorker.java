/*
 * Renders a document into a caller's OutputStream by sending one RenderTransform request and
 * writing each binary blob of the reply into that stream as it is read. The entry methods identify
 * the document either by database, account, date, file and pointer, or by a GUID. Both paths build
 * the same options: output format, start page, optional page count, resolution, rotation,
 * background flag and PDF security. The target stream is kept in a field so that the inner
 * listener can reach it during the read. A nonzero status or an empty reply raises an exception.
 */
package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

class RenderTransformWorker extends RequestWorker {

	RenderTransformWorker(DataInputStream dis, DataOutputStream dos) {
		super(dis, dos, UInfoRequestType.RenderTransform);
	}
	
	/**
	 * Rejects a null database, document or output stream, then identifies the document by its
	 * account number, date, file and pointer.
	 */
	void render(VaultClient.Database database, VaultClient.Document document, OutputFormat outputFormat
			, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) throws VaultException, ServerErrorException {
		if (database == null) {
			throw new NullPointerException("database is null");
		} else if (document == null) {
			throw new NullPointerException("document is null");
		} else if (outputStream == null) {
			throw new NullPointerException("outputStream is null");
		}

		renderInternal(database.getName(), document.getAccountNumber(), document.getDate(), document.getFile(), document.getPointer(), outputFormat
				, pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
	}

	/**
	 * Same request as render, but the caller passes the identifying strings directly.
	 */
	void renderDirect(String dbName, String acctNumber, String docDate, String docFile, String docPointer, OutputFormat outputFormat
			, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) throws VaultException, ServerErrorException {
		renderInternal(dbName, acctNumber, docDate, docFile, docPointer, outputFormat
				, pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
	}
	void renderDirectByGUID(String dbName, String guid, boolean isMasterGUID, OutputFormat outputFormat
			, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) throws VaultException, ServerErrorException {
		renderInternalByGUID(dbName, guid, isMasterGUID, outputFormat
				, pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
	}
	
	
	/**
	 * Order matters here: every parameter, including those that setPDFSecurity appends, must be on
	 * uRequest before writeToStream sends it.
	 */
	private void renderInternal(String dbName, String acctNumber, String docDate, String docFile, String docPointer, OutputFormat outputFormat
			, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) throws VaultException, ServerErrorException {
		// The listener created below writes its blobs to this field, so it must be set before
		// readFromStream; a later render on the same worker replaces it.
		this.outputStream = outputStream;
		
		uRequest = new UInfoRequest(requestType);
		uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
		uRequest.addRequestParameter(UConstants.request.database, dbName);
		uRequest.addRequestParameter(UConstants.request.account, acctNumber);
		uRequest.addRequestParameter(UConstants.request.date, docDate);
		uRequest.addRequestParameter(UConstants.request.file, docFile);
		uRequest.addRequestParameter(UConstants.request.offset, docPointer);
		uRequest.addRequestParameter(UConstants.request.output, outputFormat.getValue());
		uRequest.addRequestParameter(UConstants.request.page, pageNumber);
		// A page count is sent only when it is positive and the format accepts several pages; for
		// example, pageCount 5 with a single-page format sends just the start page.
		if (pageCount > 0 && outputFormat.supportsMultiplePages()) {
			uRequest.addRequestParameter(UConstants.request.pageCount, pageCount);
		}
		// NONE for resolution and for rotation is left out of the request rather than sent as a
		// value.
		if (resolutionWidth != ResolutionWidth.NONE) {
			uRequest.addRequestParameter(UConstants.request.resolution, resolutionWidth.getWidth());
		}
		if (rotation != Rotation.NONE) {
			uRequest.addRequestParameter(UConstants.request.orientation, rotation.getValue());
		}
		// The background flag is sent as 1 or 0 only when options are given; null options also add
		// no PDF security.
		if (renderOptions != null) {
			uRequest.addRequestParameter(UConstants.request.background, renderOptions.enableBackground ? 1 : 0);
		}
		// True only when PDF security parameters were added, which also switches the log line
		// below to a summary.
		boolean pdfSecured = setPDFSecurity(renderOptions, outputFormat);
		if (outputFormat == OutputFormat.TEXT) {
			// A null or blank encoding falls back to UTF-8, so " " sends UTF-8.
			String cs = (textEncoding != null && !textEncoding.trim().isEmpty()) ? textEncoding : "UTF-8";
			uRequest.addRequestParameter(UConstants.request.textencoding, cs);
		}
		
		uRequest.writeToStream(dos);
		if (logger.isLoggable(Level.FINER)) {
			// the request then carries the PDF passwords, which must not reach the log
			logger.finer("Sent: " + (pdfSecured ? "\"" + requestType + "\" request with PDF security" : uRequest));
		}

		uResponse = new UInfoResponse();
		responseDataListener = new RenderTransformResponseListener();
		// The reply is matched by the current sequence id, and the listener receives the row and
		// column counts and then the blobs.
		uResponse.readFromStream(dis, responseDataListener, getSequenceId());
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Received: " + uResponse);
		}
		
        // Status 0 is success; otherwise the server's code and message become a
        // ServerErrorException.
        if (uResponse.getStatus() != 0) {
            throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
        } else {
        	assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
        	assert(!uResponse.isEmpty());
    		// This explicit check still rejects a reply with no content when assertions are
    		// disabled.
    		if (uResponse.isEmpty()) {
    			throw new VaultException("Received an empty response to a \"" + requestType + "\" request"); 
    		}
        }
	}
	
	
	/**
	 * Mirrors renderInternal, but identifies the document by GUID and sends no text encoding
	 * parameter, even for TEXT output.
	 */
	private void renderInternalByGUID(String dbName, String guid, boolean isMasterGUID, OutputFormat outputFormat
			, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) throws VaultException, ServerErrorException {
		this.outputStream = outputStream;
		
		uRequest = new UInfoRequest(requestType);
		uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
		uRequest.addRequestParameter(UConstants.request.database, dbName);
		// True sends the value as the guid parameter, false as iguid.
		if (isMasterGUID) {
			uRequest.addRequestParameter(UConstants.request.guid, guid);
		}else {
			uRequest.addRequestParameter(UConstants.request.iguid, guid);
		}
		uRequest.addRequestParameter(UConstants.request.output, outputFormat.getValue());
		uRequest.addRequestParameter(UConstants.request.page, pageNumber);
		if (pageCount > 0 && outputFormat.supportsMultiplePages()) {
			uRequest.addRequestParameter(UConstants.request.pageCount, pageCount);
		}
		if (resolutionWidth != ResolutionWidth.NONE) {
			uRequest.addRequestParameter(UConstants.request.resolution, resolutionWidth.getWidth());
		}
		if (rotation != Rotation.NONE) {
			uRequest.addRequestParameter(UConstants.request.orientation, rotation.getValue());
		}
		if (renderOptions != null) {
			uRequest.addRequestParameter(UConstants.request.background, renderOptions.enableBackground ? 1 : 0);
		}
		boolean pdfSecured = setPDFSecurity(renderOptions, outputFormat);
		
		uRequest.writeToStream(dos);
		if (logger.isLoggable(Level.FINER)) {
			// the request then carries the PDF passwords, which must not reach the log
			logger.finer("Sent: " + (pdfSecured ? "\"" + requestType + "\" request with PDF security" : uRequest));
		}

		uResponse = new UInfoResponse();
		responseDataListener = new RenderTransformResponseListener();
		uResponse.readFromStream(dis, responseDataListener, getSequenceId());
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Received: " + uResponse);
		}
		
        if (uResponse.getStatus() != 0) {
            throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
        } else {
        	assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
        	assert(!uResponse.isEmpty());
    		if (uResponse.isEmpty()) {
    			throw new VaultException("Received an empty response to a \"" + requestType + "\" request"); 
    		}
        }
	}
	
	
	
	
	
    // This is where you can do things with the response data as the input stream is being received.
    class RenderTransformResponseListener implements UInfoResponseDataListener {
        /**
         * Nothing is done here; the status is checked on uResponse after readFromStream returns.
         */
        @Override
        public void resultMessage(UInfoResult resultMsg) {
        }

        @Override
        public void reset() {
        }

        /**
         * Accepts only positive counts in which rows or columns equal 1: 1 row by 3 columns
         * passes, while 2 rows by 3 columns throws.
         */
        public void numberOfDataRowsAndColumns(int nRows, int nColumns) throws VaultException {
            if (nRows <= 0) {
                throw new VaultException("Invalid number of (response) data rows for \"" + requestType + "\" request: " + nRows);
            } else if (nColumns <= 0) {
                throw new VaultException("Invalid number of (response) data columns for \"" + requestType + "\" request: " + nColumns);
            } else if (nRows != 1 && nColumns != 1) {
                throw new VaultException("Protocol error: invalid number of rows (" + nRows + ") and/or columns (" + nColumns + ") for this request/response type");
            }
        }
        
        /**
         * Any cell data counts as a protocol error, since this reply carries its output only as
         * blobs.
         */
        public void dataRow(String[] dataRow) throws VaultException {
            // This should never happen
            throw new VaultException("Protocol error: received unexpected cell data (numCells = " + dataRow.length + ", data = " + Arrays
                    .toString(dataRow) + " )");
        }

        /**
         * Writes each blob to the caller's stream in arrival order, wrapping an IOException in a
         * VaultException.
         */
        @Override
        public void dataBlob(byte[] blob) throws VaultException {
        	try {
				outputStream.write(blob);
			} catch (IOException ex) {
				throw new VaultException("I/O error occurred trying to write blob data", ex);
			}
        }

        /**
         * Writes only the len bytes of blob that start at off.
         */
        @Override
        public void dataBlob(byte[] blob, int off, int len) throws VaultException {
        	try {
        		outputStream.write(blob, off, len);
			} catch (IOException ex) {
				throw new VaultException("I/O error occurred trying to write blob data", ex);
			}
        }
    }
    
    /**
     * Appends the four PDF security parameters only when options are given, the output is PDF and
     * a PDFSecurityParam is set; it returns whether they were added.
     */
    private boolean setPDFSecurity(RenderOptions opt, OutputFormat outputFormat) {
    	if (opt == null) {
    		// no options
    		return false;
    	}
    	
    	if (!outputFormat.equals(OutputFormat.PDF)) {
    		// not PDF output
    		return false;
    	}
    	
    	PDFSecurityParam pdfsec = opt.getPDFSecurity();
    	if (pdfsec == null) {
    		return false;
    	}
    	
		// PDFSecurityParam turns a null password into "", so these values are never null; the
		// permission is sent as a signed int mask, such as -1 when every bit is set.
		uRequest.addRequestParameter(UConstants.request.pdfsecuritymode, pdfsec.getMode());
		uRequest.addRequestParameter(UConstants.request.pdfuserpassword, pdfsec.getUserPassword());
		uRequest.addRequestParameter(UConstants.request.pdfownerpassword, pdfsec.getOwnerPassword());
		uRequest.addRequestParameter(UConstants.request.pdfpermission, pdfsec.getPermission());
		
    	return true;
    }
    
    private static final Class<?> THIS_CLASS = RenderTransformWorker.class;
    private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
    
    /**
     * Target of the current render; it is set by each render call and read by the listener.
     */
    private OutputStream outputStream = null;
}
