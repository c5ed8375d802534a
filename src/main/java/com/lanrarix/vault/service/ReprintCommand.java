package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.ReprintResult;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

/**
 * Command Class that reprints a document from the ImageServer Reprint service.
 *
 */
public class ReprintCommand extends Command {

	/**
	 * Only the host/port constructors set autoConnectClose to true. The socket and pool
	 * constructors leave the value Command sets.
	 */
	public ReprintCommand(String host, int port) throws VaultAPIException {
		super(host, port);
		setClient(21090L,"UInfo/Command/ReprintCommand");
		autoConnectClose = true;
	}

	/**
 	* constructor for Vault Solution ReprintCommand Command
 	* @param host java String, the server name to connect
 	* @param port java int, the server port to connect
	 *@param ssloption SSLOption, the SSLOption to enable SSL
	 * @throws VaultAPIException if error occurs at creating VaultSocket Object encapsulating and connecting to
	 * server name and server port 
	 */
	public ReprintCommand(String host, int port, SSLOption ssloption) 
			throws VaultAPIException {
		super(host, port, ssloption);
		setClient(21090L,"UInfo/Command/ReprintCommand");
		autoConnectClose = true;
	}
	
	/**
	 * constructor for Vault Solution ReprintCommand Command
	 * @param socket VaultSocket, VaultSocket object that connects to server
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public ReprintCommand(VaultSocket socket)
			throws VaultAPIException{
		// autoConnectClose is not set for a supplied socket, so the parent's default applies.
		super(socket);
		setClient(21090L,"UInfo/Command/ReprintCommand");
	}

	/**
	 * constructor for Vault Solution ReprintCommand Command
	 * @param pool VaultPool&lt;VaultSocket&gt;, VaultPool Object
	 * @throws VaultPoolException if any pooling error occurs 
	 */
	public ReprintCommand(VaultPool<VaultSocket> pool) 
			throws VaultPoolException{
		super(pool);
		setClient(21090L,"UInfo/Command/ReprintCommand");
	}

	/**
	 * Create a reprinted document from the master document
	 * @param dbname String, the document database
	 * @param account String, the account name for the documents
	 * @param date String,  the date for the documents
	 * @param file String, (document key GUID) 'doc-key'='GUID'
	 * @param pointer String, (Pointer to document-data(bytes) 'bus-key'='IGUID'
	 * @param startpage int, Start page of the range of pages to include
	 *  in the reprinted document; first page, startpage=1
	 * @param totalpages int, Total number of the range of pages to include 
	 * in the reprinted document; if totalpages=-1, use all pages
	 * @return boolean, true if a new reprint of the specified document was created successfully,
	 * otherwise false
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side 
	 * @throws  com.g1.e2.vault.VaultException if an non-server error occurs 
	 * @throws com.g1.e2.vault.VaultException if required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 */
	@Override
	public boolean reprint(String dbname, String account, String date, String file, 
			String pointer, int startpage, int totalpages)
			throws VaultException, ServerErrorException {
		// Every reprint entry point clears input first so values from an earlier call on the same
		// command are not resent.
		super.resetInput();
		return super.reprint(dbname, account, date, file, pointer, startpage, totalpages);
	}

	/**
	 * Create a reprinted document from the master document
	 * @param dbname String,  the Database name containing the document
	 * @param idstring String, 'doc-key' GUID
	 * @param startpage int,  Start page of the range of pages to include
	 *  in the reprinted document; first page, startpage=1
	 * @param totalpages int, Total number of the range of pages to include 
	 * in the reprinted document; if totalpages=-1, use all pages
	 * @return true if a new reprint of the specified document was created successfully.
	 * Otherwise false will be returned.
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side 
	 * @throws  com.g1.e2.vault.VaultException if an non-server error occurs 
	 * @throws  com.g1.e2.vault.VaultException if required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 */
	@Override
	public boolean reprintByGUID(String dbname, String idstring, int startpage,
			int totalpages) throws VaultException, ServerErrorException {
		super.resetInput();
		// The same reset as reprint. The GUID form needs no account, date or pointer.
		return super.reprintByGUID(dbname, idstring, startpage, totalpages);
	}
	
	/**
	 * Create a reprinted document from the master document.
	 * @param dbname String, the Database name containing the document
	 * @param idstring String, the IGUID key stored in the 'bus-key' column
	 * @param startpage java int,  Start page of the range of pages to include
	 *  in the reprinted document; first page, startpage=1
	 * @param totalpages java int, Total number of the range of pages to include 
	 * in the reprinted document; if totalpages=-1, use all pages
	 * @return boolean, true if a new reprint of the specified document was created successfully.
	 * Otherwise false will be returned.
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side 
	 * @throws com.g1.e2.vault.VaultException if an non-server error occurs 
	 * @throws com.g1.e2.vault.VaultException if required input is empty
	 * @throws com.g1.e2.vault.VaultException if request timeout
	 */
	@Override
	public boolean reprintByIGUID(String dbname, String idstring, int startpage,
			int totalpages) throws VaultException, ServerErrorException {
		super.resetInput();
		// The same reset as the other reprint forms. The idstring here is the IGUID, not the GUID.
		return super.reprintByIGUID(dbname, idstring, startpage, totalpages);
	}
	
	/**
	 * difference between reprintDocument and reprintDocumentResult is the later one return result object RepringResult
	 * @param dbname String, the Database name containing the document
	 * @param account String, the account name for the documents to be researved in the search
	 * @param date String,  the date for the documents to be researved in the search
	 * @param file String, document key
	 * @param pointer String,  pointer to document-data 
	 * @param startpage int,  Start page of the range of pages to include
	 *  in the reprinted document; first page, startpage=1
	 * @param totalpages int, Total number of the range of pages to include 
	 * in the reprinted document; if totalpages=-1, use all pages
	 * @return ReprintResult, the result object from reprinting document
	 * @throws VaultAPIException if any error occurs at server-side or client-side
	 */
	public ReprintResult reprintDocumentResult(String dbname, String account, 
			String date, String file, String pointer, int startpage, 
			int totalpages) throws VaultAPIException
	{
		boolean result = false;
		try {
			// This calls the overridden reprint, so resetInput runs before the parent sends the
			// request.
			result = reprint(dbname, account, date, file, pointer, startpage,
					totalpages);
		} catch (VaultException e) {
			// Client-side failures map to code -1 with the message only. Server failures keep the
			// server's code.
			throw new VaultAPIException(-1, e.getMessage());
		} catch (ServerErrorException e) {
			
			throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
		}
		// A false result is not an exception. It becomes status -1, and success becomes 0.
		ReprintResult rresult = new ReprintResult(result? 0: -1);
		return rresult;
	}
	
	/**
	 * difference between reprintDocument and reprintDocumentResult is the later one return result object RepringResult
	 * @param dbname String, the Database name containing the document
	 * @param idtype String, specify ID GUID or IGUID of the document
	 * @param idstring String, document key GUID or IGUID
	 * @param startpage int,  Start page of the range of pages to include
	 *  in the reprinted document; first page, startpage=1
	 * @param totalpages int, Total number of the range of pages to include 
	 * in the reprinted document; if totalpages=-1, use all pages
	 * @return ReprintResult, the result object from reprinting document
	 * @throws VaultAPIException if any error occurs at server-side or client-side
	 */
	public ReprintResult reprintDocumentResult(String dbname, String idtype,
			String idstring, int startpage, int totalpages) 
					throws VaultAPIException
	{
		boolean result = false;
		try {
			// idtype is compared ignoring case. Any other value, including null, is rejected with
			// code -1 before a request is sent.
			if("GUID".equalsIgnoreCase(idtype))
			{
				// startpage counts from 1, and totalpages -1 selects all pages. Both are passed on
				// unchanged.
				result = reprintByGUID(dbname, idstring, startpage,	totalpages);
			}
			else if("IGUID".equalsIgnoreCase(idtype))
			{
				result = reprintByIGUID(dbname, idstring,startpage,totalpages);
			}
			else
			{
				throw new VaultAPIException(-1, "un-supported idType ["+idtype+"]");
			}
		} catch (VaultException e) {
			// The error mapping matches the account/date overload: -1 for client-side failures,
			// the server's code otherwise.
			throw new VaultAPIException(-1, e.getMessage());
		} catch (ServerErrorException e) {
			
			throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
		}
		// true maps to status 0 and false to -1, the same as the other overload.
		ReprintResult rresult = new ReprintResult(result? 0: -1);
		return rresult;
	}
}
