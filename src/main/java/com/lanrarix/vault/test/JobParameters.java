/*
 * Holds the connection and document fields for one render job, filled either by a constructor or
 * field array (4, 5 or 12 values) or, in prepare mode, by querying the server for an account and
 * its first document. Render dispatches on the test type: prepare fills any missing fields through
 * getAccount and getDocument, renders, and writes the bytes to datapath plus expectedfile; test
 * renders with the given fields and compares the bytes to that file, dumping a timestamped copy on
 * mismatch. The ready flag gates rendering, and getLine serializes the fields as a job record
 * line.
 */
package com.lanrarix.vault.test;

import com.g1.e2.vault.OutputFormat;
import com.lanrarix.vault.model.Account;
import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentInfo;
import com.lanrarix.vault.model.RenderResult;
import com.lanrarix.vault.model.option.DocumentParameters;
import com.lanrarix.vault.model.option.RenderOption;
import com.lanrarix.vault.service.AccountCommand;
import com.lanrarix.vault.service.DocumentCommand;
import com.lanrarix.vault.service.DocumentInfoCommand;
import com.lanrarix.vault.service.RenderCommand;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.util.SSLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class JobParameters {
	/**
	 * Optional; logError and logInfo do nothing while it is null, so mismatches found in
	 * compareData go unreported until setLog is called.
	 */
	Logger log = null;
	TestType testtype = null;
	/**
	 * Records which input shape supplied the fields (db, account or full); RenderPrepare uses it
	 * to decide which server lookups to run, and getAccount and getDocument check it.
	 */
	JobParameterType paramtype = null;
	
	/**
	 * True only once every field internalRender needs is set; getAccount and getDocument reset it
	 * to false first, so a failed lookup leaves the object unready.
	 */
	boolean ready = false;
	String host;
	int port;
	String dbname;
	String account;
	String date;
	String file;
	String offset;
	int page;
	int pagecount;
	int output;
	String datapath;
	String expectedfile;
	
	/**
	 * Used by getLine as the N in jobN and by getAccount to pick an entry from the account list.
	 */
	int jobID = 0;
	
	// options to get account list for getAccount()
	int pageno = 1;
	/**
	 * Paging for the account and document list calls; getAccount and getDocument replace values of
	 * zero or below with 1 and write the corrected value back to these fields.
	 */
	int pagesize = 100;
	
	
	/**
	 * Database-level job: the account and document fields stay unset and must come from getAccount
	 * and then getDocument before rendering.
	 */
	public JobParameters(TestType type, 
			String host, int port, String datapath, String dbname){
		this.testtype = type;		
		this.host = host;
		this.port = port;
		this.datapath = datapath;
		this.dbname = dbname;
		
		this.paramtype = JobParameterType.db;
		this.ready = false;
		
	}
	
	/**
	 * Account-level job: only the document fields are missing, so getDocument alone makes it
	 * ready.
	 */
	public JobParameters(TestType type, 
			String host, int port, String datapath, String dbname, String account){
		this.testtype = type;		
		this.host = host;
		this.port = port;
		this.datapath = datapath;
		this.dbname = dbname;
		this.account = account;
		
		this.paramtype = JobParameterType.account;
		this.ready = false;
		
	}
	
	/**
	 * Supplies every render field directly, so the object is ready without any server lookup.
	 */
	public JobParameters(TestType type, 
			String host, int port, String datapath, String dbname, String account, 
			String date, String file, String offset, int page, int pagecount, int output,
			String expectedfile){
		
		this.testtype = type;
		
		this.host = host;
		this.port = port;
		this.datapath = datapath;
		this.dbname = dbname;
		
		this.account = account;		
		this.date = date;
		this.file = file;
		this.offset = offset;
		this.page = page;
		this.pagecount = pagecount;
		this.output = output;
		this.datapath = datapath;		
		this.expectedfile = expectedfile;
		
		paramtype = JobParameterType.full;
		this.ready = true;
		
	}
	
	/**
	 * Parses trimmed fields in the order host, port, datapath, db, account, date, file, offset,
	 * page, pagecount, output, expectedfile; a length of 4 or 5 stops early with the matching
	 * partial type. A non-numeric port, page, pagecount or output makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public JobParameters(TestType type, String[] src) throws Exception{

		this.testtype = type;
		
		this.ready = false;
		
		if (src == null){
			throw new Exception("null input parameters, should be 4/5/12 fields" +
					"[host,port,datapath,db,[a,[d,f,o,page,pagecount,output,datafile]]], src [" + src + "]");
		}
		
		int size = src.length;
		if (size != 4 && size != 5 && size != 12){	
			throw new Exception("wrong input parameters, should be 4/5/12 fields" +
					"[host,port,datapath,db,[a,[d,f,o,page,pagecount,output,datafile]]], src [" + src + "]");
		}
		
		this.host = src[0].trim();
		this.port = Integer.parseInt(src[1].trim());
		this.datapath = src[2].trim();
		this.dbname = src[3].trim();
		
		if (size == 4){
			this.paramtype = JobParameterType.db;			
			this.ready = false;
			return;
		}
		
		if (size == 5){
			this.account = src[4].trim();
			this.paramtype = JobParameterType.account;			
			this.ready = false;
			return;			
		}
		
		
		// Twelve fields: paramtype stays null here rather than full, so RenderPrepare runs neither
		// lookup and renders the given values as they are.
		this.account = src[4].trim();
		this.date = src[5].trim();
		this.file = src[6].trim();
		this.offset = src[7].trim();
		
		this.page = Integer.parseInt(src[8].trim());
		this.pagecount = Integer.parseInt(src[9].trim());
		this.output = Integer.parseInt(src[10].trim());
		
		this.expectedfile = src[11].trim();

		this.ready = true;
		
	}
	
	public boolean isReady(){
		return this.ready;
	}
	
	@Override
	public String toString(){
		StringBuilder ret = new StringBuilder();
		String sep = ", ";
		ret.append("host="+ this.host);
		ret.append(sep+"port="+this.port);
		ret.append(sep+"datapath="+this.datapath);
		ret.append(sep+"db="+this.dbname);
		ret.append(sep+"account="+this.account);
		ret.append(sep+"date="+this.date);
		ret.append(sep+"file="+this.file);
		ret.append(sep+"offset="+this.offset);
		ret.append(sep+"page="+this.page);
		ret.append(sep+"pagecount="+this.pagecount);
		ret.append(sep+"output="+this.output);
		ret.append(sep+"expectedfile="+this.expectedfile);
		
		return ret.toString();
	}
	
	/*
	 * job record line:
	 * jobN=host, port, datapath, db, account, date, file, offset, page, pagecount, output, expectedfile
	 */
	public String getLine(){
		// String.format prints an unset String field as the text null; for jobID 3, host h1 and
		// port 8080 the line starts "job3=h1, 8080, " and ends with CRLF.
		int jobid = getJobID();
		String line = String.format("job%d=%s, %d, %s, %s, %s, %s, %s, %s, %d, %d, %d, %s\r\n", 
				jobid, 
				host, 
				port, 
				datapath, 
				dbname, 
				account,
				date, 
				file, 
				offset, 
				page, 
				pagecount, 
				output,
				expectedfile
				);
		
		return line;
	}
	
	
	/* property */
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getDbname() {
		return dbname;
	}
	public void setDbname(String dbname) {
		this.dbname = dbname;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPagecount() {
		return pagecount;
	}
	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
	public int getOutput() {
		return output;
	}
	public void setOutput(int output) {
		this.output = output;
	}
	public String getDatapath() {
		return datapath;
	}
	public void setDatapath(String datapath) {
		this.datapath = datapath;
	}
	public String getExpectedfile() {
		return expectedfile;
	}
	public void setExpectedfile(String datafile) {
		this.expectedfile = datafile;
	}

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	
	public void setLog(Logger log){
		this.log = log;
	}
	
	/*
	 * E2 AccountList API, get account from some account list
	 * when pageno <=0 or pagesize <=0, use pageno=1, pagesize=1
	 */
	public void getAccount(String index, String prefix) throws Exception{
		// Cleared up front so that any exception below leaves the object not ready; getDocument
		// must run afterwards to set it again.
		this.ready = false;
		
		// Only allowed in prepare mode on a database-level job, since the lookup overwrites
		// account.
		if (testtype != TestType.prepare){
			throw new Exception ("not TestType.prepare calling Account(...)");
		}
		
		if (paramtype != JobParameterType.db){
			throw new Exception ("not JobParameterType.db when calling Account(...)");
		}

		if (index == null || index.length() == 0)
			index = "account";
		if (prefix == null)
			prefix = "";
		// These corrections persist in the fields, so a following getDocument call uses the same
		// paging.
		if (pageno <= 0)
			pageno = 1;
		if (pagesize <= 0)
			pagesize = 1;
		
		/*
		 * get an account from the account-list, picked by the job ID when it is in range
		 */
		String msg = String.format("[host=%s, port=%d, db=%s, index=%s, prefix=%s, pageno=%d, pagesize=%d]",
				host, port, dbname, index, prefix, pageno, pagesize);

		AccountCommand cmd = null;
		try {
			cmd = new AccountCommand(host, port);
			List<Account> acctlist = cmd.accountList(dbname, index, prefix, pageno, pagesize);
			if (acctlist == null || acctlist.size() == 0)
				throw new Exception("null or empty account list " + msg);

			// The job ID picks the entry when it fits in the returned page, otherwise the first
			// entry is used: with 5 accounts, jobID 2 takes index 2 and jobID 7 falls back to
			// index 0.
			int idx = 0;
			if (jobID < acctlist.size())
				idx = jobID;
			account = acctlist.get(idx).getAccountId();
		} catch (Exception ex){
			// Wraps every failure, including the empty-list one thrown just above, so callers get
			// a single message carrying the request details.
			throw new Exception("an Exception when getting account list " + msg + " : " + ex.getMessage(), ex);
		}
		
	}
	
	/*
	 * E2 Document API, take the first document of "account" from the document list
	 * default index=invlink, prefix="", fields="",
	 * when pageno <=0 or pagesize <=0, use pageno=1, pagesize=1
	 */
	public void getDocument(String index, String prefix, String fields) throws Exception{
		this.ready = false;
		
		if (testtype != TestType.prepare){
			throw new Exception ("not TestType.prepare calling Document(...)");
		}
		
		// An account already set, from the 5-field form or getAccount, is accepted whatever the
		// paramtype; without one, only an account-level job gets past this check, and the next
		// check then rejects the empty account.
		if ( ((account == null) || account.isEmpty()) && paramtype != JobParameterType.account){
			throw new Exception ("not JobParameterType.account when calling Document(...)");
		}
		
		if (account == null || account.isEmpty()){
			throw new Exception ("null or empty account when calling Document(...)");
		}
		
		DocumentCommand cmd = null;
		Document doc = null;
		
		if (index == null || index.isEmpty())
			index = "invlink";
		if (prefix == null)
			prefix = "";
		if (fields == null)
			fields = "";
		
		if (pageno <= 0)
			pageno = 1;
		if (pagesize <= 0)
			pagesize = 1;		
		
		String msg = String.format("[host=%s, port=%d, db=%s, index=%s, account=%sm prefix=%s, pageno=%d, pagesize=%d]",
				host, port, dbname, index, this.account, prefix, pageno, pagesize);
		
		try {
			cmd = new DocumentCommand(host, port);

			List<Document> doclist = cmd.documentList(dbname, index, account, prefix, fields, pageno, pagesize);
			
			if (doclist == null || doclist.isEmpty())
				throw new Exception ("null or empty document list " + msg);
			
			// Only the first document on the requested page is used; its date, file, offset and
			// page count become the render fields.
			doc = doclist.get(0);
			
		} catch (Exception e){
			throw new Exception ("an exception when calling Document(...) " + msg + " : " + e.getMessage(), e);
		}
		
		date = doc.getDate();
		file = doc.getFile();
		// offset -- from document.offset
		offset = doc.getOffset();
		// page -- 1
		page = 1;
		// page count -- from document.page count
		pagecount = doc.getPageCount();
		
		/*
		now, we should get a valid output mode.
		we get DocumentInfo to look at
		*/
		
		DocumentInfoCommand infocmd = null;
		DocumentInfo info = null;

		try {
			infocmd = new DocumentInfoCommand(host, port);

			// Looks up the document by the file and offset just copied from the list entry, so it
			// must follow those assignments.
			info = infocmd.documentInfo(dbname, file, offset);
			
		} catch (Exception e){
			throw new Exception ("an exception when trying to get DocumentInfo in Document(...) " + msg + " : " + e.getMessage(), e);
		}
		
		// pick the first supported mode: PDF, GIF, PNG, TIFF
		Map<String, Boolean> modes = info.getOutputModes();
		// A document whose map marks GIF and TIFF true but PDF false ends up with the GIF value;
		// when none of the four is true the job fails instead of choosing a format.
		if (modes.get("PDF") == true)
			output = OutputFormat.PDF.getValue();
		else if (modes.get("GIF") == true)
			output = OutputFormat.GIF.getValue();
		else if (modes.get("PNG") == true)
			output = OutputFormat.PNG.getValue();
		else if (modes.get("TIFF") == true)
			output = OutputFormat.TIFF.getValue();
		else{			
			throw new Exception ("failed to check output modes when trying to get DocumentInfo in Document(...) "+ msg);
		}
		
		// The data file name depends only on account and format, so two jobs with the same account
		// and format share one file under datapath.
		expectedfile = account+OutputFormat.getOutputFormat(output).getFileExtension();
		
		// Set only after every render field is filled, which is what lets internalRender proceed.
		this.ready = true;
	}

	/**
	 * A null testtype also falls through to the exception.
	 */
	public void Render() throws Exception{
		
		if (testtype == TestType.test){
			//test sub-function
			//use the parameter values to check the render API works
			RenderTest();
		} else if (testtype == TestType.prepare){
			//dump the rendered data
			RenderPrepare();
		} else {
			throw new Exception ("unknown TestType [" + testtype);
		}
		
	}
	
	/*
	PREPARE:
	dump the current Render data into the data directory,
	the rendered file name (data file name) is account + the output format's file extension
	*/
	private void RenderPrepare() throws Exception{		

		/*
		in the PREPARE mode, use account or document from server for parameters
		*/
		if (paramtype == JobParameterType.db){
			// Order matters: getAccount fills account, which getDocument then requires; either
			// lookup can throw and stop the job before any file is written.
			getAccount("", "");
			getDocument("", "", "");
		} else if (paramtype == JobParameterType.account){		
			getDocument("", "", "");
		}
		
		// internalRender throws unless the constructor or the lookups above have made the object
		// ready.
		ByteArrayOutputStream bao = internalRender();
		
		//save bao to file
		String filename = datapath + this.expectedfile;
		// datapath is joined with no separator, so it must already end with one; an existing file
		// of that name is overwritten.
		try (FileOutputStream dataExpected = new FileOutputStream(filename)) {
			byte[] array = bao.toByteArray();
			dataExpected.write(array);
		}
		
	}
	
	
	/*
	In TEST mode, we assume the expected data file is in the "datapath"
	compare the rendered data with it, make sure they are the same
	*/
	private void RenderTest() throws Exception{

		// Unlike prepare, no lookups run here, so the fields must come complete from the 12-value
		// form or the full constructor.
		ByteArrayOutputStream bao = internalRender();
		
		//compare the rendered data with the expected file
		if (!compareData(bao))
			throw new Exception("the rendered data differs from the expected file [" + datapath + this.expectedfile + "]");
	}
	
	private ByteArrayOutputStream internalRender() throws Exception{

		if (!isReady()){
			throw new Exception("the parameters are not ready when calling internalRender() ["+ this.toString() + "]");
		}
		
		RenderCommand render = null;
		boolean ret = false;
		RenderResult rret = null;

		boolean sslconnection = false;
		SSLOption sslo = null;
		
		String host = getHost();
		int port = getPort();
		String dbname = getDbname();
		String account = getAccount();		
		String date = getDate();
		String file = getFile();
		String pointer = getOffset();
		int startpage = getPage();
		int totalpages = getPagecount();
		int outputmode = getOutput();
		// These fixed values go into the render options unchanged in both modes, so prepare and
		// test request identical renders.
		int orient = 0;
		int bitmapwidth = 800;
		int background = 0;
		int cpix = 0;
		int cpiy = 0;

		// Rejects an output code that OutputFormat does not map, before any connection is opened.
		OutputFormat outputfmt = OutputFormat.getOutputFormat(outputmode);
		if (outputfmt == null){
			throw new Exception("un-supported output mode [" + outputmode + "], [" + this.toString() + "]");
		}
		
		//set document parameters
		DocumentParameters docparams = new DocumentParameters(dbname, account, date, file, pointer);

		//set rendering parameters
		RenderOption roption = new RenderOption();
		roption.setOutputmode(outputmode);
		roption.setPagestart(startpage);
		roption.setPagecount(totalpages);
		roption.setOrientation(orient);
		roption.setResolution(bitmapwidth);
		roption.setBackground(background);
		roption.setCpix(cpix);
		roption.setCpiy(cpiy);
		roption.setPDFSecurity(null);
		
		String locale = "*";
		
		/*
		prepare an output stream to write 
		*/
		try {
			if (sslconnection == true){
				String certpath = "C:\\Program Files (x86)\\Java\\jdk1.8.0_25\\jre\\lib\\security\\cacerts";
				String defaultpasswd = "changeit";
				String storetype = "jks";
				
				// preparing SSL connection
				sslo = SSLUtil.createSSLOption(certpath, storetype, defaultpasswd,	// keystore
						defaultpasswd, certpath, storetype, defaultpasswd	// truststore
				);
			}

			// using non-SSL connection by default
			if (sslconnection == true)
				render = new RenderCommand(host, port, sslo);
			else
				render = new RenderCommand(host, port);
			
			render.setLocale(locale);
			ByteArrayOutputStream dataServer = new ByteArrayOutputStream();

			// The whole rendered output is collected in memory, which RenderPrepare writes out and
			// compareData reads as one byte array.
			ret = render.render(docparams, roption, dataServer);
			dataServer.flush();
						
			return dataServer;

		} catch (Exception ex) {
			// Any connection or render failure is rewrapped with its message kept and the original
			// exception attached as the cause.
			throw new Exception("Exception in Render(...) : " + ex.getMessage(), ex);
		}

	}
	
	/*
	 * compare with datapath + expectedfile; on mismatch dump the data to (expected file name + "-" + time)
	 */
	private boolean compareData(ByteArrayOutputStream os) throws Exception{
		boolean ret = false;
		// Returns true only when the file length equals the buffer length and every chunk matches.
		String filename = datapath + this.expectedfile;

		
		File file = new File(filename);
		// A missing file is only logged; File.length then reports 0, so unless the render is also
		// empty the size check below fails.
		if (!file.exists()){
			logError("unable to determine the file [" + filename + "]");
		}
		long len1 = file.length();
		byte[] bytesServer = os.toByteArray();
		int len2 = bytesServer.length;
		
		//prepare and dump an error file
		FileOutputStream of =null;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
		Date now = new Date();
		String dt = dateFormat.format(now);
		// The dump name appends a millisecond timestamp to the expected file name, so failures at
		// different milliseconds write separate files.
		String errfile = filename+"-"+ dt;
		
		// The length check runs before the file is read: an expected size of 2048 bytes against
		// 2000 rendered returns false at once and dumps the rendered bytes.
		if (len1 != len2){
			logError("different data size [expected="+len1+", real="+len2+"]" + "\r\n" + "Parameters [" + this.toString() + "]");
			
			of = new FileOutputStream(errfile);
			of.write(bytesServer);
			of.close();
			return false;
		}
		
		/*
		in case the file is big, use byte-cycle compare
		*/
		FileInputStream dataExpected = null;
		try{
			dataExpected = new FileInputStream(file);
		} catch (Exception e){
			logError("Exception : " + e.getMessage());
			return false;
		}
		
		
		// reading from file
		int buflen = 100 * 1024;
		// Reads the file in chunks of up to 100 KiB and compares each with the same range of the
		// rendered bytes, tracked by count; a 250000-byte file gives chunks of 102400, 102400 and
		// 45200 when each read fills the buffer.
		byte[] buf1 = new byte[buflen];
		int readbytes = 0;
		int count = 0;	//size that we have checked
		while (true) {
			readbytes = dataExpected.read(buf1);
			if (readbytes == -1)
				break;
			// Copying only readbytes matters because a last or short read leaves bytes from the
			// previous chunk beyond that point in buf1.
			byte[] ary1 = Arrays.copyOfRange(buf1, 0, readbytes);
			byte[] ary2 = Arrays.copyOfRange(bytesServer, count, count + readbytes);
			// The lengths were found equal above, so count plus readbytes stays within
			// bytesServer.
			if (!Arrays.equals(ary1, ary2)) {
				logError("different data content [" + this.toString() + "]");
				dataExpected.close();
				
				of = new FileOutputStream(errfile);
				of.write(bytesServer);
				of.close();
				
				return false;
			}
			count += readbytes;
		}	
		dataExpected.close();
		
		return true;
		
	}
	
	
	void logError(String msg){
		if (log != null)
			log.severe(msg);
	}
	void logInfo(String msg){
		if (log != null)
			log.info(msg);
	}
	
}
