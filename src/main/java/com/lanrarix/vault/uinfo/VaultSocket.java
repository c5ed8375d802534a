package com.lanrarix.vault.uinfo;

import com.g1.e2.vault.KeystoreParams;
import com.g1.e2.vault.SSLUtils;
import com.g1.e2.vault.TruststoreParams;
import com.lanrarix.vault.auth.AuthModel;
import com.lanrarix.vault.auth.VaultAuthClient;
import com.lanrarix.vault.auth.VaultAuthException;
import com.lanrarix.vault.crypto.VaultCryptoException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.exception.VaultBaseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One connection to the Vault server: socket, data streams, TLS settings and the auth client that
 * logs in over them.
 */
public class VaultSocket {	
	private Socket socket = null;
	private DataInputStream dis = null;
	private DataOutputStream dos = null;
	private boolean connected = false;
	// Flag used to determine if this session is going to use (true) or not (false) SSL
	private boolean sslconnection = false;
	// This object is used to store TLS parameters required to connect to the Vault server
	private SSLOption ssloption = null;
	// The hostname of the Vault server, if SSL option is used then this value must match the common name field that was set up in the Vault server Certificate (e.g. localhost)
	private String hostname = "127.0.0.1";
	private int port = 6003;
	
	// Used to handle the authentication process; the user id and password are delegated to the VaultAuthClient object
	private VaultAuthClient auth = null;
	// Every instance of this class has an unique id
	final static AtomicLong NEXT_ID = new AtomicLong(1);
	/**
	 * This counter is separate from UInfo's, so a UInfo and a VaultSocket can both have id 1.
	 */
	final long objectid = NEXT_ID.getAndIncrement();	
	public long getObjectId() { return objectid; }  
	
	public VaultSocket() throws VaultAPIException {
		try {
			// The VaultAuthClient class recieves this VaultSocket object to gain access to the socket and other infromation of the connection
			auth = new VaultAuthClient(this);			
		} catch (VaultAuthException e) {
			throw new VaultAPIException(-1, e, e.getMessage());
		}
	}
	
	public VaultSocket(String hostname, int port) throws VaultAPIException {
		this.hostname = hostname;
		this.port = port;
		try {
			// Hostname and port are assigned before this object is handed to VaultAuthClient.
			auth = new VaultAuthClient(this);			
		} catch (VaultAuthException e) {
			throw new VaultAPIException(-1, e, e.getMessage());
		}	
	}
	
	public void setHostname(String host) {
		hostname = host;
	}
	
	public String getHostname() {
		return hostname;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	public int getPort() {
		return port;
	}
	
	public void connect() throws VaultBaseException, UnknownHostException, IOException, GeneralSecurityException {
		// If sslconnection flag is false just connect normally; otherwise use keystore and truststore information for TLS connection
		if (sslconnection == false) {
			// Try to open a socket connection with the requested hostname and port
			socket = new Socket(hostname, port);
			
			dis = new DataInputStream(socket.getInputStream());
			dos = new DataOutputStream(socket.getOutputStream());
			// A java.net.Socket built from host and port is already connected when the constructor
			// returns, so this is true unless the constructor threw.
			connected = socket.isConnected();
			
		} else { connectSSL(); }		
		// The auth check runs only after dis and dos exist.
		if (connected) {
			auth.checkAuth();
		}
	}
	
	private void connectSSL() throws VaultAPIException, UnknownHostException, IOException, GeneralSecurityException {
		SSLOption sslo = getSSLOption();
		// Checks if the SSLOption object has all the required values; otherwise it will through an exception 
		if (sslo == null) throw new VaultAPIException(-1, "null SSLOption object");
		
		KeystoreParams ksp = ssloption.getKSParams();
		if (ksp == null) throw new VaultAPIException(-1, "null KeystoreParams object");
		// Only the keystore is required; the truststore is passed on even when null.
		TruststoreParams tsp = ssloption.getTSParams();
		
		SSLSocketFactory sslSocketFactory = SSLUtils.getSSLSocketFactory(ksp, tsp);
		
		socket = sslSocketFactory.createSocket(hostname, port);
		// the server's certificate must be issued for the hostname
		SSLParameters sslParams = ((SSLSocket)socket).getSSLParameters();
		// With the "HTTPS" algorithm, JSSE checks the host name against the certificate during the
		// handshake. Without it, any trusted certificate would pass regardless of name.
		sslParams.setEndpointIdentificationAlgorithm("HTTPS");
		((SSLSocket)socket).setSSLParameters(sslParams);
		((SSLSocket)socket).startHandshake();											
		
		dis = new DataInputStream(socket.getInputStream());
		dos = new DataOutputStream(socket.getOutputStream());
		connected = socket.isConnected();
	}
	
	/**
	 * The auth state and the connected flag are reset first, so the object reports not connected
	 * even if a later close throws.
	 */
	public void close() throws VaultBaseException {
		// First; resets the authentication flags and returns to initial state
		auth.reset();
		connected = false;
		
		try {
			if (dis != null) {
				dis.close();
				// The field is nulled only after a successful close.
				dis = null;
			}		
		} catch (Exception e1) {
			throw new VaultAPIException(-1, e1.getMessage());
		}
		
		try {
			if (dos != null) {
				dos.close();
				dos = null;
			}
		} catch (Exception e) {
			throw new VaultAPIException(-1, e.getMessage());
		}
		
		try {
			if (socket != null) {
				socket.close();
				// If everything went ok; then; set up the connected flag to false
				connected = false;
			}
		} catch (Exception e) {
			throw new VaultAPIException(-1, e.getMessage());
		}
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public Socket getSocket() throws VaultAPIException {
		if(socket == null) throw new VaultAPIException(-1, "null object of Socket");
		return socket;
	}
	
	public void setSSL(boolean sslconnection) {
		this.sslconnection = sslconnection;
	}
	
	public boolean isSSL() {
		return this.sslconnection;
	}
	
	public void setSSLOption(SSLOption ssl) {
		ssloption = ssl;
	}
	
	public SSLOption getSSLOption() {
		return ssloption;
	}
	
	public DataInputStream getDIS() throws VaultAPIException {
		// Streams exist only after connect(); before that these getters throw.
		if(dis == null) throw new VaultAPIException(-1, "null object of DataInputStram");
		return dis;
	}
	
	public DataOutputStream getDOS() throws VaultAPIException {
		if(dos == null) throw new VaultAPIException(-1, "null object of DataOutputStream");
		return dos;
	}
	
	public VaultAuthClient getVaultAuthClient() {
		return auth;
	}	
	
	// This VaultSocket object act like a wrapper for the VaultAuthClient object; here these methods are used as setters and getters mainly for the user and password information
	public void setUser(String user) {
		auth.setUser(user);
	}
	
	public String getUser() {
		return auth.getUser();
	}
	
	public void setPassword(String password) throws VaultCryptoException {
		auth.setPassword(password);
	}
	
	public String getPassword() {
		return auth.getPassword();
	}
	
	public AuthModel getAuthModel() {
		return auth.getAuthmodel();
	}
		
	public boolean isLoggedin() {
		return auth.isLoggedin();
	}
	
	/**
	 * Set to false by UInfo.send on any error and never set back to true in this class.
	 */
	public boolean usable = true;
	
	public boolean isUsable() {
		return usable;
	}
	
	public void setUsable(boolean usable) {
		this.usable = usable;
	}
}
