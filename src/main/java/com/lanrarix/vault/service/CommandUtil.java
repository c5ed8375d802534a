/*
 * Builds request parameter sets for a Vault server and turns its tabular replies, given as lists
 * of string rows, into model objects. Each *Parameters method fills a Parameters object with
 * "request.*" keys such as the function, database, index, account and options. The private
 * dbsearchConfigOption turns a SearchOption into mode, paging, field, range and output keys, and
 * renderOptions does the same for a RenderOption. Most parsers treat row 0 as titles, check every
 * row's width, find fixed columns by name or position and gather trailing columns into
 * custom-field maps. All methods are static, the class keeps no state, and every failure is
 * reported as a VaultException.
 */
package com.lanrarix.vault.service;

import com.g1.e2.vault.OutputFormat;
import com.g1.e2.vault.OutputModesHelper;
import com.g1.e2.vault.VaultException;
import com.g1.e2.vault.protocol.UConstants;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.Account;
import com.lanrarix.vault.model.Database;
import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentFolder;
import com.lanrarix.vault.model.DocumentInfo;
import com.lanrarix.vault.model.Index;
import com.lanrarix.vault.model.IndexChecker;
import com.lanrarix.vault.model.MinimumDocument;
import com.lanrarix.vault.model.option.DocumentParameters;
import com.lanrarix.vault.model.option.PDFSecurity;
import com.lanrarix.vault.model.option.RangeSearchOption;
import com.lanrarix.vault.model.option.RenderOption;
import com.lanrarix.vault.model.option.SearchMode;
import com.lanrarix.vault.model.option.SearchOption;
import com.lanrarix.vault.uinfo.Parameters;
import com.lanrarix.vault.uinfo.ResultStatus;
import com.lanrarix.vault.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Setup methods produce the SearchOption that the search and unique builders read, and parsers
 * take the row table and ResultStatus of a reply; apart from the nested calls shown here, no
 * method depends on another being called first.
 */
public class CommandUtil {

	/**
	 * Both values are 1-based and must be at least 1, so pageno 1 with pagesize 20 passes and
	 * pageno 0 fails. PAGENO is tested first, so when both are bad the message names PAGENO.
	 */
	public static void checkPageNo_PageSize(int pageno, int pagesize) throws VaultException {
		if(pageno <= 0)
			throw new VaultException("incorrect PAGENO value ["+pageno + "]");
		if(pagesize <= 0)
			throw new VaultException("incorrect PAGESIZE value ["+pagesize + "]");
	}
	
	/**
	 * Runs the document-search checks in order: index present, index is a document index according
	 * to IndexChecker, account given when the index needs one, then paging. The first failure
	 * throws, and dbname is used only inside the error messages.
	 */
	public static void checkParameters4Document(String dbname, Index index, String account, int pageno, int pagesize) throws VaultException {
		String msg = "";
		if(index == null){
			msg = String.format("null Index object [db=%s]!", dbname);
			throw new VaultException(msg);
		}
		
		String indexname = index.getIndexName();
		boolean documentindex = IndexChecker.isDocumentIndex(index);
		if(!documentindex){
			msg = String.format("the index is not a document index [db=%s, index=%s]!", dbname, indexname);
			throw new VaultException(msg);
		}
		
		// An empty account string is rejected the same way as null, but only for indexes that
		// IndexChecker reports as needing an account; otherwise the account is not looked at.
		boolean acctrequired = IndexChecker.isAccountRequiredForSearch(index);
		if(acctrequired){
			if(account == null || account.length()==0){
				msg = String.format("the index is ACCOUNT number prefixed, but the account is NULL or empty [db=%s, index=%s]!", dbname, indexname);
				throw new VaultException(msg);
			}
		}
		
		checkPageNo_PageSize(pageno, pagesize);
	}
	
	/**
	 * Runs the account-search checks: index present, index is a customer index according to
	 * IndexChecker, then paging. dbname appears only in messages.
	 */
	public static void checkParameters4Account(String dbname, Index index, int pageno, int pagesize) throws VaultException {
		String msg = "";
		if(index == null){
			msg = String.format("null Index object [db=%s]!", dbname);
			throw new VaultException(msg);
		}
		
		String indexname = index.getIndexName();
		boolean accountindex = IndexChecker.isCustomerIndex(index);
		if(!accountindex){
			msg = String.format("the index is not an account index [db=%s, index=%s]!", dbname, indexname);
			throw new VaultException(msg);
		}
		checkPageNo_PageSize(pageno, pagesize);
	}
	
	/**
	 * Returns the position in the title row of each requested name, and each must sit inside the
	 * first fixedcols columns. Example: titles [int.match, cust.account, int.pointer, name] with
	 * fixedcols 3 and names [int.match, int.pointer] give {int.match=0, int.pointer=2}. Asking for
	 * name fails because its position 3 is not below 3. The first bad name aborts the call, so no
	 * partial map is ever returned.
	 */
	public static Map<String, Integer> matchFixedTitleNameIndex(List<String> titles, int fixedcols, List<String> colnames) throws VaultException {
		if(titles == null || titles.isEmpty())
			throw new VaultException("null or empty titles");
		if(colnames == null || colnames.isEmpty())
			throw new VaultException("null or empty input column name list");
		
		// With fixedcols of zero or less this check passes, but every found name then fails the
		// position test below, since no index is below zero.
		if(titles.size() < fixedcols)
			throw new VaultException(String.format("title column number [%s] less than the fixed column number [%s]", titles.size(), fixedcols));
		
		HashMap<String, Integer> nameindexmap = new HashMap<String, Integer>();
		for(String cn : colnames){
			if(cn != null && !cn.isEmpty()) {
				boolean found = titles.contains(cn);
				if(found){
					// indexOf gives the first occurrence, so a title that appears twice maps to
					// its earliest position.
					int index = titles.indexOf(cn); // the column's place in the titles row
					nameindexmap.put(cn, index);
					if(index >= fixedcols)
						throw new VaultException(String.format("the index [%s] for column name [%s] is not less than fixed column number [%s]", index, cn, fixedcols));
				}else
					throw new VaultException(String.format("the column name [%s] is not contained inside the titles [%s]", cn, titles));
			}else
				throw new VaultException("null or empty input column element name");
		}
		
		return nameindexmap;
	}
	
	/**
	 * Only the function key is set; a database list request needs no other parameters.
	 */
	public static Parameters dblistParameters(){
		Parameters input = new Parameters();
		input.setKeyValue(UConstants.request.function, UConstants.operation.database.list);
		return input;
	}
	
	/**
	 * Builds one Database per row from cells 0 and 1. A null or empty table is an error here, not
	 * an empty result, and the two-column rule is tested on the first row.
	 */
	public static List<Database> dblistParser(List<List<String>> lls, ResultStatus status) throws VaultException {
		if(lls == null)
			throw new VaultException("null database list from Vault server");
		
		if(lls.isEmpty())
			throw new VaultException("empty database list from Vault server");
		List<Database> ld = new ArrayList<Database>();
		if(lls == null)
			return ld;
		if(lls.size() > 0){
			int cols = lls.get(0).size();
			if(cols != 2)
				throw new VaultException("wrong format columns [" + cols + "] for database list from Vault server");
		}
		for(List<String> ls : lls){
			ld.add(new Database(ls.get(0), ls.get(1)));
		}
		
		return ld;
	}
	
	/**
	 * dbname is passed through unchecked; a null or empty name goes into the request as given.
	 */
	public static Parameters dbinfoParameters(String dbname) throws VaultException {
		Parameters input = new Parameters();
		input.setKeyValue(UConstants.request.function, UConstants.operation.database.info);
		input.setKeyValue(UConstants.request.database, dbname);
		return input;
	}
	
	/**
	 * Each row becomes one Index, and the row layout rules belong to IndexChecker.parseIndex. A
	 * null or empty table throws, and the messages use the same wording as the database list
	 * parser.
	 */
	public static List<Index> dbinfoParser(List<List<String>> lls, ResultStatus status) throws VaultException {
		if(lls == null)
			throw new VaultException("null database list from Vault server");
		
		if(lls.isEmpty())
			throw new VaultException("empty database list from Vault server");
		List<Index> lidx = new ArrayList<Index>();
		if(lls == null)
			return lidx;
		for(List<String> ls : lls){
			lidx.add(IndexChecker.parseIndex(ls));
		}
		return lidx;
	}
	
	/**
	 * Returns null unless a date bound, a field list or a paging value is given, and with a null
	 * option dbsearchConfigOption falls back to a plain prefix search with no extras. Example:
	 * only fromDate given with exclusivelower true gives RANGE mode, lower set, excludelower 1 and
	 * no upper bound.
	 */
	public static SearchOption dbsearchSetupOptions(SearchOption savedoption,
			String fromDate, boolean exclusivelower,
			String toDate, boolean exclusiveupper, boolean longupper, 
			String fields, int pagenumber, int pagesize) throws VaultException{
		boolean bfrom = (fromDate != null && !fromDate.isEmpty());
		boolean bto = (toDate != null && !toDate.isEmpty());
		boolean bfields = (fields != null && !fields.isEmpty());
		// Paging counts as requested when either value is positive; the other one keeps the
		// SearchOption default.
		boolean bpaging = (pagesize > 0 || pagenumber > 0);
		
		SearchOption sop = null;
		if(bfrom || bto || bfields || bpaging){
			sop = new SearchOption();
			
			// Only the search mode is carried over from savedoption; its paging, fields and range
			// settings are not copied.
			if(savedoption != null){
				sop.setSearchmode(savedoption.getSearchmode());
			}
			
			if(pagenumber>0){
				sop.setPagenumber(pagenumber);
			}
			if(pagesize>0){
				sop.setPagesize(pagesize);
			}
			if(bfields){
				// The same string is stored as both the title list and the field list, so the
				// reply titles match the requested fields.
				sop.setTitleField(fields, fields);
			}
			// Any date bound forces RANGE mode, replacing the mode copied from savedoption.
			if(bfrom || bto){
				sop.setSearchmode(SearchMode.RANGE);
				
				RangeSearchOption rop = new RangeSearchOption();
				if(bfrom){
					rop.setLower(fromDate);
					rop.setExcludelower(exclusivelower? 1:0);
				}
				if(bto){
					rop.setUpper(toDate);
					rop.setExcludeupper(exclusiveupper? 1:0);
					// longupper is recorded only together with an upper bound, just as
					// excludeupper is.
					rop.setLongupper(longupper? 1:0);
				}
				
				sop.setRangesearchoption(rop);
			}
		}
		
		return sop;
	}
	
	/**
	 * With sop null the mode is PREFIX and searchkey is the only key added. EXACT and PREFIX send
	 * searchkey under request.exact or request.prefix. RANGE sends no key value and relies on the
	 * lower and upper keys set further down. Any other mode throws.
	 */
	private static void dbsearchConfigOption(Parameters input, String searchkey, SearchOption sop) throws VaultException{
		SearchMode searchmode = SearchMode.PREFIX;
		if(sop != null){
			searchmode = sop.getSearchmode();
		}
		if(searchmode == SearchMode.EXACT){
			input.setKeyValue("request.exact", searchkey);
		}else if(searchmode == SearchMode.PREFIX){
			input.setKeyValue("request.prefix", searchkey);
		}else if(searchmode == SearchMode.RANGE){
			// use the lower and upper key area
		}else{
			throw new VaultException("unknow search mode ["+searchmode.name()+"]");
		}
		
		if(sop != null){
			int pagesize = sop.getPagesize();
			int pagenumber = sop.getPageNumber();
			// The 1-based page number becomes a count of rows to skip. Example: pagesize 20 and
			// pagenumber 3 give max 20 and skip 40. Page 1 gives skip 0, so no skip key is sent.
			// Without a positive pagesize the page number is ignored.
			if(pagesize > 0){
				input.setKeyValue("request.max", pagesize);
				
				if(pagenumber > 0){
					int skip = (pagenumber-1) * pagesize;
					if(skip > 0){
						input.setKeyValue("request.skip", skip);
					}
				}
			}
			String titles = sop.getTitlestring();
			String fields = sop.getFieldstring();
			// Titles and fields are sent only as a pair, and only when both are non-empty.
			if(titles != null && (!titles.isEmpty()) && fields != null && (!fields.isEmpty())){
				input.setKeyValue("request.titles", titles);
				input.setKeyValue("request.fields", fields);
			}
			// Bounds are sent only in RANGE mode, and each exclusion or long flag only with its
			// own bound. A negative flag value is left out of the request.
			if(searchmode == SearchMode.RANGE){
				RangeSearchOption rsop = sop.getRangesearchoption();
				if(rsop != null){
					String lower = rsop.getLower();
					if(lower!=null && (!lower.isEmpty())){
						input.setKeyValue("request.lower", lower);
						int exlower = rsop.getExcludelower();
						if(exlower >= 0){
							input.setKeyValue("request.excludelower", exlower);
						}
					}
					String upper = rsop.getUpper();
					if(upper!=null && (!upper.isEmpty())){
						input.setKeyValue("request.upper", upper);
						int exupper = rsop.getExcludeupper();
						if(exupper >= 0){
							input.setKeyValue("request.excludeupper", exupper);
						}
						int lupper = rsop.getLongupper();
						if(lupper >= 0){
							input.setKeyValue("request.longupper", lupper);
						}
					}
				}
			}
			// These three keys are sent only when positive. In this class only
			// dbuniqueSetupOptions sets them, so a search built from dbsearchSetupOptions leaves
			// them out.
			int matchdigits = sop.getMatchdigits();
			if(matchdigits > 0){
				input.setKeyValue("request.digits", matchdigits);
			}
			
			int outputmax = sop.getOutputmax();
			int outputskip = sop.getOutputskip();
			if(outputmax > 0){
				input.setKeyValue("request.outputmax", outputmax);
			}
			if(outputskip > 0){
				input.setKeyValue("request.outputskip", outputskip);
			}
		}
	}
	
	/**
	 * account goes out as request.under only when accountrequired is true, and then it must be
	 * non-empty; otherwise it is ignored. The key, mode, paging, fields and range come from
	 * dbsearchConfigOption.
	 */
	public static Parameters dbsearchParameters(String dbname, String index, String account, boolean accountrequired, 
			String searchkey, SearchOption option) throws VaultException {
		Parameters input = new Parameters();

		input.setKeyValue("request.function", "database.search");
		input.setKeyValue("request.database", dbname);
		input.setKeyValue("request.index", index);
		if(accountrequired){
			if(account == null || account.isEmpty())
				throw new VaultException("null or empty Account number");
			input.setKeyValue("request.under", account);
		}
		
		dbsearchConfigOption(input, searchkey, option);
		
		return input;
	}
	
	/**
	 * Row 0 holds titles. The first fixedcols columns (a count from status, at least 3) must
	 * include int.match, cust.account and int.pointer; the rest are custom fields.
	 * customfieldnames is an output list: it is cleared, then filled with the custom titles in
	 * order. Each data row becomes an Account of match, account and pointer plus a map from custom
	 * title to cell.
	 */
	public static List<Account> dbsearchAccountParser(List<List<String>> lls, ResultStatus status, List<String> customfieldnames) throws VaultException{
		if(customfieldnames == null)
			throw new VaultException("null pointer of customFieldNames in CommandUtil.dbsearchAccountParser()");
		
		final int LEAST_FIXED_COLUMNS = 3;
		final String FIXED_MATCH = "int.match";
		final String FIXED_ACCOUNT = "cust.account";
		final String FIXED_POINTER = "int.pointer";
		
		List<Account> acctlist = new ArrayList<Account>();
		if(lls == null || lls.isEmpty())
			return acctlist;
		
		List<String> titles = lls.get(0);
		int fixedcols = status.getFixedcolumns();
		if(fixedcols < LEAST_FIXED_COLUMNS)
			throw new VaultException(String.format("too less fixed columns[%s], should be at least %s", fixedcols, LEAST_FIXED_COLUMNS));
		int titlesize = titles.size();
		if(titlesize < fixedcols)
			throw new VaultException(String.format("title row column number [%s] less than fixed column number [%s]", titlesize, fixedcols));
		
		List<String> colnames = new ArrayList<String>();
		// Clearing the caller's list means it reflects only this reply, even when the same list is
		// passed in again.
		customfieldnames.clear();
		for(int i=fixedcols; i<titlesize; i++){
			colnames.add(titles.get(i));
			customfieldnames.add(titles.get(i));	
		}
		int colsize = colnames.size();
		if((fixedcols+colsize) != titlesize)
			throw new VaultException(String.format("fixed columns [%s] + configured columns [%s] not equal to title columns [%s]", fixedcols, colsize, titlesize));
		List<String> inputcolnames = new ArrayList<String>(Arrays.asList(FIXED_MATCH, FIXED_ACCOUNT, FIXED_POINTER));
		Map<String, Integer> colnameindexmap = null;
		// The rethrow keeps only the message of the matching error, not its stack.
		try{
			colnameindexmap = matchFixedTitleNameIndex(titles, fixedcols, inputcolnames);
		}catch(VaultException ex){
			throw new VaultException(ex.getMessage());
		}
		if(colnameindexmap == null)
			throw new VaultException("failed to get colum name index map from title row");
		// A reply with only a title row gives an empty list. The titles are still checked first,
		// so a malformed title row fails even when no data follows.
		if(lls.size() <= 1)
			return acctlist;
		int indexmatch = colnameindexmap.get(FIXED_MATCH);
		int indexacct = colnameindexmap.get(FIXED_ACCOUNT);
		int indexpointer = colnameindexmap.get(FIXED_POINTER);
		int count = 0;
		// count only marks the first row so it can be skipped; it is not a running total.
		for(List<String> ll : lls){
			if(count == 0){ // skip the titles row
				count = count + 1;
				continue;
			}
			// Each data row must be exactly as wide as the title row, and one bad row fails the
			// whole parse, so no partial list is returned.
			if(ll.size() != titlesize)
				throw new VaultException(String.format("data row column number [%s] not equal to title row column number [%s]", ll.size(), titlesize));
			HashMap<String,String> values = new HashMap<String,String>();
			int i = 0;
			for(String cn : colnames){
				// The custom cell at fixedcols+i pairs with the title at the same position.
				// Example: fixedcols 3 with custom titles name and city reads name from cell 3 and
				// city from cell 4. If a custom title appears twice, the later cell wins in the
				// map.
				values.put(cn, ll.get(fixedcols+i)); // get the column data
				i++;
			}
			acctlist.add(new Account(ll.get(indexmatch), ll.get(indexacct), ll.get(indexpointer), values));
		}
		
		return acctlist;
	}
	
	/**
	 * Document counterpart of the account parser. All nine fixed names must sit inside the first
	 * fixedcols columns, and since distinct names need distinct positions, fixedcols must be at
	 * least 9. Unlike the account parser, customfieldnames is appended to without being cleared
	 * first.
	 */
	public static List<Document> dbsearchDocumentParser(List<List<String>> lls, ResultStatus status, List<String> customfieldnames) throws VaultException{
		if(customfieldnames == null)
			throw new VaultException("null pointer of customFieldNames in CommandUtil.dbsearchDocumentParser()");
		
		final String FIXED_MATCH = "int.match";
		final String FIXED_ACCOUNT = "doc.account";
		final String FIXED_DATE = "doc.date";
		final String FIXED_FILE = "int.file";
		final String FIXED_POINTER = "int.pointer";
		final String FIXED_PAGE = "doc.pages";
		final String FIXED_MODES = "int.modes";
		final String FIXED_FORMAT = "profile.format";
		final String FIXED_TYPE = "doc.type";
		
		List<Document> doclist = new ArrayList<Document>();
		if(lls == null || lls.isEmpty())
			return doclist;
		
		List<String> titles = lls.get(0);
		int fixedcols = status.getFixedcolumns();
		int titlesize = titles.size();
		if(titlesize < fixedcols)
			throw new VaultException(String.format("title row column number [%s] less than fixed column number [%s]", titlesize, fixedcols));
		
		List<String> colnames = new ArrayList<String>();
		for(int i=fixedcols; i<titlesize; i++){
			colnames.add(titles.get(i));
			customfieldnames.add(titles.get(i));
		}
		if((fixedcols+colnames.size()) != titlesize)
			throw new VaultException(String.format("fixed columns [%s] + configured columns [%s] not equal to title columns [%s]", fixedcols, colnames.size(), titlesize));
		
		List<String> inputcolnames = new ArrayList<String>(Arrays.asList(FIXED_MATCH, FIXED_ACCOUNT, FIXED_DATE, FIXED_FILE, FIXED_POINTER, FIXED_PAGE, FIXED_MODES, FIXED_FORMAT, FIXED_TYPE));
		// This lookup is not wrapped, so its error message reaches the caller unchanged.
		Map<String, Integer> colnameindexmap = matchFixedTitleNameIndex(titles, fixedcols, inputcolnames);
		int count = 0;
		for(List<String> ll : lls){
			if(count == 0){ // skip the titles row
				count = count + 1;
				continue;
			}
			if(ll.size() != titlesize)
				throw new VaultException(String.format("data row column number [%s] not equal to title row column number [%s]", ll.size(), titlesize));
			HashMap<String,String> values = new HashMap<String,String>();
			int i = 0;
			for(String cn : colnames){
				values.put(cn, ll.get(fixedcols+i)); // get the column data
				i++;
			}
			
			// These positions come from the title row, so they are the same for every data row.
			int indexmatch = colnameindexmap.get(FIXED_MATCH);
			int indexaccount = colnameindexmap.get(FIXED_ACCOUNT);
			int indexdate = colnameindexmap.get(FIXED_DATE);
			int indexfile = colnameindexmap.get(FIXED_FILE);
			int indexpointer = colnameindexmap.get(FIXED_POINTER);
			int indexpage = colnameindexmap.get(FIXED_PAGE);
			int indexmodes = colnameindexmap.get(FIXED_MODES);
			int indexformat = colnameindexmap.get(FIXED_FORMAT);
			int indextype = colnameindexmap.get(FIXED_TYPE);
			
			// Page count and modes must be decimal integers; a non-numeric or empty cell aborts
			// the parse, and the message quotes the cell.
			int pages = 0;
			int modes = 0;
			String ss = "";
			try{
				ss = ll.get(indexpage);
				pages = Integer.parseInt(ss); 
			}catch(Exception ex){
				throw new VaultException("failed to get document page count from [" + ss +"]");
			}
			try{
				ss = ll.get(indexmodes);
				modes = Integer.parseInt(ss); 
			}catch(Exception ex){
				throw new VaultException("failed to get document modes from [" + ss +"]"); 
			}
			doclist.add(new Document(ll.get(indexmatch), ll.get(indexaccount), ll.get(indexdate), ll.get(indexfile), 
					ll.get(indexpointer), pages, modes, ll.get(indexformat), ll.get(indextype), values));
		}
		
		return doclist;
	}
	
	// method search minimum document parameters generate
	public static Parameters minimumDocumentParameters(String dbname, String index, String searchkey, String account, boolean accountRequired, SearchOption sop) throws VaultException {
		// Puts the extra field list into ";a;b" form so it can be appended to the fixed filter.
		// Example: "name;city;" becomes "name;city", then ";name;city", giving the filter
		// "int.match;int.file;int.pointer;name;city". A fields value of just ";" becomes empty and
		// adds nothing.
		String fields = (sop!=null) ? sop.getFieldstring() : null;
		if(fields != null && (!fields.isEmpty())) {
			if(fields.endsWith(";")) {
				fields = fields.substring(0, (fields.length()-1));
			}
			if(!fields.isEmpty()) {
				if(!fields.startsWith(";")){
					fields = ";" + fields;
				}
			}
		}
		
		String filter = "int.match;int.file;int.pointer";
		if(fields != null && (!fields.isEmpty()))
			filter = filter + fields;
		// The filter is written back into the caller's SearchOption, so dbsearchConfigOption sends
		// the same titles and fields again, and the change to the option stays after this call.
		if(sop!=null)
			sop.setTitleField(filter, filter);
		
		Parameters input = new Parameters();

		input.setKeyValue("request.function", "database.search");
		input.setKeyValue("request.database", dbname);
		input.setKeyValue("request.index", index);
		if(accountRequired){
			if(account == null || (account.isEmpty()))
				throw new VaultException("null or empty Account number");
			input.setKeyValue("request.under", account);
		}
		// request.prefix is set here for every mode. With sop null, dbsearchConfigOption sets it
		// again with the same key, and with EXACT it adds request.exact as well.
		input.setKeyValue("request.prefix", searchkey);
		input.setKeyValue("request.titles", filter);
		input.setKeyValue("request.fields", filter);
		
		dbsearchConfigOption(input, searchkey, sop);
		
		return input;
	}
	
	// parser of minimum document search result: match, file and pointer columns
	public static List<MinimumDocument> minimumDocumentParser(List<List<String>> lls, ResultStatus status, String dbname, String account, boolean accountRequired) throws VaultException{
		
		// Reads match, file and pointer from positions 0, 1 and 2, not by title name, and ignores
		// any further columns. dbname and, when required, account are copied into every
		// MinimumDocument.
		List<MinimumDocument> mindoclist = new ArrayList<MinimumDocument>();
		if(lls == null || lls.isEmpty())
			return mindoclist;
		
		List<String> titles = lls.get(0);
		int fixedcols = status.getFixedcolumns();
		int titlesize = titles.size();
		if(titlesize < fixedcols)
			throw new VaultException(String.format("title row column number [%s] less than fixed column number [%s]", titlesize, fixedcols));
		
		// leading columns of the result: match, file, pointer
		int indexmatch = 0;
		// These positions follow the filter order that minimumDocumentParameters puts at the head
		// of its request: int.match, int.file, int.pointer.
		int indexfile = 1;
		int indexpointer = 2;
		
		// A reply needs at least three title columns whatever fixedcols says, since the three
		// leading positions are read unconditionally.
		int mincolcount = 3; 
		if(titlesize < mincolcount)
			throw new VaultException(String.format("title row column number [%s] less than minimum column number [%s]", titlesize, mincolcount));

		if(!accountRequired) // account set to null when it is not required
			account = null;
		int count = 0;
		for(List<String> ll : lls){
			if(count == 0){ // skip the titles row
				count = count + 1;
				continue;
			}
			if(ll.size() != titlesize)
				throw new VaultException(String.format("data row column number [%s] not equal to title row column number [%s]", ll.size(), titlesize));
			
			
			mindoclist.add(new MinimumDocument(dbname, ll.get(indexmatch), account, ll.get(indexfile), ll.get(indexpointer)));
		}
		
		return mindoclist;
	}
	
	/**
	 * Builds Document objects from the three leading positions plus the custom columns after them.
	 * Cell 0 is passed as both the first and the third constructor argument, the given account
	 * fills the second, and page, mode, format and type arguments are null.
	 */
	public static List<Document> minimumDocumentParser2(List<List<String>> lls, ResultStatus status, String account) throws VaultException{
		List<Document> doclist = new ArrayList<Document>();
		if(lls == null || lls.isEmpty())
			return doclist;
		
		List<String> titles = lls.get(0);
		int fixedcols = status.getFixedcolumns();
		int titlesize = titles.size();
		if(titlesize < fixedcols)
			throw new VaultException(String.format("title row column number [%s] less than fixed column number [%s]", titlesize, fixedcols));
		
		// leading columns of the result, followed by the custom fields
		int indexdate = 0;
		int indexfile = 1;
		int indexpointer = 2;
		
		int mincolcount = 3; 
		if(titlesize < mincolcount)
			throw new VaultException(String.format("title row column number [%s] less than minimum column number [%s]", titlesize, mincolcount));
		
		List<String> colnames = new ArrayList<String>();
		if(colnames != null){
			// Custom field names are the titles from position 3 onward; a three-column reply gives
			// an empty map for every row.
			for(int i=mincolcount; i<titlesize; i++){
				colnames.add(titles.get(i));
			}
		}
		
		int count = 0;
		for(List<String> ll : lls){
			if(count == 0){ // skip the titles row
				count = count + 1;
				continue;
			}
			if(ll.size() != titlesize)
				throw new VaultException(String.format("data row column number [%s] not equal to title row column number [%s]", ll.size(), titlesize));
			
			HashMap<String,String> values = null;
			if(colnames != null){
				if(ll.size() != mincolcount+colnames.size())
					throw new VaultException(String.format("data row column number [%s] not equal to (minimum-col-count[%s] + column-name count[%s])", 
							ll.size(), mincolcount, colnames.size()));
				
				values = new HashMap<String,String>();
				int i = 0;
				for(String cn : colnames){
					// The custom cell at position 3+i pairs with the title at the same position; a
					// repeated title keeps its later value.
					values.put(cn, ll.get(mincolcount+i)); // get the column data
					i++;
				}
			}
			
			doclist.add(new Document(ll.get(indexdate), account, ll.get(indexdate), ll.get(indexfile), ll.get(indexpointer), 
					null, null, null, null, values));
		}
		
		return doclist;
	}
	
	/**
	 * Unlike dbsearchSetupOptions, this always returns an option, in PREFIX mode, so the unique
	 * request sends the prefix key. The range values are stored as given, including null, and the
	 * three flags become 1 or 0. Paging, match digits and output limits are stored only when
	 * positive.
	 */
	public static SearchOption dbuniqueSetupOptions(String fromDate, boolean exclusivelower,
			String toDate, boolean exclusiveupper, boolean longupper, 
			String fields, int matchdigits, int pagenumber, 
			int pagesize, int outputmax, int outputskip) throws VaultException{
		SearchOption sop = new SearchOption();
		sop.setSearchmode(SearchMode.PREFIX); // force to use PREFIX mode for unique command
		if(pagenumber > 0)
			sop.setPagenumber(pagenumber);
		if(pagesize > 0)
			sop.setPagesize(pagesize);
		RangeSearchOption range = new RangeSearchOption();
		range.setLower(fromDate);
		range.setUpper(toDate);
		range.setExcludelower(exclusivelower? 1:0);
		range.setExcludeupper(exclusiveupper? 1:0);
		range.setLongupper(longupper? 1:0);
		sop.setRangesearchoption(range);
		if(fields != null && (!fields.isEmpty())){
			sop.setTitleField(fields, fields);
		}
		if(matchdigits > 0)
			sop.setMatchdigits(matchdigits);
		if(outputmax > 0)
			sop.setOutputmax(outputmax);
		if(outputskip > 0)
			sop.setOutputskip(outputskip);
		
		return sop;
	}
	
	/**
	 * Builds a database.unique request. account is set as request.under without the non-empty
	 * check that dbsearchParameters applies. Prefix, paging, fields and output keys come from
	 * dbsearchConfigOption.
	 */
	public static Parameters dbuniqueParameters(String dbname, String index, String account, 
			String prefix, SearchOption option) throws VaultException{
		Parameters input = new Parameters();

		input.setKeyValue("request.function", "database.unique");
		input.setKeyValue("request.database", dbname);
		input.setKeyValue("request.index", index);
		input.setKeyValue("request.under", account);
		
		dbsearchConfigOption(input, prefix, option);
		
		dbsearchConfigOption(input, prefix, option);
		
		return input;
	}
	
	/**
	 * Each row must have exactly two cells, a key and an integer count. For group "month" (any
	 * case) the key is split by DateUtil.parseYYYYMM, folderkey is year+month and value is null.
	 * For "all" the key becomes both value and folderkey, and year and month are null. An unknown
	 * group throws on the first row, but an empty table returns an empty list without checking the
	 * group.
	 */
	public static List<DocumentFolder> docfolderParser(List<List<String>> lls, ResultStatus status, String group) throws VaultException{
		final int TABLE_COLUMNS = 2;
		
		List<DocumentFolder> folderlist = new ArrayList<DocumentFolder>();
		if(lls == null || lls.isEmpty())
			return folderlist;
		for(List<String> ll : lls){
			if(ll.size() != TABLE_COLUMNS)
				throw new VaultException(String.format("data row column number [%s] not equal to table column number [%s]", ll.size(), TABLE_COLUMNS));
			
			int indexkey = 0;
			int indexcount = 1;
			
			int count = 0;
			String ss = "";
			String key = ll.get(indexkey);
			try{
				ss = ll.get(indexcount);
				// A count that is not a decimal integer aborts the whole parse, and the message
				// quotes the cell.
				count = Integer.parseInt(ss); 
			}catch(Exception ex){
				throw new VaultException("failed to get DocumentFolder count from [" + ss +"]");
			}
			String year = "";
			String month = "";
			String value = "";
			String folderkey = "";
			if("month".equalsIgnoreCase(group)){
				List<String> ym = null;
				try{ 
					ym = DateUtil.parseYYYYMM(key);
				}catch(VaultAPIException ex){
					// The parse error is passed on as a VaultException that carries only its
					// message text.
					throw new VaultException(ex.getErrorMessage());
				}
				year = ym.get(0);
				month = ym.get(1);
				value = null;
				folderkey = year+month;
			}else if("all".equalsIgnoreCase(group)){
				year = null;
				month = null;
				value = key;
				folderkey = key;
			}else
				throw new VaultException("unknow group ["+group+"]");
			
			folderlist.add(new DocumentFolder(year, month, value, folderkey, count));
		}
		
		return folderlist;
	}
	
	/**
	 * Builds a database.resolve request, with the file pointer sent under request.offset. None of
	 * the arguments are checked here.
	 */
	public static Parameters documentresolveParameters(String dbname, String account, String date, 
			 String file, String pointer) throws VaultException {
		Parameters input = new Parameters();

		input.setKeyValue("request.function", "database.resolve");
		input.setKeyValue("request.database", dbname);
		
		input.setKeyValue("request.account", account);
		input.setKeyValue("request.date", date);
		input.setKeyValue("request.file", file);
		input.setKeyValue("request.offset", pointer);		
		
		return input;
	}
	
	/**
	 * Builds a storage.docdata request from only the file and its pointer, sent as request.offset.
	 */
	public static Parameters documentinfoParameters(String dbname, String file, String pointer) throws VaultException{
		Parameters input = new Parameters();

		input.setKeyValue("request.function", "storage.docdata");
		
		input.setKeyValue("request.file", file);
		input.setKeyValue("request.offset", pointer);		
		
		return input;
	}
	
	/**
	 * Each row is a key plus three values. Known keys, matched in any letter case, go to
	 * DocumentInfo setters, and most use only the first value. A "section" row gives name,
	 * starting page and depth from the three values. Unknown keys go to the custom map as key to
	 * first value. After the loop the section count must match the section rows, and the mode bits
	 * become output format flags.
	 */
	public static DocumentInfo documentinfoParser(List<List<String>> lls, ResultStatus status, String dbname, String file, String pointer) throws VaultException{
		final int FIXED_COLS = 4;
		final String FIXED_ACCT = UConstants.document.account;
		final String FIXED_DATE = UConstants.document.date;
		final String FIXED_NAME = UConstants.document.name;
		final String FIXED_ADDR = UConstants.document.address;
		final String FIXED_INV = UConstants.document.invoice;
		final String FIXED_PAGES = UConstants.document.pages;
		final String FIXED_TYPE = UConstants.document.type;
		final String FIXED_FMT = UConstants.profile.format;
		final String FIXED_PROF = UConstants.internal.profile;
		final String FIXED_RES = UConstants.internal.resource;
		final String FIXED_MODES = UConstants.internal.modes;
		final String FIXED_SECS = UConstants.document.sections;
		final String FIXED_SEC = "section";
		final String FIXED_GUID = UConstants.document.docMasterID;
		final String FIXED_IGUID = "docInstanceID";
		// Only these six format names can be reported; each starts false and is set true below
		// when the document's modes include it.
		HashMap<String, Boolean> outputModes = new HashMap<String, Boolean>() {{
		    put("GIF",Boolean.FALSE);
		    put("PDF",Boolean.FALSE);
		    put("PNG",Boolean.FALSE);
		    put("TIFF",Boolean.FALSE);
		    put("BMP",Boolean.FALSE);
		    put("TEXT",Boolean.FALSE);
		}};
		
		String msg0 = String.format("[db=%s, file=%s, pointer=%s]", dbname, file, pointer);
		String msg = "";
		if(lls == null){
			msg = String.format("null document info list from Vault server " + msg0);
			throw new VaultException(msg);
		}
		
		if(lls.isEmpty()){
			msg = String.format("empty document info list from Vault server " + msg0);
			throw new VaultException(msg);
		}
		
		// The four-column rule is checked on the first row here and again on every row inside the
		// loop.
		if(lls != null && lls.size() > 0){
			int cols = lls.get(0).size();
			if(cols != FIXED_COLS){
				msg = String.format("wrong format columns [%s, should be %s for document info list from Vault server "+msg0, cols, FIXED_COLS);
				throw new VaultException(msg);
			}
				
		}
		HashMap<String,String> custom = new HashMap<String, String>();
		List<com.lanrarix.vault.model.DocumentInfo.DocumentSection> sections = new ArrayList<com.lanrarix.vault.model.DocumentInfo.DocumentSection>();
		com.lanrarix.vault.model.DocumentInfo docinfo = new com.lanrarix.vault.model.DocumentInfo();
		// val is reused for every integer that gets parsed: pages, modes and the section count.
		int val = -1;
		docinfo.setDatabasename(dbname);
		if(lls != null){
			for(List<String> ls : lls){
				if(ls.size() != FIXED_COLS){
					msg = String.format("wrong format columns [%s, should be %s] for document info list from Vault server"+msg0, ls.size(), FIXED_COLS);
					throw new VaultException(msg);
				}
				
				String key = ls.get(0);
				String v1 = ls.get(1);
				String v2 = ls.get(2);
				String v3 = ls.get(3);
				
				if(FIXED_ACCT.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentAccount(v1);
					continue;
				}
				if(FIXED_DATE.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentDate(v1);
					continue;
				}
				if(FIXED_NAME.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentName(v1);
					continue;
				}
				if(FIXED_ADDR.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentAddress(v1);
					continue;
				}
				if(FIXED_INV.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentInvoice(v1);
					continue;
				}
				if(FIXED_PAGES.compareToIgnoreCase(key) == 0){
					try{
						// PAGES, MODES and SECTIONS all need a decimal integer in the first value,
						// and each failure message includes the whole row.
						val = Integer.parseInt(v1);
					}catch(Exception ex){
						msg = String.format("failed to get PAGES from [%s], "+msg0, ls);
						throw new VaultException(msg);
					}
					
					docinfo.setPagecount(val);
					continue;
				}
				if(FIXED_TYPE.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentType(v1);
					continue;
				}
				if(FIXED_FMT.compareToIgnoreCase(key) == 0){
					docinfo.setFormat(v1);
					continue;
				}
				if(FIXED_PROF.compareToIgnoreCase(key) == 0){
					docinfo.setProfile(v1);
					continue;
				}
				if(FIXED_RES.compareToIgnoreCase(key) == 0){
					docinfo.setResource(v1);
					continue;
				}
				if(FIXED_MODES.compareToIgnoreCase(key) == 0){
					try{
						val = Integer.parseInt(v1);
					}catch(Exception ex){
						msg = String.format("failed to get MODES from [%s], "+msg0, ls);
						throw new VaultException(msg);
					}
					
					docinfo.setDocumentModes(val);
					continue;
				}
				if(FIXED_SECS.compareToIgnoreCase(key) == 0){
					try{
						val = Integer.parseInt(v1);
					}catch(Exception ex){
						msg = String.format("failed to get SECTION count from [%s], "+msg0, ls);
						throw new VaultException(msg);
					}
					
					docinfo.setDocumentSections(val);
					continue;
				}
				if(FIXED_SEC.compareToIgnoreCase(key) == 0){
					int startingpage = -1;
					int depth = -1;
					try{
						// Starting page and depth must both parse; a failure in either one aborts
						// the parse with a single message.
						startingpage = Integer.parseInt(v2);
						depth = Integer.parseInt(v3);
					}catch(Exception ex){
						msg = String.format("failed to get STARTING-PAGE or DEPTH from [%s], "+msg0, ls);
						throw new VaultException(msg);
					}
					
					DocumentInfo.DocumentSection section = new DocumentInfo.DocumentSection(v1, startingpage, depth);
					sections.add(section);
					continue;
				}
				if(FIXED_GUID.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentGUID(v1);
					continue;
				}
				if(FIXED_IGUID.compareToIgnoreCase(key) == 0){
					docinfo.setDocumentInstanceID(v1);
					continue;
				}
				
				// A custom key that appears twice keeps the value from its later row.
				custom.put(key, v1);
			} // end of for-loop
		}
		
		// Example: a sections row of 2 with only one section row throws. A reply with no section
		// rows passes only when getDocumentSections returns 0.
		int seccount = docinfo.getDocumentSections();
		int secsize = sections.size();
		if(seccount != secsize){
			msg = String.format("the section number [%s] doesn't match the real section size [%s], "+msg0, seccount, secsize);
			throw new VaultException(msg);
		}
		docinfo.setSections(sections);
		
		// set output modes based on DocumentModes of docinfo
		Set<OutputFormat> outputfmts = OutputModesHelper.outputFormatsFromModes(docinfo.getDocumentModes());
		// Formats are looked up by exact name, so a format whose name differs from the six keys,
		// even only in letter case, stays unreported.
		for(OutputFormat fmt : outputfmts){
			String name = fmt.getName();
			Boolean vv = outputModes.get(fmt.getName());
			if(vv == null){
				// not showing up in the fixed outputModes
			}else{
				outputModes.put(name, Boolean.TRUE); // set this mode true-available
			}
		}
		docinfo.setOutputModes(outputModes);
		
		docinfo.setCustom(custom);
		
		docinfo.setFileName(file);
		docinfo.setFilePointer(pointer);
		
		return docinfo;
	}
	
	/**
	 * Writes render keys from the option. The output mode must be 0 or more. Background, start
	 * page and page count are always sent; resolution and orientation when 0 or more; cpix, cpiy
	 * and size only when positive. The four PDF security keys are sent when a PDFSecurity is
	 * present.
	 */
	public static void renderOptions(Parameters input, RenderOption rop) throws VaultException {
		if(input == null)
			throw new VaultException("null object of Parameters");
		
		if(rop == null)
			throw new VaultException("render option isn't setup yet!");
		
		int output = rop.getOutputmode();
		if(output < 0)
			throw new VaultException("output mode isn't setup yet !");
		input.setKeyValue("request.output", output);
		
		input.setKeyValue("request.background", rop.getBackground());
		
		int pagestart = rop.getPagestart();
		int pagecount = rop.getPagecount();
		input.setKeyValue("request.page", pagestart);
		input.setKeyValue("request.pagecount", pagecount);
		
		int rez = rop.getResolution();
		if(rez>=0)
			input.setKeyValue("request.resolution", rez);
		
		int ori = rop.getOrientation();
		if(ori>=0)
			input.setKeyValue("request.orientation", ori);
		
		int cpix = rop.getCpix();
		if(cpix>0)
			input.setKeyValue("request.cpix", cpix);
		int cpiy = rop.getCpiy();
		if(cpiy>0)
			input.setKeyValue("request.cpiy", cpiy);
		
		int size = rop.getRequestsize();
		if(size > 0)
			input.setKeyValue("request.size", size);
		
		PDFSecurity pdfsec = rop.getPDFSecurity();
		if(pdfsec!=null){
			input.setKeyValue("request.pdfsecuritymode", pdfsec.getMode());
			input.setKeyValue("request.pdfuserpassword", pdfsec.getUserpassword());
			input.setKeyValue("request.pdfownerpassword", pdfsec.getOwnerpassword());
			input.setKeyValue("request.pdfpermission", pdfsec.getPermission());
		}
		String textencoding = rop.getTextEncoding();
		// A text encoding is sent only for output mode 9, and it falls back to UTF-8 when it is
		// null or blank.
		if(output == 9){
			if(textencoding == null || (textencoding.trim().isEmpty()))
				textencoding = "UTF-8";
			input.setKeyValue("request.textencoding", textencoding);
		}
	}
	
	/**
	 * Builds a render.transform request from document coordinates. The five values must all be
	 * non-empty and are checked in the order database, account, date, file, pointer, so only the
	 * first missing one is reported. renderOptions then adds the output keys.
	 */
	public static Parameters renderParameters(DocumentParameters docparams, 
			RenderOption options) throws VaultException{
		if(docparams == null)
			throw new VaultException("null object of DocumentParameters");
		String dbname = docparams.getDbname();
		String account = docparams.getAccount();
		String date = docparams.getDate();
		String file = docparams.getFilename();
		String pointer = docparams.getFilepointer();
		
		if(dbname == null || dbname.isEmpty()){
			throw new VaultException("null or empty database name");
		}
		if(account == null || account.isEmpty()){
			throw new VaultException("null or empty account number");
		}
		if(date == null || date.isEmpty()){
			throw new VaultException("null or empty date string");
		}
		if(file == null || file.isEmpty()){
			throw new VaultException("null or empty file name");
		}
		if(pointer == null || pointer.isEmpty()){
			throw new VaultException("null or empty file pointer");
		}
		
		Parameters input = new Parameters();
		 
		input.setKeyValue("request.function", "render.transform");
		input.setKeyValue("request.database", dbname);
		
		input.setKeyValue("request.account", account);
		input.setKeyValue("request.date", date);
		input.setKeyValue("request.file", file);
		input.setKeyValue("request.offset", pointer);

		renderOptions(input, options);
		
		return input;
	}
	
	//method rendering parameters generation, only one of guid/iguid used
	public static Parameters renderByGUIDParameters(String dbname, String guidstring, 
			boolean isiguidstring, RenderOption options) throws VaultException{
		// Sends guidstring as request.guid, or as request.iguid when the flag is true, never both.
		// dbname and guidstring are not checked, but renderOptions still rejects a missing option
		// or output mode.
		Parameters input = new Parameters();
		input.setKeyValue("request.function", "render.transform");
		input.setKeyValue("request.database", dbname);
		
		if(isiguidstring==false){
			input.setKeyValue("request.guid", guidstring); // guid string
		}else{
			input.setKeyValue("request.iguid", guidstring); // iguid string
		}

		renderOptions(input, options);

		return input;
	}
	
	public static Parameters reprintParameters(String dbname, String account, String date, 
			String file, String pointer, int startpage, int totalpages) throws VaultException {
		
		Parameters input = new Parameters();
		 
		// The output is fixed to the REPRINT format value, and the page start and count are sent
		// as given, with no range check.
		input.setKeyValue("request.function", "render.spool"); // render.spool operation
		input.setKeyValue("request.database", dbname);
		
		input.setKeyValue("request.account", account);
		input.setKeyValue("request.date", date);
		input.setKeyValue("request.file", file);
		input.setKeyValue("request.offset", pointer);

		input.setKeyValue("request.output", OutputFormat.REPRINT.getValue());
		input.setKeyValue("request.page", startpage);
		input.setKeyValue("request.pagecount", totalpages);
		
		return input;
	}
	
	//method reprint parameters with guid string, only one of GUID and IGUID given
	public static Parameters reprintByGUIDParameters(String dbname, String guidstring, 
			boolean isiguidstring, int startpage, int totalpages) throws VaultException {
		
		// Identifies the document by GUID or instance GUID according to the flag, then asks for
		// the same REPRINT output and page range as reprintParameters.
		Parameters input = new Parameters();
		 
		input.setKeyValue("request.function", "render.spool"); // render.spool operation
		input.setKeyValue("request.database", dbname);
		
		if(isiguidstring==false){
			input.setKeyValue("request.guid", guidstring); // guid string
		}else{
			input.setKeyValue("request.iguid", guidstring); // iguid string
		}
		
		input.setKeyValue("request.output", OutputFormat.REPRINT.getValue());
		input.setKeyValue("request.page", startpage);
		input.setKeyValue("request.pagecount", totalpages);
		
		return input;
	}
	
	//generate parameters for service validity request
	public static Parameters serverechoParameters() throws VaultException {
		// Only the function key is sent; the request carries no database or document data.
		Parameters input = new Parameters();
		input.setKeyValue("request.function", "server.echo");
		return input;
	}
}
