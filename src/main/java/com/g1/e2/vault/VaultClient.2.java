package com.g1.e2.vault;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.uinfo.VaultSocket;
import com.lanrarix.vault.util.DataUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VaultClient {
	
    protected static long clientid = 10000;

    final long objectid = NEXT_ID.getAndIncrement();
    
	// socket stuff
	static class VaultSocketParams { 
		VaultSocket socket;
		DataInputStream dis;
		DataOutputStream dos;
		
		VaultSocketParams(VaultSocket socket) throws VaultException {
			this.socket = socket;
			try { 
				dis = socket.getDIS();
				dos = socket.getDOS();
			}
			catch (VaultAPIException ve) { 
				throw new VaultException(ve.getMessage());
			}
		}
	}

	private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
	
    // configurable part
	
	private String textEncoding = "UTF-8";
	
	/**
	 * Document methods
	 */
    
    public boolean hasDocuments(String dbname, String account, String date) throws VaultException, ServerErrorException {
        if (dbname == null || dbname.length() == 0) {
            throw new IllegalArgumentException("null or empty database name");
        }
        if (account == null || account.trim().length() == 0) {
            throw new IllegalArgumentException("account number is null or empty");
        }
        if ((date == null)) {
            date = "";
        }
        Database db = getDatabase(dbname);
        // init
        VaultSocketParams vsp = initSocket();
        try {
        	DocumentExSearchWorker worker = new DocumentExSearchWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            worker.setInputLocale(getLocale());
            // perform operation
            String indexname = "invlink";
            String cursorKey = date;
            SearchMatches<DocumentEx> matches = worker.searchForDocuments4Min(db, indexname, account, 
                    date, cursorKey, 1, 0);
            boolean ret = false;
            if (matches != null && matches.getMatches().size() > 0) {
                ret = true;
            }
            return ret;
        }
        catch (Exception ex) { 
        	vsp.socket.setUsable(false);
        	throw ex;
        }
        finally { 
        	resetSocket(vsp);
        }
    }
	
	// no date search
	
	public boolean hasDocuments(String dbname, String account) throws VaultException, ServerErrorException {
	    return hasDocuments(dbname, account, "");
	}
		
	public List<DocumentEx> getDocumentEx(Database db, String account, String date, String startdate, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		
		if (db == null) { 
			throw new IllegalArgumentException("the object of Database is null");
		}
		
		if (account == null || account.trim().length() == 0) {
			throw new IllegalArgumentException("account number is null or empty");
		}
		if (date == null) {
			date = "";
		}

		String indexname = "invlink";
		int skip = 0;

		if (searchwindow == 0) {
			throw new IllegalArgumentException("Invalid number of maximum search results: " + searchwindow);
		}
		// init
		VaultSocketParams vsp = initSocket();
		try {
			DocumentExSearchWorker worker = new DocumentExSearchWorker(vsp.dis, vsp.dos);
			worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
			worker.setInputLocale(getLocale());
			// perform operation
			SearchMatches<DocumentEx> documents = worker.searchForDocuments4Min(
					db, indexname, account, date, startdate, searchwindow, skip);
			if (logger.isLoggable(Level.FINER)) {
                String logMsg = String.format(
                        "Search for documents with account in database [%s]: searchIndex [%s]," +
                        " acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d]",
                        db, indexname, account, date, date, searchwindow);
                logger.finer(logMsg);
            }
			return (documents == null) ? null : documents.getMatches();
		} catch (Exception ex) {
			vsp.socket.setUsable(false);
			throw ex;
		} finally {
			resetSocket(vsp);
		}
	}

	public List<DocumentEx> getDocumentEx(String dbname, String account, String date, String startdate, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		if (dbname == null || dbname.trim().length() == 0) {
			throw new IllegalArgumentException("dbname is null or empty");
		}
		Database db = getDatabase(dbname);
		if (db == null) {
			throw new IllegalArgumentException("The database [" + dbname + "] does not exist");
		}

		return getDocumentEx(db, account, date, startdate, searchwindow);
	}

	public List<DocumentEx> getAllDocumentEx(Database db, String account, String date, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		if (db == null) { 
			throw new IllegalArgumentException("the object of Database is null");
		}
		if (account == null || account.trim().length() == 0) {
			throw new IllegalArgumentException("account number is null or empty");
		}
		if (date == null) {
			date = "";
		}
		String indexname = "invlink";

		if (searchwindow <= 0) {
			throw new IllegalArgumentException("Invalid number of maximum search results: " + searchwindow);
		}
		List<DocumentEx> allDocuments = null;
		int pagenumber = 1;
		allDocuments = new ArrayList<DocumentEx>();
		ResultStatus status = new ResultStatus();
		// query vault multiple times until all data are fetched
		while (true) {
			List<DocumentEx> docexlist = searchDocumentExes(db, account, date, pagenumber, searchwindow,status);
			if (docexlist == null) { 
				break;
			}
			else {
				allDocuments.addAll(docexlist);
				if (!status.hasMoredata()) { 
					break;
				}
				else { 
					pagenumber++;
				}
			}
		
		}
		if (logger.isLoggable(Level.FINER)) {
            String logMsg = String.format(
                    "Search for documents with account in database [%s]: searchIndex [%s]," +
                    " acctNumber [%s], searchKey [%s], cursorKey [%s], maxResults [%d]",
                    db, indexname, account, date, date, searchwindow);
            logger.finer(logMsg);
        }
		return allDocuments;
	}
	
	public List<DocumentEx> getAllDocumentEx(String dbname, String account, String date, int searchwindow)
			throws VaultException, ServerErrorException, ServerLoopingException, TooManyResultsException {
		if (dbname == null || dbname.trim().length() == 0) {
			throw new IllegalArgumentException("dbname is null or empty");
		}
		Database db = getDatabase(dbname);
		if (db == null) {
			throw new IllegalArgumentException("The database [" + dbname + "] does not exist");
		}

		return getAllDocumentEx(db, account, date, searchwindow);
	}
	
	//verify if the document is still there.
	public boolean verifyDocumentEx(DocumentEx docex) throws VaultException, ServerErrorException {
		if(docex == null) {
			throw new VaultException("null object of DocumentEx");
		}
		String acct = docex.getAccountNumber();
		String date = docex.getDate();
		String file = docex.getFile();
		String pointer = docex.getPointer();
		if(file == null || file.length() == 0) {
			return false;
		}
		if(date == null || date.length() == 0) {
			return false;
		}
		DocumentInfo di = getDocumentInfo(file,pointer);
		if(di == null) {
			return false;
		}
		// the document must still belong to the same account and date
		if(di.getAccountNumber().equalsIgnoreCase(acct) && 
				di.getDate().equalsIgnoreCase(date)) {
			return true;
		}else {
			return false;
		}
	}
	
	
	/**
	 * Document Info methods
	 *
	 */
	public DocumentInfo getDocumentInfo(String file, String pointer) throws VaultException, ServerErrorException{
		assert file != null && file.trim().length() != 0;
		assert pointer != null && pointer.trim().length() != 0;
		VaultSocketParams vsp = initSocket();
        try {
        	DocumentInfoWorker worker = new DocumentInfoWorker(vsp.dis, vsp.dos);
            worker.setInputLocale(getLocale());
            return worker.getDocumentInfo(file, pointer);
        }
        catch (Exception ex) { 
        	vsp.socket.setUsable(false);
        	throw ex;
        }
        finally { 
        	resetSocket(vsp);
        }
	}
	
	public DocumentInfo getDocumentInfo(DocumentEx docex) throws VaultException, ServerErrorException{
		assert docex != null;
		VaultSocketParams vsp = initSocket();
        try {
        	DocumentInfoWorker worker = new DocumentInfoWorker(vsp.dis, vsp.dos);
            worker.setInputLocale(getLocale());
            return worker.getDocumentInfo(docex.getFile(), docex.getPointer());
        }
        catch (Exception ex) { 
        	vsp.socket.setUsable(false);
        	throw ex;
        }
        finally { 
        	resetSocket(vsp);
        }
	}
	
    /**
     * Render methods
     */
	
	public void renderDirect(String dbName, String acctNumber, String docDate, String docFile, String docPointer, 
			OutputFormat outputFormat, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, 
			Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) 
	throws VaultException, ServerErrorException {
		
		// input validations
		
        if (dbName == null) {
            throw new NullPointerException("dbName is null");
        }
        if (acctNumber == null) {
            throw new NullPointerException("acctNumber is null");
        }
        if (docDate == null) {
            throw new NullPointerException("docDate is null");
        }
        if (docFile == null) {
            throw new NullPointerException("docFile is null");
        }
        if (docPointer == null) {
            throw new NullPointerException("docPointer is null");
        }
		if (pageNumber < 1) {
			throw new IllegalArgumentException("Invalid page to render: " + pageNumber);
		}	
		if (outputStream == null) {
		    throw new NullPointerException("outputStream is null");
		}
        if (!outputFormat.supportsResolution() && resolutionWidth != ResolutionWidth.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support resolution");
        }
        if (!outputFormat.supportsRotation() && rotation != Rotation.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support rotation");
        }
        if(pageCount == 0) {
        	throw new IllegalArgumentException("Page count cannot be 0");
        }
		
		// initialize socket
		VaultSocketParams vsp = initSocket();
	
		try { 
			RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
			worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
			worker.setTextEncoding(textEncoding);

			// perform operation
	
			worker.renderDirect(dbName, acctNumber, docDate, docFile, docPointer, 
			        outputFormat, pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
		}
		catch (Exception ex) { 
			vsp.socket.setUsable(false);
			throw ex;
		}
		finally {
			resetSocket(vsp);
		}
        if (logger.isLoggable(Level.FINER)) {
            String logMsg = String.format(
                    "Render direct: dbName [%s], acctNumber [%s], docDate [%s], docFile [%s]," +
                    " docPointer [%s], outputFormat [%s], pageNumber [%s], pageCount [%d], resolutionWidth" +
                    " [%s], rotation [%s]", 
                    dbName, acctNumber, docDate, docFile, docPointer, outputFormat.getName(),
                    pageNumber, pageCount, resolutionWidth.toString(), rotation.toString());
            logger.finer(logMsg);
        }
	}
	
	// convenience method
	public void renderDirectByDocEx(DocumentEx docex, OutputFormat outputFormat, int pageNumber,
			int pageCount, ResolutionWidth resolutionWidth, Rotation rotation, 
			RenderOptions renderOptions, OutputStream outputStream) throws VaultException, ServerErrorException {

		if (docex == null) { throw new NullPointerException("DocumentEx object is null"); }
		
		String dbName = docex.getDBName();
		String acctNumber = docex.getAccountNumber();
		String docDate = docex.getDate();
		String docFile = docex.getFile();
		String docPointer = docex.getPointer();

		renderDirect(dbName, acctNumber, docDate, docFile, docPointer, 
		        outputFormat, pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
	}
	
    public void renderDirectByGUID(String dbName, String guid, boolean isMasterGUID,
            OutputFormat outputFormat, int pageNumber, int pageCount, ResolutionWidth resolutionWidth, 
            Rotation rotation, RenderOptions renderOptions, OutputStream outputStream) 
    throws VaultException, ServerErrorException {
        
        // input validations
        
        if (dbName == null) {
            throw new NullPointerException("dbName is null");
        }
        if (guid == null) {
            throw new NullPointerException("GUID string is null");
        }
        if (pageNumber < 1) {
            throw new IllegalArgumentException("Invalid page to render: " + pageNumber);
        }   
        if (outputStream == null) {
            throw new NullPointerException("outputStream is null");
        }
        if (!outputFormat.supportsResolution() && resolutionWidth != ResolutionWidth.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support resolution");
        }
        if (!outputFormat.supportsRotation() && rotation != Rotation.NONE) {
            throw new IllegalArgumentException("Output format " + 
                    outputFormat.getName() + " does not support rotation");
        }
        if(pageCount == 0) {
            throw new IllegalArgumentException("Page count cannot be 0");
        }
        
        // initialize socket
        VaultSocketParams vsp = initSocket();
    
        try { 
            RenderTransformWorker worker = new RenderTransformWorker(vsp.dis, vsp.dos);
            worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
            worker.setTextEncoding(textEncoding);

            // perform operation
    
            worker.renderDirectByGUID(dbName, guid, isMasterGUID, outputFormat, 
                    pageNumber, pageCount, resolutionWidth, rotation, renderOptions, outputStream);
        }
        catch (Exception ex) { 
            vsp.socket.setUsable(false);
            throw ex;
        }
        finally { 
            resetSocket(vsp);
        }

        if (logger.isLoggable(Level.FINER)) {
            
            String logMsg = String.format(
                    "Render direct: dbName [%s], GUID string [%s], outputFormat [%s], pageNumber [%s]," +
                    " pageCount [%d], resolutionWidth" +
                    " [%s], rotation [%s]", dbName, guid, outputFormat.getName(),
                    pageNumber, pageCount, resolutionWidth.toString(), rotation.toString());
            logger.finer(logMsg);
        }
    }	

	public void submitForReprint(String dbName, String acctNum, String docDate, String docFile, 
			String docPointer, int pageFrom, int pageCount, ReprintOptions reprintOptions) 
				throws VaultException, ServerErrorException {
		// input validations
        if (dbName == null) {
            throw new NullPointerException("dbName is null");
        }
        if (acctNum == null) {
            throw new NullPointerException("acctNumber is null");
        }
        if (docDate == null) {
            throw new NullPointerException("docDate is null");
        }
        if (docFile == null) {
            throw new NullPointerException("docFile is null");
        }
        if (docPointer == null) {
            throw new NullPointerException("docPointer is null");
        }
		// TODO: validations - pageFrom & pageCount, ...
		
		// initialize socket
		VaultSocketParams vsp = initSocket();
	
		try { 
			RenderSpoolWorker worker = new RenderSpoolWorker(vsp.dis, vsp.dos);
			worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
			
			// perform operation
	
			worker.spool(dbName, acctNum, docDate, docFile, docPointer, pageFrom, pageCount, reprintOptions);
		}
		catch (Exception ex) { 
			vsp.socket.setUsable(false);
			throw ex;
		}
		finally { 
			resetSocket(vsp);
		}
        if (logger.isLoggable(Level.FINER)) {
            String logMsg = String.format(
                    "Submit for reprint document with date [%s], file [%s], pointer [%s]" +
                     " under account [%s] in database [%s]",
                    docDate, docFile, docPointer, acctNum, dbName);
            logger.finer(logMsg);
        }
	}
	

    /**
     * A database in Vault.
     *
     */
    public class Database implements Comparable<Database> {

        /** 
         * The "name" is a string identifier of a database.
         */
        private final String name;
        
        /**
         * The database description can be an arbitrary string description of the database;
         */
        private final String description;

        /**
         * Constructs this Database object
         * @param name the non-empty database name
         * @param description the database description 
         */
        Database(String name, String description) {
            if (name == null) {
                throw new NullPointerException("Database name is null");
            }
            if (description == null) {
                throw new NullPointerException("Database description is null");
            }
            if (name.trim().length() == 0) {
                throw new IllegalArgumentException("Database name has to be non-empty");
            }
            
            this.name = name;
            this.description = description;
        }
        
        /** 
         * Constructs this Database object
         * @param tuple array of name and description in strings
         */
        Database(String[] tuple) {
            if (tuple == null) {
                throw new NullPointerException("tuple array is null");
            }
            if (tuple.length != 2 || tuple[0] == null || tuple[1] == null) {
                throw new IllegalArgumentException("Illegal tuple for Database construction: " + 
                        Arrays.toString(tuple));
            }
            if (tuple[0].trim().length() == 0) {
                throw new IllegalArgumentException("Database name has to be non-empty: " + 
                        tuple[0]);
            }

            this.name = tuple[0];
            this.description = tuple[1];
        }
        
        /**
         * Returns name of this database. 
         * @return name of this database
         */
        public String getName() {
            return name;
        }

        /**
         * Returns description of this database.
         * @return description of this database
         */
        public String getDescription() {
            return description;
        }
        
        
        /**
         * Gets a complete Set of available Search Indexes defined in this database.
         * @return a Set of available Search Indexes defined in this database
         * @throws VaultException for various errors encountered in the operation
         */
        public Set<SearchIndex> getSearchIndexes() throws VaultException, ServerErrorException {
            
            VaultSocketParams vsp = initSocket();
            try {
                DatabaseInfoWorker worker = new DatabaseInfoWorker(vsp.dis, vsp.dos);
                // init
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                // execute
                Set<SearchIndex> searchIndexes = worker.getDatabaseInfo(this);
                if (logger.isLoggable(Level.FINE)) {
                    logger.log(Level.FINE, "Get search indexes for database [{0}]", this.getName());
                }
                return searchIndexes;
            }
            catch (Exception ex) { 
                vsp.socket.setUsable(false);
                throw ex;
            }
            finally { 
                resetSocket(vsp);
            }
        }
        
        /**
         * Finds the first Search Index that matches the specific condition.
         * @param matcher callback interface for testing 
         *      <code>SearchIndex</code> objects; cannot be <code>null</code>
         * @return the first matching SearchIndex; <code>null</code> if no match is found
         * @throws VaultException when unable to obtain a complete Set of available Search Indexes,
         *      or when a very wrong thing happens in operation
         * @throws NullPointerException when the <code>matcher</code> is <b>null</b>
         */
        public SearchIndex findSearchIndexByMatcher(SearchIndex.SearchIndexMatch matcher) 
                throws VaultException, ServerErrorException {
            if (matcher == null) {
                throw new NullPointerException("matcher is null");
            }
            Set<SearchIndex> searchIndexes = getSearchIndexes();
            SearchIndex result = null;
            for (SearchIndex searchIndex : searchIndexes) {
                if (matcher.matches(searchIndex)) {
                    result = searchIndex;
                    break;
                }
            }
            return result;
        }

        /**
         * Finds the first Search Index by its number.
         * @param indexNumber the positive index number
         * @return the first matching SearchIndex; <code>null</code> for not found
         * @throws VaultException when unable to obtain a complete Set of available Search Indexes,
         *      or when a very wrong thing happens in operation
         * @throws IllegalArgumentException when <code>indexNumber</code> equals to or 
         *      is less then 0 (zero)
         */
        public SearchIndex findSearchIndexByNumber(int indexNumber) 
                throws VaultException, ServerErrorException {

            if (indexNumber <= 0) {
                throw new IllegalArgumentException("indexNumber has to be a positive non-zero number: " + 
                        indexNumber);
            }
            Set<SearchIndex> searchIndexes = getSearchIndexes();
            SearchIndex result = null;
            for (SearchIndex searchIndex : searchIndexes) {
                if (searchIndex.getIndex() == indexNumber) {
                    result = searchIndex;
                    break;
                }
            }
            return result;
        }

        /**
         * Finds the first Search Index with the specified index name.
         * @param indexName the non-null and non-empty index name; case-sensitive
         * @return the first matching SearchIndex; <code>null</code> for not found
         * @throws VaultException when unable to obtain a complete Set of available Search Indexes,
         *      or when a very wrong thing happens in operation
         * @throws NullPointerException when <code>null</code> <code>indexName</code> passed in
         * @throws IllegalArgumentException when <code>indexName</code> is empty or contains only 
         *      whitespace(s)
         */
        public SearchIndex findSearchIndexByName(String indexName) 
                throws VaultException, ServerErrorException {
            
            if (indexName == null) {
                throw new NullPointerException("indexName is null");
            }
            if (indexName.trim().length() == 0) { 
                throw new IllegalArgumentException("Illegal index name: [" + indexName + "]");
            }
                
            Set<SearchIndex> searchIndexes = getSearchIndexes();
            SearchIndex result = null;
            for (SearchIndex searchIndex : searchIndexes) {
                if (searchIndex.getName().equals(indexName)) {
                    result = searchIndex;
                    break;
                }
            }            
            return result;
        }

        /** 
        * Searches this database for accounts matching the search key
        * in the given account search index.
        * 
        * @param searchIndex an existing account search index in this database
        * @param searchKey the key to search for
        * @return an iterator over the matching accounts
        */
        public SearchMatchesIterator<Account> searchForAccounts(SearchIndex searchIndex, 
                String searchKey) throws VaultException, ServerErrorException {
            if (searchIndex == null) {
                throw new NullPointerException("searchIndex is null");
            }
            if (searchKey == null) {
                throw new NullPointerException("searchKey is null");
            }
            if (!searchIndex.isAccountIndex()) {
                throw new IllegalArgumentException("This Search Index does not find accounts: " + searchIndex);
            }

            // init
            VaultSocketParams vsp = initSocket();
            try { 
                AccountSearchWorker worker = new AccountSearchWorker(vsp.dis, vsp.dos);
                worker.setSequenceId(DataUtil.createSequenceId(clientid, objectid));
                worker.setInputLocale(getLocale());
                // operation

                // TODO: not appropriate values for maxResults and skip - leaving like this now
                
                SearchMatchesIterator<Account> smi = worker.searchForAccounts(this, searchIndex, 
                        searchKey, 30 /* maxResults */, 0 /* skip */);
                        
                if (logger.isLoggable(Level.FINER)) {
                    String logMsg = String.format(
                            "Search for accounts in database [%s]: searchIndex [%d / %s]," +
                            " searchKey [%s]",
                            this.getName(), searchIndex.getIndex(), searchIndex.getName(), searchKey);
                    logger.finer(logMsg);
                }                        
                return smi;
            }
            catch (Exception ex) { 
                vsp.socket.setUsable(false);
                throw ex;
            }
            finally { 
                resetSocket(vsp);
            }
        }

        /** Sorted by name */
        public int compareTo(Database other) { 
            assert other != null;
            return name.compareTo(other.name);
        }
    }

}
