package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.OutputDataType;
import com.lanrarix.vault.uinfo.Parameters;
import com.lanrarix.vault.uinfo.ResultStatus;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

/**
 * Command class for Server Echo Command
 *
 */
public class ServerEchoCommand extends Command {

	
	/**
	 * constructor for Vault Solution ServerEchoCommand Command
	* @param host java String, the server name to connect
	 * @param port java int, the server port to connect
	 * @throws VaultAPIException if error occurs at creating VaultSocket Object encapsulating and connecting to
	 * server name and server port 
	 */
	public ServerEchoCommand(String host, int port) 
			throws VaultAPIException {
		// Only the host/port constructors set autoConnectClose to true. The socket and pool
		// constructors leave the value Command sets.
		super(host, port);
		setClient(21100L,"UInfo/Command/ServerEchoCommand");
		autoConnectClose = true;
	}

	public ServerEchoCommand(String host, int port, SSLOption ssloption) 
			throws VaultAPIException {
		super(host, port, ssloption);
		setClient(21100L,"UInfo/Command/ServerEchoCommand");
		autoConnectClose = true;
	}
	

	/**
	 * constructor for Vault Solution ServerEchoCommand Command
	 *@param socket VaultSocket, VaultSocket object that connects to vault server
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public ServerEchoCommand(VaultSocket socket)
			throws VaultAPIException{
		// autoConnectClose is not set for a supplied socket, so the parent's default applies.
		super(socket);
		setClient(21100L,"UInfo/Command/ServerEchoCommand");
	}

	/**
	 * constructor for Vault Solution ServerEchoCommand Command
	 * @param pool VaultPool&lt;VaultSocket&gt;,
	 * @throws VaultPoolException if error occurs at getting VaultSocket Object by creating a new VaultSocket 
	 * or from VaultPool.
	 */
	public ServerEchoCommand(VaultPool<VaultSocket> pool) 
			throws VaultPoolException{
		super(pool);
		setClient(21100L,"UInfo/Command/ServerEchoCommand");
	}	
	
	/**
	 * Test server for connectivity with client. By returning input for validation.
	 * @return boolean, true if the connectivity test success otherwise false
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side 
	 * @throws  com.g1.e2.vault.VaultException if any error occurs at client-side
	 * @throws  com.g1.e2.vault.VaultException if either required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 * @throws  com.g1.e2.vault.VaultException if an input fails a validation method
	 */
	public boolean  echo() throws VaultException, ServerErrorException 
	{
		boolean result = false;
		// Set before sending so the reply is read as a string table. It stays set on this command
		// after echo returns.
		setOutputdatatype(OutputDataType.string_table);
		// The request parameters come from CommandUtil, so echo takes no caller input.
		Parameters input = CommandUtil.serverechoParameters();
		ResultStatus status = sendInternal(input, UInfoRequestType.ServerEcho);
		// A null status is reported as false instead of raising NullPointerException.
		result = status != null ? status.isSuccess() : false;
		return result;
	}
}
