package com.lanrarix.vault.service;

import com.g1.e2.vault.OutputFormat;
import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.RenderResult;
import com.lanrarix.vault.model.option.DocumentParameters;
import com.lanrarix.vault.model.option.RenderOption;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Command Class that renders a document to an output stream in the output format chosen in the render options.
 *
 */
public class RenderCommand extends Command {

	/**
	 * Only the host/port constructors set autoConnectClose to true. The socket and pool
	 * constructors below leave the value Command sets.
	 */
	public RenderCommand(String host, int port) throws VaultAPIException {
		super(host, port);
		setClient(21080L,"UInfo/Command/RenderCommand");
		autoConnectClose = true;
	}
	
	public RenderCommand(String host, int port, SSLOption ssloption) throws VaultAPIException {
		super(host, port, ssloption);
		setClient(21080L,"UInfo/Command/RenderCommand");
		autoConnectClose = true;
	}
	
	/**
	 * constructor for Vault Solution RenderCommand Command
	 * @param socket VaultSocket, VaultSocket
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public RenderCommand(VaultSocket socket)
			throws VaultAPIException{		
		super(socket);
		setClient(21080L,"UInfo/Command/RenderCommand");
	}

	/**
	 * constructor for Vault Solution RenderCommand Command
	 * @param pool VaultPool&lt;VaultSocket&gt;, the pool object for vault
	 * @throws VaultPoolException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public RenderCommand(VaultPool<VaultSocket> pool) 
			throws VaultPoolException{
		super(pool);
		setClient(21080L,"UInfo/Command/RenderCommand");
	}

	/**
	 * Render document to output-stream with options.
	 * @param docparams DocumentParameters, DocumentParameters that contain all the parameters to retrieve a document.
	 *     If a parameter
	 * 		is not required for a certain case, just set it to NULL or 0, for integer.
	 * @param roption RenderOption, RenderOption that contain the necessary information to control rendering data
	 * @param outputstream OutputStream, outputstream to which the rendering data will be written
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side
	 * @throws  com.g1.e2.vault.VaultException if an non-server error occurs 
	 * @throws  com.g1.e2.vault.VaultException if either required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 * @return boolean true if success, otherwise false
	 */
	@Override
	public boolean render(DocumentParameters docparams, RenderOption roption, OutputStream outputstream)
			throws VaultException, ServerErrorException 
	{
		// Input from any earlier call is cleared before rendering so a reused command does not
		// resend it.
		super.resetInput();
		return super.render(docparams, roption, outputstream);
	}
	
	/**
	 *Render document to output-stream with options.
	 * @param dbname String, database name
	 * @param guid String, document key (GUID) 'doc-key'=GUID
	 * @param options RenderOption, The Render Request Options Object that will be used for rendering.
	 * @param outputstream OutputStream, outputstream to which the rendering data will be written
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side
	 * @throws  com.g1.e2.vault.VaultException if an non-server error occurs
	 * @throws  com.g1.e2.vault.VaultException if either required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 * @return boolean true if success, otherwise false
	 */
	@Override
	public boolean renderByGUID(String dbname, String guid, RenderOption options, OutputStream outputstream)
			throws VaultException, ServerErrorException {
		// No resetInput here, unlike render, so values set by an earlier call on this command are
		// not cleared first.
		return super.renderByGUID(dbname, guid, options, outputstream);
	}

	/**
	 * Render document to output-stream with options.
	 * @param dbname String, database name
	 * @param iguid String, 'business-key' IGUID
	 * @param options RenderOption, The Render Request Options that will be used for rendering.
	 * @param outputstream OutputStream, outputstream to which the rendering data will be written
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side
	 * @throws  com.g1.e2.vault.VaultException if an non-server error occurs
	 * @throws  com.g1.e2.vault.VaultException if either required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 * @return boolean true if success, otherwise false
	 */
	@Override
	public boolean renderByIGUID(String dbname, String iguid, RenderOption options, OutputStream outputstream)
			throws VaultException, ServerErrorException {
		return super.renderByIGUID(dbname, iguid, options, outputstream);
	}
	
	/**
	 *Difference between renderDocument and renderDocumentResult is the latter one return result object RenderResult.
	 * @param docparams  DocumentParameters, DocumentParameters that contain all the parameters to retrive a document.
	 *      If a parameter is not required for certain case, just set it to NULL or 0 (to integer).
	 * @param roption RenderOption, the The Render Request Options that will be used for rendering.
	 * @param outputstream OutputStream, outputstream to which the rendering data will be written
	 * @throws VaultAPIException if any error occurs at server-side or client-side
	 * @return RenderResult, the result object from rendering a document
	 */
	public RenderResult renderDocumentResult(DocumentParameters docparams, 
			RenderOption roption, OutputStream outputstream)
					throws VaultAPIException
	{
		boolean result = false;
		try {
			// This goes through this class's render so resetInput runs before the parent renders.
			result = render(docparams, roption, outputstream);
		} catch (VaultException e) {
			throw new VaultAPIException(-1, e.getMessage());
		} catch (ServerErrorException e) {
			
			throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
		}
		RenderResult rresult = new RenderResult();
		long size = 0;

		try {
			// Flushed only after rendering returned without an exception, so buffered data reaches
			// the stream before the result is built. A flush failure is reported as code -1 even
			// though rendering finished.
			outputstream.flush();
		} catch (IOException e) {
			throw new VaultAPIException(-1, 
					"an exception when flushing OutputStream in RenderCommand.renderDocumentResult() : " 
									+ e.getMessage());
		}
		 
		
		// The content type comes from the requested output mode, not from the bytes written.
		// roption must be non-null at this point.
		int outputmode = roption.getOutputmode();
		rresult.setContenttype(OutputFormat.getOutputFormat(outputmode).getMimeType());
		rresult.setStatus(result);
		rresult.setSize(size);
		
		return rresult;
	}
	
	/**
	 *Difference between renderDocument and renderDocumentResult is the latter one return result object RenderResult.
	 * @param dbname String, database name
	 * @param idtype String, specify ID, GUID or IGUID of the document
	 * @param idstring String, document key (GUID) 'doc-key'=GUID or 'business-key' IGUID
	 * @param roption RenderOption,the Render Request Options Object that will be used for rendering.
	 * @param outputstream OutputStream, outputstream to which the rendering data will be written
	 * @throws VaultAPIException if any error occurs at server-side or client-side
	 * @return RenderResult, the result object from rendering a document
	 */
	public RenderResult renderDocumentResult(String dbname, String idtype, String idstring, 
			RenderOption roption, OutputStream outputstream)
					throws VaultAPIException
	{
		boolean result = false;
		try 
		{
			// idtype is compared ignoring case. Anything other than GUID or IGUID, including null,
			// is rejected with code -1 before any request is sent.
			if("GUID".equalsIgnoreCase(idtype))
			{
				// Unlike render, renderByGUID and renderByIGUID do not call resetInput first.
				result = renderByGUID(dbname, idstring, roption, outputstream);
			}
			else if("IGUID".equalsIgnoreCase(idtype))
			{
				result = renderByIGUID(dbname, idstring, roption, outputstream);
			}
			else
			{
				throw new VaultAPIException(-1, "un-supported idType ["+idtype+"]");
			}
		} catch (VaultException e) 
		{
			throw new VaultAPIException(-1, e.getMessage());
		} catch (ServerErrorException e) 
		{
			
			// Server failures keep the server's code and message. Client-side failures above
			// become -1.
			throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
		}
		RenderResult rresult = new RenderResult();
		long size = 0;
		
		try {
			// Same flush rule as the DocumentParameters overload: data is flushed before the
			// result is built, and an IOException becomes code -1.
			outputstream.flush();
		} catch (IOException e) {
			throw new VaultAPIException(-1, 
					"an exception when flushing OutputStream in RenderCommand.renderDocumentResult() : " 
									+ e.getMessage());
		}
		 
		
		// The MIME type is looked up from the output mode in roption, so it reflects what was
		// requested.
		int outputmode = roption.getOutputmode();
		rresult.setContenttype(OutputFormat.getOutputFormat(outputmode).getMimeType());
		rresult.setStatus(result);
		rresult.setSize(size);
		
		return rresult;		
	}

	

}
