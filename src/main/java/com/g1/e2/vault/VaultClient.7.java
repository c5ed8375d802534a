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
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VaultClient {
	

	/** DocumentSearchWorker */
	class DocumentSearchWorker extends RequestWorker {
		
		private Database				database = null;
		private List<Document>			matches = null;
		private Document				matchCursor = null;
		
		
		/** Constructor */
		DocumentSearchWorker(DataInputStream dis, DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}//DocumentSearchWorker()
		
		
		void searchForDocumentsContinueFrom(Document match)
		throws VaultException, ServerErrorException {
			assert(match != null && match.getMatch() != null && match.getMatch().trim().length() > 0);
			assert(uRequest.getRequestType() == requestType);
			if(responseDataListener == null) {
				throw new NullPointerException();
			}
			// Prepare to write request data to the output stream
			uRequest.addRequestParameter(UConstants.request.first, match.getMatch());
			uRequest.writeToStream(dos);
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Sent: " + uRequest);
			}
			// Prepare to read response data from the input stream
			uResponse = new UInfoResponse();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
		}//searchForDocumentsContinueFrom()
		
		
		SearchMatchesIterator<Document> searchForDocuments(Database database,
						SearchIndex searchIndex, Account account, String searchKey, int maxResults, int skip)
		throws VaultException, ServerErrorException {
			if(database == null || searchIndex == null || searchKey == null) {
				throw new NullPointerException();
			}
			this.database = database; // MUST set this here!
			matchCursor = null;
			// Prepare to write request data to the output stream
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			uRequest.addRequestParameter(UConstants.request.index, searchIndex.getName());
			if(account != null) {
				uRequest.addRequestParameter(UConstants.request.under, account.getAccountNumber());
			}
			uRequest.addRequestParameter(UConstants.request.prefix, searchKey);
			if(maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}
			String locale = getInputLocale().toString();
			if(locale != null && !locale.isEmpty()) {
				uRequest.addRequestParameter(UConstants.request.locale, locale);
			}
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			// Write the request data to the output stream
			uRequest.writeToStream(dos);
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Sent: " + uRequest);
			}
			// Prepare to read response data from the input stream
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			return new DocumentSearchMatchesIterator(this);
		}//searchForDocuments()
		
		
		Document searchForDocumentByGUID(Database database, String guid, boolean isMasterGUID)
		throws VaultException, ServerErrorException {
			
			if(database == null || guid == null) {
				throw new NullPointerException();
			}
			this.database = database; // MUST set this here!
			matchCursor = null;
			// Prepare to write request data to the output stream
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			if(isMasterGUID) {
				uRequest.addRequestParameter(UConstants.request.guid, guid);
			} else {
				uRequest.addRequestParameter(UConstants.request.iguid, guid);
			}
			// Write request data to the output stream
			uRequest.writeToStream(dos);
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Sent: " + uRequest);
			}
			// Prepare to read response data from the input stream
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			
			Document document = null;
			if(matches.size() == 1) {
				document = matches.get(0);
			} else if(matches.size() > 1) {
				throw new VaultException("Received an incorrect number of document matches (wanted 1, got " + matches.size() + ")");
			}
			
			assert(uResponse.hasMore() == false);
			if(uResponse.hasMore()) {
				throw new VaultException("Unexpected additional data block(s) for this response");
			}
			
			return document;
		}//searchForDocumentByGUID()
		
		
		SearchMatches<Document> searchForDocuments(Database database,
				SearchIndex searchIndex, Account account, String searchKey, String cursorKey, int maxResults, int skip)
				throws VaultException, ServerErrorException {
			
			if(database == null || searchIndex == null || searchKey == null) {
				throw new NullPointerException();
			}
			
			return searchForDocuments(database, searchIndex.getName(),
							(account != null ? account.getAccountNumber() : null), searchKey, cursorKey, maxResults, skip);
		}//searchForDocuments()
		
		
		SearchMatches<Document> searchForDocuments(Database database,
						String index, String accountNumber, String searchKey, String cursorKey, int maxResults, int skip)
		throws VaultException, ServerErrorException {
			
			this.database = database; // MUST set this here!
			
			// Prepare to write request data to the output stream
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			uRequest.addRequestParameter(UConstants.request.index, index);
			if(accountNumber != null) {
				uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			}
			uRequest.addRequestParameter(UConstants.request.prefix, searchKey);
			if(cursorKey != null) {
				uRequest.addRequestParameter(UConstants.request.first, cursorKey);
			}
			if(maxResults > 0) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}
			String locale = getInputLocale().toString();
			if(locale != null && !locale.isEmpty()) {
				uRequest.addRequestParameter(UConstants.request.locale, locale);
			}
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			// Write the request data to the output stream
			uRequest.writeToStream(dos);
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Sent: " + uRequest);
			}
			
			// Prepare to read response data from the input stream
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentSearchResponseListener(); // always make sure this is set before use!
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer("Received: " + uResponse);
			}
			
			if(uResponse.getStatus() != 0) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert(uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			
			assert(!uResponse.isEmpty());
			if(uResponse.isEmpty()) {
				assert(matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			} else {
				return new DocumentSearchMatches(matches, uResponse.hasMore());
			}
		}//searchForDocuments()
		
		
		boolean hasNext() {
			assert(uRequest != null && uResponse != null);
			if(uRequest == null || uResponse == null) {
				return false;
			}
			
			if(matchCursor == null) {
				// we have not (yet) requested the next batch of document matches
				assert(!uResponse.isEmpty());
				return !matches.isEmpty();
			}
			
			return uResponse.hasMore();
		}//hasNext()
		
		
		List<Document> next() throws NoSuchElementException, VaultException, ServerErrorException {
			if(matchCursor == null) {
				
				if(matches.isEmpty()) {
					throw new NoSuchElementException("No document matches available for this search");
				}
				
				// save our current match cursor
				matchCursor = matches.get(matches.size() - 1);
			} else {
				
				if(!uResponse.hasMore()) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				
				// request and store the next batch of document matches
				searchForDocumentsContinueFrom(matchCursor);
				
				// Remove the cursor match from our list because we've already seen it
				if(matches.contains(matchCursor)) {
					matches.remove(matchCursor);
				}
				
				if(matches.size() == 0) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				
				// save our current match cursor
				matchCursor = matches.get(matches.size() - 1);
			}//if
			return matches;
		}//next()
		
		
		/** DocumentSearchResponseListener */
		class DocumentSearchResponseListener implements UInfoResponseDataListener {
			
			int rowCount = 0;
			int fixedColumns = -1;
			// Column indexes stay -1 until the column titles row has been read
			int matchCol = -1;
			int accountCol = -1;
			int dateCol = -1;
			int fileCol = -1;
			int pointerCol = -1;
			int pagesCol = -1;
			int modesCol = -1;
			int formatCol = -1;
			int typeCol = -1;
			
			Map<String,Integer> customFieldIndexes = null;
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#resultMessage(com.g1.e2.vault.protocol.UInfoResult)
			 */
			@Override
			public void resultMessage(UInfoResult resultMsg) {
				fixedColumns = resultMsg.getFixed();
				if(logger.isLoggable(Level.FINER)) {
					logger.finer(String.format("DocumentSearchResponseListener: %d fixed columns in search results", fixedColumns));
				}
			}//resultMessage()
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#reset()
			 */
			@Override
			public void reset() {
				// We should be able to reuse this, but need to reset this state
				rowCount = 0;
				matchCol = -1;
				accountCol = -1;
				dateCol = -1;
				fileCol = -1;
				pointerCol = -1;
				pagesCol = -1;
				modesCol = -1;
				formatCol = -1;
				typeCol = -1;
				if(customFieldIndexes != null) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}
				if(DocumentSearchWorker.this.matches != null) {
					DocumentSearchWorker.this.matches.clear();
					DocumentSearchWorker.this.matches = null;
				}
			}//reset()
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#numberOfDataRowsAndColumns(int, int)
			 */
			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns)
			throws VaultException {
				
				if(rows <= 0) {
					throw new VaultException("Invalid number of (response) data rows for \"" + DocumentSearchWorker.this.requestType + "\" request: " + rows);
				}
				if((columns <= 0) || (columns < DOCUMENT_SEARCH_FIXED_COLUMNS.length)) {
					throw new VaultException("Invalid number of (response) data columns for \"" + DocumentSearchWorker.this.requestType + "\" request: " + columns);
				}
				
				if(DocumentSearchWorker.this.matches != null) {
					DocumentSearchWorker.this.matches.clear();
					DocumentSearchWorker.this.matches = null;
				}
				DocumentSearchWorker.this.matches = new ArrayList<Document>(rows);
			}//numberOfDataRowsAndColumns()
			
			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#dataRow(java.lang.String[])
			 */
			@Override
			public void dataRow(String[] dataRow) throws VaultException {
				rowCount++;
				if(logger.isLoggable(Level.FINER)) {
					logger.finer(String.format("DocumentSearchResponseListener: dataRow%d = %s", rowCount, Arrays.toString(dataRow)));
				}
				
				// Verify the column titles and record the column indexes for repetitive use later
				if(rowCount == 1) {
					// Verify the column titles
					for(int i = 0; i < DOCUMENT_SEARCH_FIXED_COLUMNS.length; i++) {
						if(!dataRow[i].equals(DOCUMENT_SEARCH_FIXED_COLUMNS[i])) {
							throw new VaultException("Invalid (response) column titles for \"" + DocumentSearchWorker.this.requestType + "\" request: " + Arrays.toString(dataRow));
						}
					}
					// Columns after the fixed ones hold custom fields
					customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);
					
					// Record the column indexes for repetitive use later
					for(int i = 0; i < dataRow.length; i++) {
						if(dataRow[i].equals(UConstants.internal.match)) {
							matchCol = i;
						}
						if(dataRow[i].equals(UConstants.document.account)) {
							accountCol = i;
						}
						if(dataRow[i].equals(UConstants.document.date)) {
							dateCol = i;
						}
						if(dataRow[i].equals(UConstants.internal.file)) {
							fileCol = i;
						}
						if(dataRow[i].equals(UConstants.internal.pointer)) {
							pointerCol = i;
						}
						if(dataRow[i].equals(UConstants.document.pages)) {
							pagesCol = i;
						}
						if(dataRow[i].equals(UConstants.internal.modes)) {
							modesCol = i;
						}
						if(dataRow[i].equals(UConstants.profile.format)) {
							formatCol = i;
						}
						if(dataRow[i].equals(UConstants.document.type)) {
							typeCol = i;
						}
					}
				} else {
					// Every fixed column must have been found in the column titles row
					if(matchCol < 0) {
						throw new VaultException("Vault protocol error: match column is not set");
					}
					if(accountCol < 0) {
						throw new VaultException("Vault protocol error: account column is not set");
					}
					if(dateCol < 0) {
						throw new VaultException("Vault protocol error: date column is not set");
					}
					if(fileCol < 0) {
						throw new VaultException("Vault protocol error: file column is not set");
					}
					if(pointerCol < 0) {
						throw new VaultException("Vault protocol error: pointer column is not set");
					}
					if(pagesCol < 0) {
						throw new VaultException("Vault protocol error: pages column is not set");
					}
					if(modesCol < 0) {
						throw new VaultException("Vault protocol error: modes column is not set");
					}
					if(formatCol < 0) {
						throw new VaultException("Vault protocol error: format column is not set");
					}
					if(typeCol < 0) {
						throw new VaultException("Vault protocol error: type column is not set");
					}
					
					// Get the custom fields if any
					Map<String,String> customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);
					
					int pageCount = -1;
					int modes = -1;
					
					// Create the Document instance and add it to our list
					try {
						pageCount = Integer.parseInt(dataRow[pagesCol]);
						modes = Integer.parseInt(dataRow[modesCol]);
						
						Document document =
								new Document(dataRow[accountCol], dataRow[dateCol], pageCount, dataRow[formatCol],
								 dataRow[typeCol], modes, dataRow[fileCol], dataRow[pointerCol], dataRow[matchCol],
								 customFields, DocumentSearchWorker.this.database);
						DocumentSearchWorker.this.matches.add(document);
					} catch(NumberFormatException e) {
						throw new VaultException("Unable to parse numeric data field for new Document instance", e);
					}
				}
			}//dataRow()

			
			/* (non-Javadoc)
			 * @see com.g1.e2.vault.protocol.UInfoResponseDataListener#dataBlob(byte[])
			 */
			@Override
			public void dataBlob(byte[] blob) throws VaultException {
				throw new VaultException("Protocol error: received unexpected data blob (size = " + blob.length + " bytes)");
			}//dataBlob()


			@Override
			public void dataBlob(byte[] blob, int off, int len)
					throws VaultException {
				throw new VaultException("Protocol error: received unexpected data blob (offset = " + off + ", size = " + len + " bytes)");
			}
			
		}//DocumentSearchResponseListener
		
	}//DocumentSearchWorker
	
	
	/** Document Search columns */
	private static final String DOCUMENT_SEARCH_FIXED_COLUMNS[] = {
		UConstants.internal.match,
		UConstants.document.account,
		UConstants.document.date,
		UConstants.internal.file,
		UConstants.internal.pointer,
		UConstants.document.pages,
		UConstants.internal.modes,
		UConstants.profile.format,
		UConstants.document.type,
	};
	
	
	
	/** Logger instance */
	private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
	

}//VaultClient
