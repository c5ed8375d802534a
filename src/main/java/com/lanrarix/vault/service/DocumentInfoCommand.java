package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.DocumentInfo;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

/**
 * 
 * Command class that is resposible to retrieve the document-info for a document defined in the search criteria
 *
 */
public class DocumentInfoCommand extends Command {
	
	
/**
 * DocumentInfoCommand constructor
 * @param host java String, server-name
 * @param port java int, server-port
 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
 * the server-name and server-port
 */
public DocumentInfoCommand(String host, int port) 
		throws VaultAPIException {
	// Only the host/port constructors set autoConnectClose to true. The socket and pool
	// constructors leave the value Command sets.
	super(host, port);
	setClient(21050L,"UInfo/Command/DocumentInfoCommand");
	autoConnectClose = true;
}

/**
 * DocumentInfoCommand constructor
 * @param host java String, server-name
 * @param port java int, server-port
 * @param ssloption SSLOption, SSL option to enable Vault Solution SSL server connection
 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
 * the server-name and server-port
 */
public DocumentInfoCommand(String host, int port, SSLOption ssloption) 
		throws VaultAPIException {
	super(host, port, ssloption);
	setClient(21050L,"UInfo/Command/DocumentInfoCommand");
	autoConnectClose = true;
}

/**
 * DocumentInfoCommand constructor
 * @param socket VaultSocket, the VaultSocket object suppose to connect to server
 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
 * the server-name and server-port
 */
public DocumentInfoCommand(VaultSocket socket)
		throws VaultAPIException{
	// autoConnectClose is not set for a supplied socket, so the parent's default applies.
	super(socket);
	setClient(21050L,"UInfo/Command/DocumentInfoCommand");
}

/**
 * DocumentInfoCommand constructor
 * @param pool VaultPool&lt;VaultSocket&gt;,  Object, the VaultPool Object that get the VaultSocket object 
 * for connecting to vault-server
 * @throws VaultPoolException if an error occurs constructing the VaultSocket object encapsulating
 * the server-name and server-port
 */
public DocumentInfoCommand(VaultPool<VaultSocket> pool) 
		throws VaultPoolException{
	super(pool);
	setClient(21050L,"UInfo/Command/DocumentInfoCommand");
}


/**
 * getting the document-info for a document defined in the search criteria.
 * Document info: GUID and Creation Date.
 * @param dbname  String,  database name
 * @param file  String, document-key, 'doc-key'=GUID
 * @param pointer String, pointer to document-data (bytes) ,  pointer = IGUID
 * @return a DocumentInfo object which contain the document information
 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side 
 * @throws  com.g1.e2.vault.VaultException if any error occurs at client-side
 */
@Override
public DocumentInfo documentInfo(String dbname, String file, String pointer) 
		throws VaultException, ServerErrorException {
	// Passes straight to Command with no resetInput call, unlike the list, render and reprint
	// commands.
	return super.documentInfo(dbname, file, pointer);
}

/**
 * Get information on the document specified in the search criteria.
 * Document info: GUID and Creation Date.
 * @param dbname  String,  database name
 * @param account String, the account name for the documents to be researved in the search
 * @param date    String, the date for the documents to be researved in the search
 * @param file String,  document key-value
 * @param pointer String, pointer to document-data (bytes) ,  pointer = IGUID
 * @return DocumentInfo object which contain the document information
 * @throws VaultAPIException if any error occurs at server-side or client-side
 */
public DocumentInfo documentInfoResult(String dbname, String account, String date, String file, String pointer)
        throws VaultAPIException	
{
	DocumentInfo docinfo = null;
	int errorCode = 0;

	try 
	{			
			docinfo = documentInfo(dbname,file, pointer);	
	} catch (VaultException e) 
	{
		// A client-side VaultException becomes code -1. Only its message is carried over, not the
		// exception as a cause.
		throw new VaultAPIException(-1, e.getMessage());
	} catch (ServerErrorException e) 
	{
		// Server failures keep the server's error code so callers can tell them apart from the
		// client-side -1.
		errorCode = e.getErrorCode();
		throw new VaultAPIException(errorCode, e.getErrorMessage());
	}
		
	return docinfo;
}

}
