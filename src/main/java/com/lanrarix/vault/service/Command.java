package com.lanrarix.vault.service;

import com.g1.e2.vault.DocumentEx;
import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.exception.VaultBaseException;
import com.lanrarix.vault.model.Account;
import com.lanrarix.vault.model.Database;
import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentFolder;
import com.lanrarix.vault.model.DocumentInfo;
import com.lanrarix.vault.model.Index;
import com.lanrarix.vault.model.IndexChecker;
import com.lanrarix.vault.model.MinimumDocument;
import com.lanrarix.vault.model.option.DocumentParameters;
import com.lanrarix.vault.model.option.GUIDParameters;
import com.lanrarix.vault.model.option.RenderOption;
import com.lanrarix.vault.model.option.SearchMode;
import com.lanrarix.vault.model.option.SearchOption;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.OutputDataType;
import com.lanrarix.vault.uinfo.Parameters;
import com.lanrarix.vault.uinfo.ResultStatus;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.UInfo;
import com.lanrarix.vault.uinfo.VaultSocket;
import com.lanrarix.vault.util.UtilLocale;

import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds request Parameters, sends them through UInfo and parses outputData into model objects.
 * Search options, render options, field names and locale are kept on the instance between calls,
 * so each method relies on what earlier calls left there.
 */
public class Command extends UInfo {
	
	/**
	 * When true and not pooled, sendInternal connects if needed and closes after every request.
	 */
	protected boolean autoConnectClose = false;
	
	/**
	 * search options related to current search options
	 */
	private SearchOption searchoption = null;
	
	/**
	 * column names in the search response parsed from the output data returned from the server
	 * <p>
	 * note: this internal private field is created for backward compatibility for outside only
	 *       so when calling accountList method, this field is used internally, it needs to be managed manually when developing accountList logic.
	 *       otherwise, this field should ONLY be touched from getCustomFieldNames.
	 * <p>
	 * this field will be reset to NULL whenever {@link #resetInput()} method is called. <br>
	 * it needs to be set result filed names when documentList or documentExList or any private logic of directly calls databaseSearch method
	 * @see #getCustomFieldNames()
	 * @see #setCustomFieldNames(List)
	 * @see #accountList(String, String, String, int, int)
	 * @see #resetInput()
	 */
	private List<String> customFieldNames = null;
	
	/**
	 * rendering options related to document rendering methods of render, renderByGUID, renderByIGUID
	 */
	private RenderOption renderoption = null;
	
	/**
	 * locale info of current command, which will be set into the request parameters
	 */
	private String locale = null;

	public Command(String host, int port) throws VaultAPIException {
		super(host, port);
		this.setClient(21000L, "UInfo/Command");
	}

	public Command(String host, int port, SSLOption ssloption) throws VaultAPIException {
		super(host, port, ssloption);
		this.setClient(21000L, "UInfo/Command");
	}

	public Command(VaultSocket socket) throws VaultAPIException {
		super(socket);
		this.setClient(21000L, "UInfo/Command");
	}

	public Command(VaultPool<VaultSocket> pool) throws VaultPoolException {
		super(pool);
		this.setClient(21000L, "UInfo/Command");
	}

	/* (non-Javadoc)
	 * @see com.lanrarix.vault.uinfo.UInfo#resetInput()
	 */
	@Override
	public void resetInput() {
		// Only this override clears searchoption, renderoption and customFieldNames. Callers that
		// use super.resetInput() keep them. locale is never cleared, so it applies to every later
		// request.
		super.resetInput();
		searchoption = null;
		renderoption = null;
		customFieldNames = null;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	/**
	 * Stores the UtilLocale string form, which is what goes into request.locale.
	 */
	public void setLocale(Locale locale) {
		UtilLocale lo = new UtilLocale();
		lo.setLocale(locale);
		setLocale(lo.toString());
	}

	public String getLocale() {
		return locale;
	}

	protected void setSearchoption(SearchOption val) {
		this.searchoption = val;
	}
	
	/**
	 * @return searchoption
	 */
	public SearchOption getSearchoption() {
		return searchoption;
	}
	
	protected void setCustomFieldNames(List<String> val) {
		this.customFieldNames = val;
	}

	/**
	 * get the store field list that are parsed from the output data of the request (databaseSearch and accountList methods,etc) <br>
	 * note: this field will be reset to null when {@link #resetInput()} gets called
	 *
	 * @see #setCustomFieldNames(List)
	 * @see #accountList(String, String, String, int, int)
	 * @return customFieldNames
	 */
	public List<String> getCustomFieldNames() {
		return customFieldNames;
	}

	protected void setRenderoption(RenderOption val) {
		this.renderoption = val;
	}
	
	/**
	 * @return render option
	 */
	public RenderOption getRenderoption() {
		return renderoption;
	}
	
	/**
	 * Single send path for every request. A null input is rejected before any connection work.
	 */
	protected ResultStatus sendInternal(Parameters input, UInfoRequestType requesttype) throws VaultException, ServerErrorException {
		if (input == null) {
			throw new VaultException("null point of input Parameters object");
		}
		
		ResultStatus status = null;
		
		// Pooled sockets are never opened or closed here, even with autoConnectClose set.
		boolean auto = !this.usingpool && this.autoConnectClose;
		
		try {
			if (locale != null && !locale.isEmpty()) {
				// Added before setInputParams so the locale travels with this request. It is
				// skipped when null or empty.
				input.setKeyValue("request.locale", locale);
			}
			super.setInputParams(input);
			if (auto && !isConnected()) {
				this.connect();
			}
			send();
		} catch (UnknownHostException e) {
			throw new VaultException(e.getMessage());
		} catch (IOException e) {
			throw new VaultException(e.getMessage());
		} catch (Exception e) {
			throw new VaultException(e.getMessage());
		} finally {
			// Runs on success and failure alike. If close fails, its VaultException replaces any
			// exception thrown in the try block.
			if (auto) {
				try {
					close();
				} catch (VaultBaseException e) {
					throw new VaultException(e);
				}
			}
		}
		
		// Status is read after an auto close, so the result must still be available once the
		// socket is closed.
		status = this.outputStatus();
		
		if (!status.isSuccess()) {
			// A non-success status always throws, so any returned status is a success.
			throw new ServerErrorException(status.getErrorcode(), status.getErrormsg(), requesttype);
		}
		
		return status;
	}
	
	/**
	 * list companies defined in the server
	 * @return list of {@link Database} instances, or empty list if no data found
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public List<Database> databaseList() throws VaultException, ServerErrorException {
		// Set before sending so the reply is collected as the string table the parser reads.
		this.setOutputdatatype(OutputDataType.string_table);
		Parameters input = CommandUtil.dblistParameters();
		ResultStatus status = sendInternal(input, UInfoRequestType.DatabaseList);
		
		List<Database> dbl = CommandUtil.dblistParser(this.outputData, status);
		
		return dbl;
	}
	
	/**
	 * list all the data index defined in the server for a specific company
	 * @return list of {@link Index} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public List<Index> databaseInfo(String dbname) throws VaultException, ServerErrorException { 
		this.setOutputdatatype(OutputDataType.string_table);
		Parameters input = CommandUtil.dbinfoParameters(dbname);
		ResultStatus status = sendInternal(input, UInfoRequestType.DatabaseInfo);
		List<Index> lidx = CommandUtil.dbinfoParser(this.outputData, status);
		return lidx;
	}
	
	/**
	 * Costs an extra DatabaseInfo round trip before the real request. Throws on an empty index
	 * name, an empty index list, or a name that matches none.
	 */
	private Index databaseInfoCheck(String dbname, String index) throws VaultException, ServerErrorException {
		if (index == null || index.isEmpty()) {
			throw new VaultException("null or empty input index name !");
		}
		
		List<Index> dbinfo = this.databaseInfo(dbname);
		
		if (dbinfo == null || dbinfo.size() == 0) {
			throw new VaultException("failed to get index info from server for db[" + dbname + "]");
		}
		
		Index idx = IndexChecker.matchIndex(dbinfo, index);
		
		if (idx == null) {
			throw new VaultException("cannot verify the input index [" + index + "] from database [" + dbname + "]");	
		}
		
		return idx;
	}
	
	/**
	 * lower level Database Search (DBSCH) method
	 * <p>
	 * note: this method is made private just because it is called internally by different parent methods :
	 *       the post method needs to parse the outputdata into different response objects.
	 *       it is not recommended to call for outside, but you are free to call this method if you like but you
	 *       have to parse the returned List&lt;List&lt;String&gt;&gt; result by yourself.
	 *       In other words, outside still can call this method
	 *       if they are able to parse the returned List&lt;List&lt;String&gt;&gt; result to output objects.
	 * @param dbname
	 * @param index
	 * @param account
	 * @param accountrequired
	 * @param searchkey
	 * @return Output data with format of 2D String list
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	private List<List<String>> databaseSearch(String dbname, String index, String account, boolean accountrequired, String searchkey) throws VaultException, ServerErrorException {
		// Uses whatever searchoption is current, so callers must set it first.
		this.setOutputdatatype(OutputDataType.string_table);
		Parameters  input = CommandUtil.dbsearchParameters(dbname, index, account, accountrequired, searchkey, this.getSearchoption());
		sendInternal(input, UInfoRequestType.DatabaseSearch);
		return outputData;
	}
	
	/**
	 * retrieve account list
	 * @return list of accounts, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public List<Account> accountList(String dbname, String index, String searchkey, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		// This method does not reset input; the AccountCommand override does.
		Index idx = databaseInfoCheck(dbname, index);
		
		if (!IndexChecker.isCustomerIndex(idx)) {
			throw new VaultException("cannot verify the input index [" + index + "] from database [" + dbname + "] is an account based index");
		}
		
		// Replaces any earlier search option with one carrying only the page number and size.
		SearchOption sop = new SearchOption();
		sop.setPagenumber(pagenumber);
		sop.setPagesize(pagesize);
		this.setSearchoption(sop);
		
		List<List<String>> lls = this.databaseSearch(dbname, index, null, false, searchkey);
		// This status belongs to the search, the last request sent, not to the DatabaseInfo check.
		ResultStatus status = super.outputStatus();
		
		// A fresh list is created before parsing because the parser fills it with the column names
		// that getCustomFieldNames later returns.
		this.customFieldNames = new ArrayList<String>();
		
		List<Account> accountlist = CommandUtil.dbsearchAccountParser(lls, status, customFieldNames);
		
		return accountlist;
	}
	
	/**
	 * document list retrieval internal method with list of parameters (dbname, index, account, searchkey, and index option) <br>
	 * <p>
	 * note: this method is made private just because it is called internally by different parent methods <br>
	 * it is not recommended to call for outside, but you are free to call this method if you like And you would handle all the verification/checking. <br>
	 * @param dbname
	 * @param index
	 * @param account
	 * @param searchkey
	 * @param fromDate can be null, only used for index = invlink
	 * @param toDate can be null, only used for index = invlink
	 * @param fields
	 * @param pagenumber
	 * @param pagesize
	 * @return List of {@link Document} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	private List<Document> documentListInternal(String dbname, String index, String account, String searchkey, String fromDate, String toDate, String fields, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		Index idx = databaseInfoCheck(dbname, index);
		
		if (!IndexChecker.isDocumentIndex(idx)) {
			throw new VaultException("cannot verify the input index [" + index + "] from database [" + dbname + "] is a document based index");	
		}

		// Fails before any search if this index needs an account and none is given.
		boolean accountrequired = IndexChecker.isAccountRequiredForSearch(idx);
		if (accountrequired) {
			if (account == null || account.isEmpty()) {
				throw new VaultException(String.format("the index [dbname=%s, index=%s] requires account number, but the account number is null or empty", dbname, index));
			}
		}

		boolean invlink = IndexChecker.isInvlinkIndex(idx);
		
		// default 
		boolean exclusivelower = false;
		boolean exclusiveupper = false;
		// longupper defaults to true and stays true only for invlink. For other indexes the date
		// bounds and flags are all cleared.
		boolean longupper = true;
		
		if (!invlink) {
			// clean dates as they are only for invlink
			fromDate = null;
			exclusivelower = false;
			
			toDate = null;
			exclusiveupper = false;
			longupper = false;
		}
		
		// setup search options
		SearchOption savedop = this.getSearchoption();
		SearchOption sop = CommandUtil.dbsearchSetupOptions(savedop, fromDate, exclusivelower, toDate, exclusiveupper, longupper, fields, pagenumber, pagesize);
		this.setSearchoption(sop);
		
		List<List<String>> lls = this.databaseSearch(dbname, index, account, accountrequired, searchkey);
		ResultStatus status = this.outputStatus();
		
		// Replaced on every call, so field names always describe the latest document search.
		this.customFieldNames = new ArrayList<String>();
		
		List<Document> doclist = CommandUtil.dbsearchDocumentParser(lls, status, customFieldNames);
		
		return doclist;
	}
	
	/**
	 * retrieve documents list specifically for invlink index 
	 * <p> date param types as String 
	 * @param dbname
	 * @param account
	 * @param date
	 * @param fromDate can be null, only used for index = invlink
	 * @param toDate can be null, only used for index = invlink
	 * @param fields
	 * @param pagenumber
	 * @param pagesize
	 * @return List of {@link Document} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 * @see #documentListInternal(String, String, String, String, String, String, String, int, int)
	 */
	public List<Document> documentList(String dbname, String account, String date, String fromDate, String toDate, String fields, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		// Only UInfo state is reset, so a search option set just before this call, for example by
		// documentListInFolder, survives.
		super.resetInput();
		
		// For invlink the date is the search key.
		List<Document> doclist = this.documentListInternal(dbname, "invlink", account, date, fromDate, toDate, fields, pagenumber, pagesize);
		
		return doclist;
	}
	
	/**
	 * retrieve documents list for any document type indexes such as invlink, property, other document type index such as bdocs
	 * @param dbname
	 * @param index
	 * @param account
	 * @param searchkey
	 * @param fields default from wti files if not specified when invlink index is searched
	 * @param pagenumber
	 * @param pagesize
	 * @return
	 * @throws VaultException
	 * @throws ServerErrorException
	 * @see #documentListInternal(String, String, String, String, String, String, String, int, int)
	 */
	public List<Document> documentList(String dbname, String index, String account, String searchkey, String fields, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		// Same partial reset as the invlink overload, so a preset search option is kept.
		super.resetInput();
		
		List<Document> doclist = documentListInternal(dbname, index, account, searchkey, null, null, fields, pagenumber, pagesize);
		
		return doclist;
	}
	
	/**
	 * wrapper documentList method for invlink index
	 * 
	 * @param dbname
	 * @param account
	 * @param date
	 * @param fromDate can be null
	 * @param toDate can be null
	 * @param pagenumber
	 * @param pagesize
	 * @return List of {@link DocumentEx} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 * @see #documentList(String, String, String, String, String, int, int)
	 */
	public List<DocumentEx> documentExList(String dbname, String account, String date, String fromDate, String toDate, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		// No reset here, so search and render options from earlier calls still apply.
		List<Document> doclist = this.documentListInternal(dbname, "invlink", account, date, fromDate, toDate, null, pagenumber, pagesize);
		
		// field names are not provided for DocumentEx results
		customFieldNames = null;
		
		List<DocumentEx> docexlist = new ArrayList<DocumentEx>();
		
		for (Document doc: doclist) {
			docexlist.add(new DocumentEx(dbname, doc.getAccount(), doc.getDate(), doc.getFile(), doc.getOffset()));
		}
		
		return docexlist;
	}

	/**
	 * search minimum document list using DBSCH by specified index, searchkey, etc. <br>
	 * @param dbname : database/company name 
	 * @param index : search index name
	 * @param account : account number which can be null or empty if index doesn't require an account number for search
	 * @param searchkey : search key name(s) can be single value or multiple values such as XXX or XXX;YYY
	 * @param pagenumber : which page to be returned
	 * @param pagesize : the number of documents for return
	 * @return List of {@link MinimumDocument} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public List<MinimumDocument> minimumDocumentList(String dbname, String index, String account, String searchkey, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		// Builds a local option and never stores it, so the instance's searchoption is neither
		// used nor changed.
		boolean accountRequired = false;
		this.setOutputdatatype(OutputDataType.string_table);
		// MUST set somehting
		SearchOption sop = CommandUtil.dbsearchSetupOptions(null, null, false, null, false, false, null, pagenumber, pagesize);
		
		Index idx = databaseInfoCheck(dbname, index);
		accountRequired = IndexChecker.isAccountRequiredForSearch(idx);
		Parameters input = CommandUtil.minimumDocumentParameters(dbname, index, searchkey, account, accountRequired, sop);
		ResultStatus status = this.sendInternal(input, UInfoRequestType.DatabaseSearch);
		
		List<MinimumDocument> mindoclist = CommandUtil.minimumDocumentParser(this.outputData, status, dbname, account, accountRequired);
		return mindoclist;
	}
	
	/**
	 * lower level DBUNIQUE method
	 * <p>
	 * note: this method is made private just because it is called internally by different parent methods :
	 *       the post method needs to parse the outputdata into different response objects.
	 *       it is not recommended to call for outside, but you are free to call this method if you like but you
	 *       have to parse the returned result by yourself. 
	 *       In other words, you are free to call this method if you are able to parse the returned result.
	 * @param dbname
	 * @param index
	 * @param account
	 * @param prefix
	 * @return 2d string list (2d table rendered output)
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	private List<List<String>> databaseUnique(String dbname, String index, String account, String prefix) throws VaultException, ServerErrorException {
		this.setOutputdatatype(OutputDataType.string_table);
		Parameters input = CommandUtil.dbuniqueParameters(dbname, index, account, prefix, this.getSearchoption());
		sendInternal(input, UInfoRequestType.DatabaseUnique);
		return this.outputData;
	}
	
	/**
	 * the internal method of retrieve list of DocumentFolders (each has fields of key/count)
	 * <p>
	 * note: this method is made private just because it is called internally by different parent methods ( documentlist, etc)
	 *       it is not recommended to call for outside, but you are free to call this method if you like
	 * @param dbname
	 * @param account
	 * @param group
	 * @param prefix
	 * @param fromDate	can be null, only used for index = invlink
	 * @param toDate	can be null, only used for index = invlink
	 * @param fields	can be null, only used for index = invlink
	 * @param matchdigits	0 if index != invlink
	 * @param pagenumber
	 * @param pagesize
	 * @param outputmax
	 * @param outputskip
	 * @return List of {@link DocumentFolder} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	private List<DocumentFolder> documentFoldersInternal(String dbname, String index, String account, String group, String prefix, String fromDate, String toDate, String fields, int matchdigits, int pagenumber, int pagesize, int outputmax, int outputskip) throws VaultException, ServerErrorException {
		// Repeats databaseInfoCheck without the empty-name check and adds the document-index and
		// account checks.
		List<Index> dbinfo = databaseInfo(dbname);
		
		if (dbinfo == null || dbinfo.size() == 0) {  
			throw new VaultException("failed to get index info from server for db[" + dbname + "]");
		}
		
		Index idx = IndexChecker.matchIndex(dbinfo, index);
		
		if (idx == null) {
			throw new VaultException("cannot verify the input index [" + index + "] from database [" + dbname + "]");	
		}
		
		// check index type
		if (!IndexChecker.isDocumentIndex(idx)) {
			throw new VaultException(String.format("it is not a document based index [database=%s, index=%s]", dbname, index));
		}
		
		if (IndexChecker.isAccountRequiredForSearch(idx)) {
			if (account == null || account.isEmpty()) {
				throw new VaultException(String.format("null or empty account number when searching index [database=%s, index=%s]", dbname, index));
			}
		}

		// date, fields and matchdigits options only apply to invlink index
		boolean invlink = IndexChecker.isInvlinkIndex(idx);
		
		// default 
		boolean exclusivelower = false;
		boolean exclusiveupper = false;
		boolean longupper = true;
		
		if (!invlink) {
			// clean dates as they are only for invlink
			fromDate = null;
			exclusivelower = false;
			
			toDate = null;
			exclusiveupper = false;
			longupper = false;
			
			// fields is null for non-invlink index
			fields = null;
			
			// matchdigits
			matchdigits = 0;
		}
		
		// setup search options
		SearchOption sop = CommandUtil.dbuniqueSetupOptions(fromDate, exclusivelower, toDate, exclusiveupper, longupper, fields, matchdigits, pagenumber, pagesize, outputmax, outputskip);
		this.setSearchoption(sop);
		
		List<List<String>> lls = this.databaseUnique(dbname, index, account, prefix);
		ResultStatus status = this.outputStatus();
		
		// group is passed to the parser with each folder's key and count.
		List<DocumentFolder> folderlist = CommandUtil.docfolderParser(lls, status, group);
		
		return folderlist;
	}

	/**
	 * retrieve a list of {@link DocumentFolder} specified with index
	 * @param dbname
	 * @param index  index name
	 * @param account : account number is required for most indexes, you can retrieve required array using accountlist (only for account based index) and use first element as account number, unless it is invlink index type
	 * @param group 
	 * @param folderKey
	 * @param pagenumber
	 * @param pagesize
	 * @param outputmax
	 * @param outputskip
	 * @return List of table of {@link DocumentFolder} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public List<DocumentFolder> documentFolders(String dbname, String index, String account, String group, String folderKey, int pagenumber, int pagesize, int outputmax, int outputskip) throws VaultException, ServerErrorException {
		super.resetInput();
		
		List<DocumentFolder> folderlist = null;
		
		String  fromDate = null;
		String  toDate = null;
		String  fields = null;
		// Passed for every index, but kept only for invlink; other indexes get 0.
		int matchdigits = 
				6; // can be dynamic but just a fixed value for internal usage
		
		folderlist = documentFoldersInternal(dbname, index, account, group, folderKey, fromDate, toDate, fields, matchdigits, pagenumber, pagesize, outputmax, outputskip);
		
		return folderlist;
	}
	
	/**
	 * retrieve document list in the folder from document folders
	 * @param dbname
     * @param index  index name
     * @param account : account number is required for most indexes, you can retrieve required array using accountlist (only for account based index) and use first element as account number, unless it is invlink index type
	 * @param group 
	 * @param folderKey
	 * @param pagenumber
	 * @param pagesize
	 * @return List of {@link Document} instances, or empty list if no found
	 * @throws VaultException
	 * @throws ServerErrorException
	 * @see #documentFolders(String, String, String, String, String, int, int, int, int)
	 * @see #documentList(String, String, String, String, String, String, int, int)
	 */
	public List<Document> documentListInFolder(String dbname, String index, String account, String group, String folderKey, int pagenumber, int pagesize) throws VaultException, ServerErrorException {
		// Partial reset so the EXACT option set below is not cleared before the search runs.
		super.resetInput();
		
		List<Document> doclist = null;
		
		String fromDate = null;
		String toDate = null;
		String fields = null;

		// change search mode to EXACT
		SearchOption sop = new SearchOption();
		sop.setSearchmode(SearchMode.EXACT);
		this.setSearchoption(sop);
		
		// index must not be null. "invlink" in any case goes to the date overload with the folder
		// key as the date.
		if ("invlink".compareToIgnoreCase(index) == 0) {
			doclist = this.documentList(dbname, account, folderKey, fromDate, toDate, fields, pagenumber, pagesize);
		} else {
			doclist = this.documentList(dbname, index, account, folderKey, fields, pagenumber, pagesize);
		}
		
		return doclist;
	}

	/**
	 * resolve document and send to the server spooling directory
	 * @param dbname  company name
	 * @param account
	 * @param date
	 * @param file	like bdmtd#.v
	 * @param pointer
	 * @return true only if server returns success status
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean documentResolve(String dbname, String account, String date, String file, String pointer) throws VaultException, ServerErrorException {
		this.setOutputdatatype(OutputDataType.string_table);
		Parameters input = CommandUtil.documentresolveParameters(dbname, account, date, file, pointer);
		sendInternal(input, UInfoRequestType.DatabaseResolve);
		// Always true when it returns, since sendInternal throws on any failed status.
		return true;
	}

	/**
	 * 
	 * @param dbname
	 * @param file
	 * @param pointer
	 * @return {@link DocumentInfo} has set of fields
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public DocumentInfo documentInfo(String dbname, String file, String pointer) throws VaultException, ServerErrorException {
		this.setOutputdatatype(OutputDataType.string_table);
		Parameters input = CommandUtil.documentinfoParameters(dbname, file, pointer);
		ResultStatus status = this.sendInternal(input, UInfoRequestType.StorageDocdata);
		DocumentInfo docinfo = CommandUtil.documentinfoParser(this.outputData, status, dbname, file, pointer);
		return docinfo;
	}
	
	/**
	 * render document from DIP by given {@link DocumentParameters} or {@link GUIDParameters} and {@link RenderOption}
	 * @param params
	 * @param outputstream
	 * @return true only if return 0 otherwise throws exception
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	private boolean renderInternal(Object params, OutputStream outputstream) throws VaultException, ServerErrorException  {
		if (params == null) {
			 throw new VaultException("null object of rendering parametes !");
		} 
		
		if(outputstream==null) {
			throw new VaultException("null object of OutputStream !");
		}
		
		// Set before the type check, so the stream stays registered even when the parameter type
		// is rejected.
		this.setOutputrenderstream(outputstream);
		
		DocumentParameters docparams = null;
		GUIDParameters guidparams = null;
		
		// Only DocumentParameters and GUIDParameters are accepted, so input is always built from
		// one of them below.
		if(params instanceof DocumentParameters) {
			docparams = (DocumentParameters) params;
		} else if(params instanceof GUIDParameters) {
			guidparams = (GUIDParameters) params;
		} else {
			throw new VaultException("unknown the object type of rendering parameters !");
		}
		
		// Binary output sends the rendered bytes to the registered stream instead of a string
		// table.
		this.setOutputdatatype(OutputDataType.binary);
		
		// Read from the field the public render methods set just before calling, so a null option
		// is passed on as null.
		RenderOption rop = this.getRenderoption();
		
		Parameters  input = null; 
		
		if(docparams!=null) {
			input = CommandUtil.renderParameters(docparams, rop);
		} else if(guidparams!=null) {
			input = CommandUtil.renderByGUIDParameters(guidparams.getDbname(), guidparams.getGUIDString(), guidparams.isIGUID(), rop);
		}
		
		sendInternal(input, UInfoRequestType.RenderTransform);
		return true;
	}
	
	/**
	 * render document from DIP by given {@link DocumentParameters} and {@link RenderOption}
	 * @param docparams
	 * @param options
	 * @param outputstream
	 * @return true only if return 0 othrewise throws exception
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean render(DocumentParameters docparams, RenderOption options, OutputStream outputstream) throws VaultException, ServerErrorException {
		// The options stay on the instance until Command.resetInput clears them.
		this.setRenderoption(options);
		return this.renderInternal(docparams, outputstream);
	}
	
	/**
	 * render document from DIP by given guid and {@link RenderOption}
	 * @param dbname
	 * @param guid
	 * @param options
	 * @param outputstream
	 * @return true only if return 0 otherwise throws exception
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean renderByGUID(String dbname, String guid, RenderOption options, OutputStream outputstream) throws VaultException, ServerErrorException {
		// false marks a GUID; renderByIGUID passes true for an IGUID.
		GUIDParameters guidparams = new GUIDParameters(dbname, guid, false);
		this.setRenderoption(options);
		return this.renderInternal(guidparams, outputstream);
	}
	
	/**
	 * render document from DIP by given iguid and {@link RenderOption}
	 * @param dbname
	 * @param iguid
	 * @param options
	 * @param outputstream
	 * @return true only if return 0 othrewiae throws exception
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean renderByIGUID(String dbname, String iguid, RenderOption options, OutputStream outputstream) throws VaultException, ServerErrorException {
		GUIDParameters guidparams = new GUIDParameters(dbname, iguid, true);
		this.setRenderoption(options);
		return this.renderInternal(guidparams, outputstream);
	}
	
	/**
	 * re print document (spooling to the server)
	 * @param dbname
	 * @param account
	 * @param date
	 * @param file	like bdmtd#.v
	 * @param pointer
	 * @param startpage starting from 1, not 0
	 * @param totalpages total pages
	 * @return true only if server returns success status
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean reprint(String dbname, String account, String date, String file, String pointer, int startpage, int totalpages) throws VaultException, ServerErrorException {
		// No output type is set here, so the type left by the previous request is used.
		Parameters input = CommandUtil.reprintParameters(dbname, account, date, file, pointer, startpage, totalpages);
		ResultStatus status = sendInternal(input, UInfoRequestType.RenderSpool);
		// sendInternal throws on a failed status, so this returns true whenever it returns.
		return (status != null) ? status.isSuccess() : false;
	}
	
	/**
	 * re print document by guid (spooling)
	 * @param dbname
	 * @param idstring
	 * @param startpage starting from 1, not 0
	 * @param totalpages total pages
	 * @return true only if server returns success status
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean reprintByGUID(String dbname, String idstring, int startpage, int totalpages) throws VaultException, ServerErrorException {
		// false selects GUID; reprintByIGUID passes true for IGUID.
		Parameters input = CommandUtil.reprintByGUIDParameters(dbname, idstring, false, startpage, totalpages);
		ResultStatus status = sendInternal(input, UInfoRequestType.RenderSpool);
		return (status != null) ? status.isSuccess() : false;
	}
	
	/**
	 * re print document by iguid (spooling)
	 * @param dbname
	 * @param idstring
	 * @param startpage starting from 1, not 0
	 * @param totalpages total pages
	 * @return true only if server returns success status
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean reprintByIGUID(String dbname, String idstring, int startpage, int totalpages) throws VaultException, ServerErrorException {
		Parameters input = CommandUtil.reprintByGUIDParameters(dbname, idstring, true, startpage, totalpages);
		ResultStatus status = sendInternal(input, UInfoRequestType.RenderSpool);
		return (status != null) ? status.isSuccess() : false;
	}
	
	/**
	 * ServerEcho command to Check server connection
	 * @return true only if server returns success status (0)
	 * @throws VaultException
	 * @throws ServerErrorException
	 */
	public boolean pingServer() throws VaultException, ServerErrorException {
		this.setOutputdatatype(OutputDataType.string_table);
		Parameters input = CommandUtil.serverechoParameters();
		ResultStatus status = sendInternal(input, UInfoRequestType.ServerEcho);
		
		// sendInternal throws on a failed status, so false is never returned. A failed echo
		// surfaces as ServerErrorException.
		if(status!=null && status.isSuccess()) {
			return true;
		}
		return false;
	}
}
