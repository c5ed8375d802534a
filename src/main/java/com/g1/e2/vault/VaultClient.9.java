package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResponseDataListener;
import com.g1.e2.vault.protocol.UInfoResult;
import com.lanrarix.vault.auth.VaultAuthClient;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.uinfo.VaultSocket;
import com.lanrarix.vault.util.UtilLocale;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VaultClient
{
	private static final Class<?>	THIS_CLASS				= VaultClient.class;
	private static final String		EMPTY_STRING			= "";
	private static final String		ACCOUNT_SEARCH_COLUMN_NAME	= "Name";
	private static final String		ACCOUNT_SEARCH_COLUMN_ADDRESS	= "Address";
	private static final String[]	DOCUMENT_SEARCH_FIXED_COLUMNS				= { /* 0 */UConstants.internal.match, /* 1 */UConstants.document.account, /* 2 */UConstants.document.date, /* 3 */UConstants.internal.file, /* 4 */UConstants.internal.pointer, /* 5 */UConstants.document.pages, /* 6 */UConstants.internal.modes, /* 7 */UConstants.profile.format, /* 8 */UConstants.document.type  };
	private static final String[]	DOCUMENTMIN_SEARCH_FIXED_COLUMNS			= { /* 0 */UConstants.internal.match, /* 1 */UConstants.internal.file, /* 2 */UConstants.internal.pointer };
	/***
	 * Differentiate database filter and unfilter search  
	 */
	private enum DatabaseSearchType {none,filter,unfilter};
	// keep track of database search type
	DatabaseSearchType dbSearchTYpe = DatabaseSearchType.none;
	
	public static final char	DOCID_SEPARATOR			= '|';
	public static final String	DOCID_SEPARATOR_REGEX	= "\\" + DOCID_SEPARATOR;
	//
	// Class-level fields
	//
	private static final Logger	logger	= Logger.getLogger(THIS_CLASS.getName());
	//
	// Instance-level fields
	//
	private String				hostname						= null;
	private int					port							= -1;
	private boolean				connected						= false;
	private VaultSocket			vaultsocket						= null;
	private String				vaultsocketmsg					= null;
	private int					max4ThrowException				= 100000;	// maximum search results allowed to receive
	private int					nMaxResults						= 30;		// maximum search result want to retrieve (requested by client) 
	private UtilLocale 			utilLocale 						= new UtilLocale();
	private int					searchSkip						= 0;
	private VaultAuthClient auth = null;
	private String authmsg = null;
	
	//text encoding
	private String textEncoding = "UTF-8";
		
	//
	//Connection by using connection pooling vault
	//
	private VaultPool<VaultSocket> pool = null;	
	private boolean usingpool = false;
	
	class SkipTakeSearchWorker extends RequestWorker
	{
		private Database			database					= null;
		private String				strAccount					= null;
		private DatabaseSearchType	searchType	= DatabaseSearchType.none;
		
		private void setupLocale() {
			UtilLocale utilobj = new UtilLocale();
			utilobj.setLocale(VaultClient.this.getLocale());
			String locale = utilobj.toString();
			if (locale!=null && !locale.isEmpty())
			{
				uRequest.addRequestParameter(UConstants.request.locale, locale);
			}			
		}		

		SkipTakeSearchWorker(DataInputStream dis, DataOutputStream dos)
		{
			super(dis, dos, UInfoRequestType.DatabaseSearch);
		}

		/**
		 * searchAccounts searches an account based index for the given key, one page at a time
		 * 
		 * @param db
		 * @param index
		 *            - account based index to search
		 * @param searchkey
		 *            - search key to search
		 * @param pageno
		 *            - page number starting from 1
		 * @param pagesize
		 *            - max search result per page retrieved
		 * @param status
		 * @return
		 * @throws VaultException
		 * @throws ServerErrorException
		 */
		List<Account> searchAccounts(Database db, SearchIndex index, String searchkey, int pageno, int pagesize, ResultStatus status) throws VaultException, ServerErrorException
		{
			String msg = EMPTY_STRING;
			if (db==null) throw new VaultException("null Database object");
			String dbname= db.getName();
			if (index==null) throw new VaultException("null index object");
			String indexname = index.getName();
			if (searchkey==null)
			{
				searchkey = EMPTY_STRING;
			}
			if (index.isAccountIndex()==false)
			{
				msg = String.format("the index is not an account based index [db=%s, index=%s]",dbname,indexname);
				throw new VaultException(msg);
			}
			
			this.database = db;
			this.strAccount = null;
			this.searchType = DatabaseSearchType.none;
			
			
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, dbname);
			uRequest.addRequestParameter(UConstants.request.index, indexname);
			uRequest.addRequestParameter(UConstants.request.prefix, searchkey);
			if (pageno <= 0)
				throw new VaultException("invalid page number [" + pageno + "]");
			if (pagesize <= 0)
				throw new VaultException("invalid page size [" + pagesize + "]");
			int max = pagesize;
			int skip = (pageno - 1) * pagesize;
			uRequest.addRequestParameter(UConstants.request.max, max);
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			setupLocale();
			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();
			AccountSearchWorker worker = new AccountSearchWorker(dis, dos);
			worker.database = this.database;
			worker.setInputLocale(VaultClient.this.getLocale());
			responseDataListener = worker.new AccountSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Received: " + uResponse);
			}
			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			assert (uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert (!uResponse.isEmpty());

			if (uResponse.isEmpty())
			{
				assert (worker.matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			if (status!=null) status.parse(uResponse.getResult());
			return worker.matches;
		}

		/**
		 * searchDocuments searches a document based index for the given key, one page at a time
		 * 
		 * @param db
		 * @param index
		 *            - document based index to search
		 * @param accountNumber
		 *            - required when the index requires an account, ignored otherwise
		 * @param searchkey
		 *            - search key to search
		 * @param pageno
		 *            - page number starting from 1
		 * @param pagesize
		 *            - max search result per page retrieved
		 * @param status
		 * @return
		 * @throws VaultException
		 * @throws ServerErrorException
		 */
		List<Document> searchDocuments(Database db, SearchIndex index, String accountNumber, String searchkey, int pageno, int pagesize, ResultStatus status) throws VaultException, ServerErrorException
		{
			String msg = EMPTY_STRING;
			
			if (db==null) throw new VaultException("null Database object");
			String dbname= db.getName();
			if (index==null) throw new VaultException("null index object");
			String indexname = index.getName();
			if (searchkey==null)
			{
				searchkey = EMPTY_STRING;
			}
			if (accountNumber==null)
			{
				accountNumber = EMPTY_STRING;
			}
			
			if (index.isDocumentIndex()==false)
			{
				msg = String.format("the index is not a document based index [db=%s, index=%s]",dbname,indexname);
				throw new VaultException(msg);
			}
			
			if (index.isAccountRequired())
			{
				//Document based search require accountNumber 
				if (accountNumber==null || accountNumber.isEmpty()) 
				{
					msg = String.format("null or empty account number [db=%s, index=%s]",dbname,indexname);
					throw new VaultException(msg);
				}
			}
			else
			{
				accountNumber = EMPTY_STRING;	// when account is not required, override accountnumber as empty
			}
			
			
			this.database = db;
			this.strAccount = accountNumber;
			this.searchType = DatabaseSearchType.none;
			
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, dbname);
			uRequest.addRequestParameter(UConstants.request.index, indexname);
			if (accountNumber!=null && !accountNumber.isEmpty()) uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			uRequest.addRequestParameter(UConstants.request.prefix, searchkey);
			if (pageno <= 0)
				throw new VaultException("invalid page number [" + pageno + "]");
			if (pagesize <= 0)
				throw new VaultException("invalid page size [" + pagesize + "]");
			int max = pagesize;
			int skip = (pageno - 1) * pagesize;
			uRequest.addRequestParameter(UConstants.request.max, max);
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			setupLocale();
			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();
			DocumentSearchWorker worker = new DocumentSearchWorker(dis, dos);
			worker.database = this.database;
			worker.setInputLocale(VaultClient.this.getLocale());
			responseDataListener = worker.new DocumentSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Received: " + uResponse);
			}
			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			assert (uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert (!uResponse.isEmpty());

			if (uResponse.isEmpty())
			{
				assert (worker.matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			if (status!=null) status.parse(uResponse.getResult());
			return worker.matches;
		}
		
		/**
		 * searches the "invlink" index for documents under the given account whose key starts with the given date
		 * @param db
		 * @param accountNumber
		 *            - required, must not be null or empty
		 * @param date
		 * @param pageno
		 *            - page number starting from 1
		 * @param pagesize
		 *            - max search result per page retrieved
		 * @param status
		 * @return
		 * @throws VaultException
		 * @throws ServerErrorException
		 */
		List<DocumentEx> searchDocumentExes(Database db, String accountNumber, String date, int pageno, int pagesize, ResultStatus status) throws VaultException, ServerErrorException
		{

			String msg = EMPTY_STRING;
			String indexname = "invlink";

			if (db==null) throw new VaultException("null database object ");
			String dbname= db.getName();
			//check index
			if (indexname==null || indexname.isEmpty()) throw new VaultException("null or empty index ");

			if (date==null) date = EMPTY_STRING;
			
			SearchIndex indexobj = db.findSearchIndexByName(indexname);
			if (indexobj==null) 
			{
				msg = String.format("failed to get index object [db=%s, index=%s]",dbname,indexname);
				throw new VaultException(msg);
			}
			
			this.database = db;
			this.strAccount = accountNumber;
			this.searchType = DatabaseSearchType.filter;
			uRequest = new UInfoRequest(requestType);
			uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
			uRequest.addRequestParameter(UConstants.request.database, dbname);
			uRequest.addRequestParameter(UConstants.request.index, indexname);

			if (accountNumber!=null && !accountNumber.isEmpty()) 
			{
				uRequest.addRequestParameter(UConstants.request.under, accountNumber);
			}
			else
			{
				throw new VaultException("null or empty accountNumber");
			}
			
			uRequest.addRequestParameter(UConstants.request.prefix, date);

			//add pagination
			if (pageno <= 0)
				throw new VaultException("invalid page number [" + pageno + "]");
			if (pagesize <= 0)
				throw new VaultException("invalid page size [" + pagesize + "]");
			int max = pagesize;
			int skip = (pageno - 1) * pagesize;
			uRequest.addRequestParameter(UConstants.request.max, max);
			uRequest.addRequestParameter(UConstants.request.skip, skip);
			
			searchType =DatabaseSearchType.filter;
			{
				// Specify selected fields to be retrieved in search results: match, file and pointer
				String ss = EMPTY_STRING;
				int len = DOCUMENTMIN_SEARCH_FIXED_COLUMNS.length;
				for (int i = 0; i < len; i++)
				{
					ss += DOCUMENTMIN_SEARCH_FIXED_COLUMNS[i];
					if (i < len - 1)
						ss += ";";
				}
				
				uRequest.addRequestParameter("request.titles", ss);
				uRequest.addRequestParameter("request.fields", ss);
			}
			setupLocale();
			uRequest.writeToStream(dos);
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Sent: " + uRequest);
			}
			uResponse = new UInfoResponse();

			DocumentExSearchWorker worker = new DocumentExSearchWorker(dis, dos);
			worker.database = this.database;
			worker.strAccount = this.strAccount;
			worker.searchType = this.searchType;

			worker.setInputLocale(VaultClient.this.getLocale());
			responseDataListener = worker.new DocumentExSearchResponseListener();
			uResponse.readFromStream(dis, responseDataListener, getSequenceId());
			if (logger.isLoggable(Level.FINER))
			{
				logger.finer("Received: " + uResponse);
			}
			if (uResponse.getStatus() != 0)
				throw new ServerErrorException(uResponse.getStatus(), uResponse.getErrorMessage(), requestType);
			assert (uResponse.getErrorMessage() == null && uResponse.getStatus() == 0);
			assert (!uResponse.isEmpty());
			if (uResponse.isEmpty())
			{
				assert (worker.matches == null);
				throw new VaultException("Received an empty response to a \"" + requestType + "\" request");
			}
			if (status!=null) status.parse(uResponse.getResult());
			return worker.matches;
		}
	}
	/**
	 * Worker whose response listener only checks the returned rows and columns
	 */
	class GenericWorker extends RequestWorker
	{

		GenericWorker(DataInputStream dis, DataOutputStream dos)
		{
			super(dis, dos, UInfoRequestType.None);
		}
		/**
		 * checks the first data row against the fixed column titles 
		 *
		 */
		class GenericResponseListener implements UInfoResponseDataListener
		{
			
			Map<String, String>	mapColumns			= new HashMap<String, String>();
			int totalColumns = -1;
			int fixedColumns = -1;	//unknown until resultMessage is called
			int	rowCount = 0;

			/**
			 * data row 1
			 * 0: score
			 * 1: file
			 * 2: pointer
			 */
			@Override
			public void resultMessage(UInfoResult resultMsg)
			{
				fixedColumns = resultMsg.getFixed();
				if (logger.isLoggable(Level.FINER))
				{
					logger.finer(String.format("DocumentMinSearchResponseListener: %d fixed columns in search results", fixedColumns));
				}
			}
			
			
			@Override
			public void reset()
			{
				// *** NOT YET IMPLEMENTED!!! ***
			}

			@Override
			public void numberOfDataRowsAndColumns(int rows, int columns) throws VaultException
			{
				if (rows <= 0)
					throw new VaultException("Invalid number of (response) data rows for \"" + requestType + "\" request: " + rows);
				if(columns <= 0 || columns < fixedColumns) //no fixed columns found in search result(columns count must be >=fixed columns)
					throw new VaultException("Invalid number of (response) data columns for \"" + requestType + "\" request: " + columns);
				
			}

			@Override
			public void dataRow(String[] dataRow) throws VaultException
			{
				
				rowCount++;
				if (logger.isLoggable(Level.FINER))
				{
					logger.finer(String.format("DocumentSearchResponseListener: dataRow%d = %s",rowCount,Arrays.toString(dataRow)));
				}
				
				if(rowCount == 1) //first row holds the column titles
				{
					for (int i=0; i < totalColumns; i++)
					{
						if(!dataRow[i].equals(DOCUMENT_SEARCH_FIXED_COLUMNS[i]))
							throw new VaultException("Invalid (response) column titles for \"" + requestType + "\" request: " + Arrays.toString(dataRow));
					}
					
					for (int i = 0; i < dataRow.length; i++)
					{
					}
					return;
				}			
				
			}

			@Override
			public void dataBlob(byte[] blob) throws VaultException
			{
				throw new VaultException("Protocol error: received unexpected data blob (size = " + blob.length + " bytes)");
			}

			@Override
			public void dataBlob(byte[] blob, int off, int len) throws VaultException
			{
				throw new VaultException("Protocol error: received unexpected data blob (offset = " + off + ", size = " + len + " bytes)");
			}
		}

	}
	

	
	/**
	 * returns the max search results to retrieve
	 * 
	 * @return
	 */
	public int  getMaxResults(){
		return nMaxResults;
	}
	// limits the max search results to 100000; zero or negative values fall back to 30
	private int setMaxResults(int maxResults)
	{
		int newMaxResults = maxResults;
		if (maxResults > 100000)
		{
			newMaxResults = 100000;
		}
		else if (maxResults <= 0)
		{
			newMaxResults = 30;
		}
		else
		{
			newMaxResults = maxResults;
		}

		nMaxResults = newMaxResults;
		return nMaxResults;

	}
	public int setMax4ThrowException(int maxThrowException){
		int newMaxResults = 0;
		if (maxThrowException < 0)
		{
			newMaxResults = 30;
		}
		else
		{
			newMaxResults = maxThrowException;
		}
		
		max4ThrowException = newMaxResults;
		return max4ThrowException;
		
	}
	public int getMax4ThrowException(){
		return max4ThrowException;
	}
	

	public boolean setLocale(Locale newlocale) 
	{
		return utilLocale.setLocale(newlocale);
	}
	public boolean setLocale(String newlocale)
	{
		return utilLocale.setLocale(newlocale);
	}
	
	public Locale getLocale()
	{
		return utilLocale.getLocale();
	}

	
	public String getTextEncoding(){
		return textEncoding;
	}
	
	public void setTextEncoding(String textencoding)
	{
		this.textEncoding = textencoding;
	}
}
