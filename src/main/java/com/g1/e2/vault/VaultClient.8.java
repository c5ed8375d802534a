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
	
	private final static String DOCUMENTMIN_SEARCH_FIXED_COLUMNS[] = new String[] {
		UConstants.internal.match, UConstants.internal.file, UConstants.internal.pointer
	};
	
	private static enum DatabaseSearchType  {
		none,
		filter,
		unfilter
	}
	
    private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
	
	private int max4ThrowException = 100000;
	
	/*
	 * Inner class to handle sending database search requests to the server.
	 */
	@SuppressWarnings("rawtypes")
    class DocumentExSearchWorker extends RequestWorker {
		private Database database = null;
		private String strAccount = null;
		private List<DocumentEx> matches = null;
		private DocumentEx matchCursor = null;
		private DatabaseSearchType searchType = DatabaseSearchType.none;
		
		DocumentExSearchWorker(final DataInputStream dis, final DataOutputStream dos) {
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}
		
		void searchForDocumentsContinueFrom(final DocumentEx firstMatch) throws VaultException, ServerErrorException {
			assert uRequest.getRequestType() == requestType;
			if ( responseDataListener == null ) {
				throw new NullPointerException();
			}
			uRequest.addRequestParameter(UConstants.request.first, firstMatch.getDate());
			uRequest.writeToStream(dos);
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Sent: " + uRequest);
			}
			
			uResponse = new UInfoResponse();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Received: " + uResponse);
			}
			if ( uResponse.getStatus() != 0 ) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert uResponse.getErrorMessage() == null && uResponse.getStatus() == 0;
			assert uResponse.isEmpty() == false;
			if ( uResponse.isEmpty() ) {
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
		}
		
		SearchMatches<DocumentEx> searchForDocuments4Min(final Database database, final String index, 
		        final String accountNumber, 
		        final String searchKey, final String cursorKey, final int maxResults, final int skip) 
				        throws VaultException, ServerErrorException {
			searchType = DatabaseSearchType.none;
			this.database = database;
			this.strAccount = accountNumber;
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, database.getName());
			uRequest.addRequestParameter(UConstants.request.index, index);
			if ( accountNumber != null ) {
				uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			}
			uRequest.addRequestParameter(UConstants.request.prefix, searchKey);
			if ( cursorKey != null && cursorKey.length() > 0 ) {
				uRequest.addRequestParameter(UConstants.request.first, cursorKey);
			}
			if ( maxResults > 0 ) {
				uRequest.addRequestParameter(UConstants.request.max, maxResults);
			}
			searchType = DatabaseSearchType.filter;
			String ss = "";
			int len = DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length;
			for (int i = 0; i < len; i++) {
				ss += DOCUMENTMIN_SEARCH_FIXED_COLUMNS[i];
				if (i < (len - 1)) {
					ss += ";";
				}
			}
			uRequest.addRequestParameter("request.titles", ss);
			uRequest.addRequestParameter("request.fields", ss);
            String locale = getInputLocale().toString();
            if (locale != null && !locale.isEmpty()) {
                uRequest.addRequestParameter(UConstants.request.locale, locale);
            }
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			
			uRequest.writeToStream(dos);
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();
			responseDataListener = new DocumentExSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if ( logger.isLoggable(Level.FINER) ) {
				logger.finer("Received: " + uResponse);
			}			
			if ( uResponse.getStatus() != 0 ) {
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			}
			assert uResponse.getErrorMessage() == null && uResponse.getStatus() == 0;
			assert uResponse.isEmpty() == false;
			if ( uResponse.isEmpty() ) {
				assert matches == null;
				// must have at least one match in the response
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			return new DocumentMinSearchMatches(matches, uResponse.hasMore());
		}
		
		List<DocumentEx> searchForDocuments4MinAllFiltered(final Database database, final String index, 
		        final String accountNumber, 
		        final String date, int maxResults) throws VaultException, ServerErrorException, 
		                ServerLoopingException, TooManyResultsException {
            final List<DocumentEx> allDocuments = new ArrayList<DocumentEx>();

            maxResults = setMaxResults(maxResults);
            int maxThreshold = maxResults * 2 + max4ThrowException;

            String cursorKey = date;
            SearchMatches<DocumentEx> matches = searchForDocuments4Min(database, index,
                    accountNumber, date, cursorKey, maxResults, 0);
   
            int list0max = 5;
            int list0count = 0;
            int allsize = 0;
            int listsize = 0;
            List<DocumentEx> list = null;
            DocumentEx d0 = null;
            DocumentEx firstdoc = null;
            DocumentEx firstsaved = null;
            DocumentEx lastdoc = null;
            List<DocumentEx> duplist = new ArrayList<DocumentEx>();
            boolean con1 = false;
            while (matches != null) {
                list = matches.getMatches();
                if (list == null) {
                    break;
                }
                listsize = list.size();
                if (listsize == 0) {
                    break;
                }
                listsize = list.size();
                while (listsize > 0) {
                    con1 = false;
                    d0 = list.get(0);
                    for (int i = 0; i < duplist.size(); i++) {
                        if (duplist.get(i).compareTo(d0) == 0) {
                            con1 = true;
                            list.remove(0);
                            break;
                        }
                    }
                    if (!con1) {
                        break;
                    }
                    listsize = list.size();
                }
                listsize = list.size();
                if (listsize == 0) {
                    if (list0count > list0max) {
                        String loopingmsg = String.format("Seems Server is looping when getting all "
                                + "documents for [db=%s, acct=%s, search-window-size=%d]; "
                                + "please check Server to find out the document size for this ACCT,"
                                + " change search-window-size and try again",
                                this.database.getName(), accountNumber, maxResults);
                        throw new ServerLoopingException(loopingmsg);
                    }
                    list0count++;
                    matches = searchForDocuments4Min(database, index, lastdoc.getAccountNumber(),
                            date, lastdoc.getDate(), maxResults, 0);
                    continue;
                }
                list0count = 0;
                listsize = list.size();
                firstdoc = list.get(0).clone();
                lastdoc = list.get(listsize - 1).clone();
                this.matchCursor = lastdoc;
                duplist.clear();
                listsize = list.size();
                for (int i = listsize - 1; i >= 0; i--) {
                    d0 = list.get(i);
                    if (lastdoc.compareTo4AD(d0) != 0) {
                        break;
                    }
                    duplist.add(d0.clone());
                }

                allDocuments.addAll(list);

                /* more? */
                if (!hasNext()) {
                    return allDocuments;
                }

                allsize = allDocuments.size();
                if (allsize > maxThreshold) {
                    if (firstsaved != null) {
                        boolean found = false;
                        if (firstdoc.compareTo(firstsaved) == 0) {
                            found = true;
                        }
                        for (int i = 0; !found && i < list.size(); i++) {
                            if (firstdoc.compareTo(list.get(i)) == 0) {
                                found = true;
                                break;
                            }
                        }
                        String loopingmsg = String.format("Seems Server is looping when getting all" 
                                + " documents for [db=%s, acct=%s, search-window-size=%d]; "
                                + "please check Server to find out the document size for this ACCT,"
                                + " change search-window-size and try again",
                                this.database.getName(), accountNumber, maxResults);
                        String toomanymsg = String.format("Seems there are too many documents for "
                                + "[db=%s, acct=%s, search-window-size=%d, %d results]; "
                                + "if you are sure it is yes, please check Server to find out the "
                                + "document size for this ACCT, use a bigger value to call "
                                + "setMax4ThrowException() and try aggain",
                                this.database.getName(), accountNumber, maxResults, allDocuments.size());
                        if (found) {
                            throw new ServerLoopingException(loopingmsg);
                        }
                        throw new TooManyResultsException(toomanymsg);
                    } else {
                        if (allsize > 0) {
                            firstsaved = firstdoc.clone();
                        } else {
                            firstsaved = list.get(0).clone();
                        }
                    }
                }

                matches = searchForDocuments4Min(database, index, lastdoc.getAccountNumber(), date,
                        lastdoc.getDate(), maxResults, 0);
            }
			return allDocuments;
		}
		
		List<DocumentEx> searchForDocuments4MinAll(final Database database, final String index,
                final String accountNumber, final String date, int maxResults)
                        throws VaultException, ServerErrorException, ServerLoopingException,
                        TooManyResultsException {
            final List<DocumentEx> allDocuments = new ArrayList<DocumentEx>();
            
            maxResults = setMaxResults(maxResults);
            int maxThreshold = maxResults * 2 + max4ThrowException;

            String cursorKey = date;
            SearchMatches<DocumentEx> matches = searchForDocuments4Min(database, index, 
                    accountNumber, date, cursorKey, maxResults, 0);

            List<DocumentEx> list = null;
            DocumentEx firstdoc = null;
            DocumentEx firstsaved = null;
            DocumentEx lastdoc = null;
            while (matches != null) {
                list = matches.getMatches();
                if (list.size() == 0) {
                    break;
                }
                
                firstdoc = list.get(0).clone();
                lastdoc = list.get(list.size() - 1).clone();
                this.matchCursor = lastdoc;
                int allsize = allDocuments.size();
                if (allsize > 0) {
                    list.remove(0);
                }
                allDocuments.addAll(list);

                /* more? */
                if (!hasNext()) {
                    break;
                }

                allsize = allDocuments.size();
                if (allsize > maxThreshold) {
                    if (firstsaved != null) {
                        boolean found = false;
                        if (firstdoc.compareTo(firstsaved) == 0) {
                            found = true;
                        }
                        for (int i = 0; !found && i < list.size(); i++) {
                            if (firstdoc.compareTo(list.get(i)) == 0) {
                                found = true;
                                break;
                            }
                        }
                        String loopingmsg = String.format("Seems Server is looping when getting "
                                + "all documents for [db=%s, acct=%s, maxResult[window-size]=%d]; "
                                + "please check Server, find out the document size for this ACCT,"
                                + " change maxResults and try again",
                                this.database.getName(), accountNumber, maxResults);
                        String toomanymsg = String.format("Seems there are too many documents for"
                                + " [db=%s, acct=%s, maxResults[window-size]=%d, %d results]; "
                                + "if you are sure it is yes, check Server to find out the document "
                                + "size for this ACCT, use a bigger value to call setMax4ThrowException() "
                                + "and try aggain",
                                this.database.getName(), accountNumber, maxResults, allDocuments.size());
                        if (found) {
                            throw new ServerLoopingException(loopingmsg);
                        }
                        throw new TooManyResultsException(toomanymsg);
                    } else {
                        if (allsize > 0) {
                            firstsaved = firstdoc.clone();
                        } else {
                            firstsaved = list.get(0).clone();
                        }
                    }
                }

                matches = searchForDocuments4Min(database, index, lastdoc.getAccountNumber(),
                        date, lastdoc.getDate(), maxResults, 0);
            }

			return allDocuments;
		}
		
		boolean hasNext() {
			assert uRequest != null && uResponse != null;
			if ( uRequest == null || uResponse == null ) {
				return false;
			}
			if ( matchCursor == null ) {
				assert uResponse.isEmpty() == false;
				return matches.isEmpty() == false;
			} else {
				return uResponse.hasMore();
			}
		}
		
		@SuppressWarnings("unchecked")
        List<DocumentEx> next() throws NoSuchElementException, VaultException, ServerErrorException {
			if ( matchCursor == null ) {
				if ( matches.isEmpty() ) {
					throw new NoSuchElementException("No document matches available for this search");
				}
				matchCursor = matches.get(matches.size()-1);
			} else {
				// must have more responses to use for generating the set of next documents
				if ( uResponse.hasMore() == false ) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				// request more data from the server, and
				// update the next cursor position for future requests for more
				searchForDocumentsContinueFrom(matchCursor);
				if (matches.contains(matchCursor)) {
					matches.remove(matchCursor);
				}
				if (matches.size() == 0) {
					throw new NoSuchElementException("No more document matches available for this search");
				}
				matchCursor = matches.get(matches.size()-1);
			}
			return matches;
		}
		
		
		
		/* 
		 * Parser helper for the document search response.
		 */
		class DocumentExSearchResponseListener implements UInfoResponseDataListener {
			int fixedColumns = -1;
			int rowCount = 0;
			int matchCol = -1;
			int dateCol = -1;
			int fileCol = -1;
			int pointerCol = -1;
			Map<String,Integer> customFieldIndexes = null;

			@Override
			public void resultMessage(UInfoResult resultMsg) {
				fixedColumns = resultMsg.getFixed();
				if ( logger.isLoggable(Level.FINER) ) {
					logger.finer(String.format("DocumentSearchResponseListener: %d fixed columns in search results", fixedColumns));
				}
			}

			@Override
			public void reset() {
				rowCount = 0;
				matchCol = -1;
				dateCol = -1;
				fileCol = -1;
				pointerCol = -1;
				if ( customFieldIndexes != null ) {
					customFieldIndexes.clear();
					customFieldIndexes = null;
				}
				if ( matches != null ) {
					matches.clear();
					matches = null;
				}
			}
			
			@Override
			public void numberOfDataRowsAndColumns(final int rows, final int columns) throws VaultException {
				if ( rows <= 0 ) {
					throw new VaultException("Invalid number of (response) data rows for \"" + requestType + "\" request: " + rows);
				}
				if ( columns <=0 || columns < DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length ) {
					throw new VaultException("Invalid number of (response) data columns for \"" + requestType + "\" request: " + columns);
				}
				if ( matches != null ) {
					matches.clear();
					matches = null;
				}
				// new set of matches - allocate for the indicated number of matching rows
				matches = new ArrayList<DocumentEx>(rows);
			}
			
			@Override
			public void dataRow(final String[] dataRow) throws VaultException {
				rowCount++;
				if ( logger.isLoggable(Level.FINER) ) {
					logger.finer(String.format("DocumentSearchResponseListener: dataRow%d = %s", rowCount, Arrays.toString(dataRow)));
				}
				if ( rowCount == 1 ) {
					// search results column titles
					for(int i=0; i < DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length; i++){
						final String ss = dataRow[i];
						if ( ss.equals(DOCUMENTMIN_SEARCH_FIXED_COLUMNS[i]) == false ) {
							throw new VaultException("Invalid (response) column titles for \"" + requestType + "\" request: " + Arrays.toString(dataRow));
						}
					}
						
					if ( searchType != DatabaseSearchType.filter ) {
						customFieldIndexes = SearchUtils.getCustomFieldIndexes(dataRow, fixedColumns);	
					}
					for(int i=0; i < dataRow.length; i++){
						
						if (dataRow[i].equals(UConstants.internal.match)) {
							matchCol = i;
						}
						if (dataRow[i].equals(UConstants.internal.file)) {
							fileCol = i;
						}
						if (dataRow[i].equals(UConstants.internal.pointer)) {
							pointerCol = i;
						}
					}
				} else {
					if (matchCol < 0) {
						throw new VaultException("Vault protocol error: match column is not set");
					}					
					if (fileCol < 0) {
						throw new VaultException("Vault protocol error: file column is not set");
					}
					if (pointerCol < 0) {
						throw new VaultException("Vault protocol error: pointer column is not set");
					}
					Map<String, String> customFields = null;
					if ( searchType != DatabaseSearchType.filter ) {
						customFields = SearchUtils.getCustomFields(dataRow, customFieldIndexes);
					}
					try {
						DocumentEx documentmin = new DocumentEx(database.getName(), strAccount, dataRow[matchCol],
                                dataRow[fileCol], dataRow[pointerCol]);
						matches.add(documentmin);
					}
					catch ( NumberFormatException e ) {
						throw new VaultException("Unable to parse numeric data field for new Document instance", e);
					}
				}
			}

			@Override
			public void dataBlob(final byte[] blob) throws VaultException {
				// must not get any blobs in this type of response!
				throw new VaultException("Protocol error: received unexpected data blob (size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(final byte[] blob, final int off, final int len) throws VaultException {
				// must not get any blobs in this type of response!
				throw new VaultException("Protocol error: received unexpected data blob (offset = " + off + ", size = " + len + " bytes)");
			}
		}
	}
}
