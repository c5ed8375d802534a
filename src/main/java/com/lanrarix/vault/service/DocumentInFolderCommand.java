package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.Document;
import com.lanrarix.vault.model.DocumentResponse;
import com.lanrarix.vault.model.DocumentsResult;
import com.lanrarix.vault.model.PaginationMetadata;
import com.lanrarix.vault.model.option.SearchMode;
import com.lanrarix.vault.model.option.SearchOption;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.util.List;

/**
 * Command class that is resposible to retrieve the list of documents given parameter inputs
 *
 */
public class DocumentInFolderCommand extends DocumentCommand {
	
	/**
	 * group is the user-defined category for the documents in vault
	 */
	private String group="";
	
	/**
	 * DocumentInFolderCommand constructor
	 * @param host String, server-name
	 * @param port int, server-port
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public DocumentInFolderCommand(String host, int port) 
			throws VaultAPIException {
		// Only the host/port constructors set autoConnectClose to true. The socket and pool
		// constructors leave it as DocumentCommand sets it, so connection handling for a supplied
		// socket or pool stays with the parent.
		super(host, port);
		setClient(21070L,"UInfo/Command/DocumentInFolderCommand");
		autoConnectClose = true;
	}
	
	/**
	 * DocumentInFolderCommand constructor
	 * @param host String, server-name
	 * @param port  int, server-port
	 * @param ssloption SSLOption, the SSLOptions to enable Vault Solution SSL(secure socket layer)
	 * @throws VaultAPIException  if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public DocumentInFolderCommand(String host, int port, SSLOption ssloption) 
			throws VaultAPIException {
		super(host, port, ssloption);
		setClient(21070L,"UInfo/Command/DocumentInFolderCommand");
		autoConnectClose = true;
	}
	
	/**
	 * DocumentInFolderCommand constructor
	 * @param socket VaultSocket, the VaultSocket object suppose to be connected to the vault server
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public DocumentInFolderCommand(VaultSocket socket)
			throws VaultAPIException{
		// autoConnectClose is not set here, unlike the host/port constructors, so a
		// caller-supplied socket keeps the parent's default.
		super(socket);
		setClient(21070L,"UInfo/Command/DocumentInFolderCommand");
	}

	/**
	 * DocumentInFolderCommand constructor
	 * @param pool VaultPool&lt;VaultSocket&gt;, VaultPool Object 
	 * @throws VaultPoolException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public DocumentInFolderCommand(VaultPool<VaultSocket> pool) 
			throws VaultPoolException{
		super(pool);
		setClient(21070L,"UInfo/Command/DocumentInFolderCommand");
	}

	/**
	 * Builds the SearchOption for a paged folder search. A pagenumber or pagesize of 0 or below is
	 * not copied, so SearchOption keeps its own default for that setting. The search mode depends
	 * on the group field, which documentListInFolder stores, not on a parameter.
	 */
	protected void setupOptions1(String fromDate, 
			boolean exclusivelower, String toDate, boolean exclusiveupper, boolean longupper, 
				String fields, int pagenumber, int pagesize) throws VaultAPIException
	{
		SearchOption sop = new SearchOption();
		   if(pagenumber>0)
			  	sop.setPagenumber(pagenumber);
			if(pagesize>0)
		   		sop.setPagesize(pagesize);
			
		// group "all" searches exactly, any other group by prefix
		if("all".equalsIgnoreCase(group))
		{
			sop.setSearchmode(SearchMode.EXACT);
		}
		else
		{
			sop.setSearchmode(SearchMode.PREFIX);
		}	
		
		super.setSearchoption(sop);
		
	}
	
	/**
	 * searchs for the documents in groups in folder with given pag ,account and group
	 * @param dbname, java String, database name
	 * @param index, java String, the value or name of a group for the search or the folder field name or a predefined field name
	 * @param account, java String, the account name for the documents to be researved in the search
	 * @param group, java String,  the value or name of a group for the search
	 * @param folderKey, java String, value for folder field
	 * @param pagenumber, int, page number of the documents
	 * @param pagesize, int, number of documents in page
	 * @return java.util.List&lt;{@link Document}&gt;, list of documents returned from the search
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side 
	 * @throws  com.g1.e2.vault.VaultException if an non-server error occurs 
	 * @throws  com.g1.e2.vault.VaultException if either required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 */	
	@Override
	public List<Document> documentListInFolder(String dbname, String index, String account,
			String group, String folderKey, int pagenumber, int pagesize) 
					throws VaultException, ServerErrorException
	{
		// Kept on the instance because setupOptions1 reads the field rather than taking group as
		// an argument.
		this. group = group;
		// Clear input and column names from any earlier call so a reused command does not carry
		// them into this search.
		super.resetInput();
		colnames = null;
		List<Document> doclist = null;
		// Folder searches send no date range and no field list, so both branches pass null for
		// these.
		String fromDate=null, toDate=null, fields=null;	
			
		// The match ignores case, so "INVLINK" and "invlink" take the same branch. A null index
		// throws NullPointerException from compareToIgnoreCase.
		if("invlink".compareToIgnoreCase(index)==0)
		{
			// In this branch index itself is not sent. The search is keyed by account and
			// folderKey.
			doclist = super.documentList(dbname, account, folderKey, 
					fromDate, toDate, fields, pagenumber, pagesize);
			}
		else
		{
			// index is not invlink
			doclist = super.documentList(dbname, index, account, folderKey, 
					fields, pagenumber, pagesize);
		}
		
		// Read after the search so colnames describes this call's result rather than an earlier
		// one.
		colnames = super.getCustomFieldNames();
		
		return doclist;
	}
		
	/**
	 * difference between searchFolder and searchFolderResult is one return include metadata and DocumentsResult
	 * which include attributes: response(DocumentResponse) and metadata(PaginationMetadata)
	 * @param dbname, java String, database name
	 * @param index, java String,  the value or name of a group for the search or the folder field name or a predefined field name
	 * @param account, java String, the account name for the documents to be researved in the search
	 * @param group, java String,  the value or name of a group for the search
	 * @param folderkey, java String, value for folder field
	 * @param pagenumber, int, page number of the documents
	 * @param pagesize, int, number of documents in page
	 * @return DocumentsResult, the result object from querying documents in folder result
	 * @throws VaultAPIException if any error occurs at server-side or invalid paramters 
	 */
	public DocumentsResult searchFolderResult(String dbname, String index, String account, String group,
			String folderkey, int pagenumber, int pagesize)
					throws VaultAPIException
	{
		// colnames stays null until documentListInFolder fills it from the search just run.
		super.resetInput();
		colnames = null;		
		
		List<Document> listdoc = null;
		
		//Get Documents from folder
		try {
			listdoc = documentListInFolder(dbname, index, account, group, folderkey, pagenumber, pagesize);
		} catch (VaultException e) {
			// Client-side failures are reported with code -1 and keep only the message. Server
			// failures keep the server's own code and message.
			throw new VaultAPIException(-1, e.getMessage());
		} catch (ServerErrorException e) {
			throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
		}
		DocumentResponse docresp = new DocumentResponse();		
		docresp.setDocuments(listdoc);
		docresp.setColumnNames(colnames);
		docresp.setDatabasename(dbname);
		// returnedsize is the count actually returned and can be below pagesize on the last page.
		// For example, pagesize 50 with 12 documents left gives 12.
		int returnedsize = listdoc.size();
		PaginationMetadata metadata = new PaginationMetadata(pagenumber, pagesize, returnedsize);
		
		DocumentsResult docresult = new DocumentsResult();
		docresult.setMetadata(metadata);
		docresult.setResponse(docresp);
		
		return docresult;
	}

}
