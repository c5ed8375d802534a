package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

/**
 * Command Class that check the connectivity of the server and client
 *
 */
public class PingServerCommand extends Command {
	
	/**
	 * constructor for Vault Solution PingServer command
	* @param host java String, server-name
	 * @param port java int, server port
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public PingServerCommand(String host, int port) 
			throws VaultAPIException {
		// Only the host/port constructors set autoConnectClose to true. The socket and pool
		// constructors leave the value Command sets.
		super(host, port);
		setClient(21090L,"UInfo/Command/PingServerCommand");
		autoConnectClose = true;
	}

	/**
	 * constructor for Vault Solution PingServer command
	* @param host java String, server-name
	 * @param port java int, server-port
	 * @param ssloption SSLOption, An SSL Options object that contains the data necessary to use
	 * Vault Solution SSL.
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public PingServerCommand(String host, int port, SSLOption ssloption) 
			throws VaultAPIException {
		super(host, port, ssloption);
		setClient(21090L,"UInfo/Command/PingServerCommand");
		autoConnectClose = true;
	}

	/**
	 * constructor for Vault Solution PingServer command
	 * @param socket  VaultSocket, VaultSocket Object
	 * @throws VaultAPIException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public PingServerCommand(VaultSocket socket)
			throws VaultAPIException{
		// autoConnectClose is not set here, so a supplied socket keeps the parent's connection
		// handling.
		super(socket);
		setClient(21090L,"UInfo/Command/PingServerCommand");
	}

	/**
	 * constructor for Vault Solution PingServer command
	 * @param pool VaultPool&lt;VaultSocket&gt;, VaultPool Object 
	 * @throws VaultPoolException if an error occurs constructing the VaultSocket object encapsulating
	 * the server-name and server-port
	 */
	public PingServerCommand(VaultPool<VaultSocket> pool) 
			throws VaultPoolException{
		super(pool);
		setClient(21090L,"UInfo/Command/PingServerCommand");
	}	
	
	/**
	 * Test connection with server in Vault Solution
	 * @return boolean, true if the connectivity test success , false otherwise
	 * @throws  com.g1.e2.vault.ServerErrorException if any error occurs at server-side 
	 * @throws  com.g1.e2.vault.VaultException if any error occurs at client-side
	 * @throws  com.g1.e2.vault.VaultException if either required input is empty
	 * @throws  com.g1.e2.vault.VaultException if request timeout
	 * @throws  com.g1.e2.vault.VaultException if an input fails a validation method
	 */
	public boolean pingSrrver() throws VaultException, ServerErrorException
	{	
		// The result and any exceptions pass through from Command.pingServer unchanged. No input
		// is reset or sent by this class.
		return super.pingServer();	
	}
}
