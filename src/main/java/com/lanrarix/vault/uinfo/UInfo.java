package com.lanrarix.vault.uinfo;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.lanrarix.vault.auth.AuthModel;
import com.lanrarix.vault.crypto.VaultCryptoException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.exception.VaultBaseException;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.util.DataUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one request's input parameters and the last response's status and data. Each send uses
 * either one dedicated VaultSocket or, with a pool, a socket borrowed for that send only.
 */
public class UInfo {
	// By default sets a client id for this class
	protected long clientid = 20000;
	public long getClientId() { return clientid; } 
	
	// By default sets a name for this client
	protected String clientname = "UInfo";
	public String getClientName() { return clientname; }
	
	// Programmer can change client id and name using setClient() 
	protected void setClient(long id, String name) {
		this.clientid = id;
		this.clientname = name;
	}
	
	// Every instance of this class has an unique id
	protected static final AtomicLong NEXT_ID = new AtomicLong(1);
	/**
	 * Ids come from a static counter shared by every instance in the JVM: the first UInfo gets 1,
	 * the next 2. The AtomicLong keeps ids distinct under concurrent construction.
	 */
	protected final long objectid = NEXT_ID.getAndIncrement();
	public long getObjectId() {
		return objectid;
	}
	
	// Pool of socket connections to the Vault server
	protected VaultPool<VaultSocket> pool = null;
	// Flag used to determine if this session is going to use (true) a pool or not (false) 
	protected boolean usingpool = false;
	
	// Parameters and state of a connection session
	private VaultSocket vaultsocket = null;	
	private String functionname;
	private Parameters inputParams = null;
	protected ResultStatus outputStatus = null;
	protected List<List<String>> outputData = null;
	protected OutputStream outputRenderstream = null;
	private OutputDataType outputdatatype = OutputDataType.string_table;	
	// Flag used to determine if this command has a return or not; normally all functions have a return but for some scenarios this is not true
	private boolean commandhasreturn = true;
	
	
	// On every request made to the Vault server requires a socket connection to the Vault server that in some cases requires to provide a keystore and a truststore; that is why 
	// the constructor requires the same information as the VaultSocket constructor does
	public UInfo(String host, int port) throws VaultAPIException {
		vaultsocket = new VaultSocket(host, port);
		checkVaultSocket(vaultsocket);
	}
	// Here the VaultSocket provides the hostname, port, ssl, keystore and truststore information
	public UInfo(String host, int port, SSLOption ssloption) throws VaultAPIException {
		// Initialises the vault socket object
		vaultsocket = new VaultSocket(host, port);
		checkVaultSocket(vaultsocket);
		// Checked after the socket is built, so a null SSLOption fails before SSL is switched on.
		if (ssloption == null) throw new VaultAPIException(-1, "null pointer of SSLOption object");
		
		vaultsocket.setSSL(true);
		vaultsocket.setSSLOption(ssloption);
	}	
	public UInfo(VaultSocket vaultsocket) throws VaultAPIException {
		checkVaultSocket(vaultsocket);
		this.vaultsocket = vaultsocket;
	}
	/**
	 * No socket is created here; send() borrows one from the pool on every call.
	 */
	public UInfo(VaultPool<VaultSocket> pool) throws VaultPoolException {
		if (pool == null) throw new VaultPoolException("null object of VaultPool");
		this.pool = pool;
		usingpool = true;		
	}
	public VaultSocket getVaultSocket() throws VaultAPIException {
		checkVaultSocket(vaultsocket);
		return vaultsocket;
	}
	
	/**
	 * The null check applies only when no pool is set. With a pool, a null socket passes because
	 * send() supplies one.
	 */
	private void checkVaultSocket(VaultSocket vaultsocket) throws VaultAPIException {
		if (pool == null) {
			if (vaultsocket == null) throw new VaultAPIException(-1, "null pointer of VaultSocket object");
		}
	}
	
	public void resetInput() {
		inputParams =  null;
		outputdatatype = OutputDataType.string_table;	
	}
	/**
	 * Clears the held status and row list in place, so anyone holding that same list sees it
	 * emptied.
	 */
	public void resetOuput() {
		if (outputStatus != null) outputStatus.reset();
		if (outputData != null) outputData.clear();	
		outputRenderstream =  null;
	}
	
	/**
	 * With a pool, sockets belong to the pool and are left open here.
	 */
	public void close() throws VaultBaseException {
		if(usingpool == false) { 
			getVaultSocket().close();
		}
	}
	
	
	public void connect() throws VaultBaseException, UnknownHostException, IOException, GeneralSecurityException {
		VaultSocket sock = getVaultSocket();
		sock.connect();
	}
	
	public boolean isConnected() throws VaultAPIException {
		// Always true when a pool is set; no socket is checked.
		if (pool == null) return getVaultSocket().isConnected();		
		return true;
	}
	
	public boolean isSearchFunction() {
		Parameters params  = getInputParams();
		return (params == null)?false:params.isSearchFunction();
	}
	
	/**
	 * Order: borrow a socket if pooled, validate the parameters, stamp the client id, name and
	 * sequence, write the request, then read the response unless the command has no return. Any
	 * exception marks the socket unusable. The finally block returns a pooled socket or
	 * invalidates it.
	 */
	public void send() throws VaultAPIException, VaultException, ServerErrorException {
		final byte[] empty = {};
		
		// In case usingpool is active; try to get a vault socket from the pool (it is assumed that pool object was previously initialised)
		if (usingpool == true) {
			if (pool == null) throw new VaultAPIException(-1, "null object of VaultPool");
			vaultsocket = null; // the previous send's socket is back in the pool already
			try {
		    	vaultsocket = pool.borrowObject();
		    	checkVaultSocket(vaultsocket);
		    } catch (Exception e) {
		    	if(vaultsocket != null) {
		    		pool.returnObject(vaultsocket);
		    	}	    	
		    	throw new VaultAPIException(-1, e, e.getMessage());
		    }			
		} 
		
		try {
			Parameters params  = getInputParams();
			if (params == null) throw new VaultAPIException(-1, "the input parameters aren't setup yet");
			if (params.isEmpty()) throw new VaultAPIException(-1, "the input parameters aren't set up yet");
			if (params.isFunctionSetup() == false) throw new VaultAPIException(-1, "the input request.function isn't set up yet");
			
			// Copies request.clientid, request.clientname and request.sequence to Vault Protocol values	
			long clid = getClientId();
			// These keys overwrite any values the caller put under the same names.
			params.setKeyValue("request.clientid", clid);		
			params.setKeyValue("request.clientname", getClientName());
			
			// Unique sequence id for this request. Combines a user supplied value (clientid) and the machine number with this object unique id and this socket unique id
			long objid = getObjectId();
			long connectionid = this.vaultsocket.getObjectId();
			// The object id and socket id are summed before combining, e.g. UInfo id 3 on socket
			// id 5 gives 8.
			long sequenceid = DataUtil.createSequenceId(clid, DataUtil.machinenumber, objid + connectionid);
			params.setKeyValue("request.sequence", sequenceid);
			
			functionname = params.getFunctionName();
			UInfoRequest req = new UInfoRequest(functionname);
			// render.transform produces binary output only
			if ("render.transform".equalsIgnoreCase(functionname) && (outputdatatype != OutputDataType.binary)) {
				// This check runs before any parameter is added or any byte is written, so a
				// mismatch leaves the socket stream untouched.
				throw new VaultAPIException(-1, String.format("function[%s] and output-data-type[%s] doesn't match ", functionname, outputdatatype.name()));
			}
			
			Set<Map.Entry<String, Object> > entries = params.getParams().entrySet();
			Iterator<Map.Entry<String, Object> > kvset = entries.iterator();
			while(kvset.hasNext()) {
				Map.Entry<String, Object> en = kvset.next();
				String key = en.getKey();
				Object val = en.getValue();
				// In case the parameter name ends with the string ".binary" that indicates that the parameter value in binary
				if (key.endsWith(".binary")) {
					// A null binary value is sent as an empty array of bytes
					if (val == null) val = empty;
					// A non-null value that is not a byte[] throws ClassCastException here, which
					// also marks the socket unusable.
					req.addRequestParameter(key, (byte[])val);
				} else {
					// A null string value is sent as an empty string
					if (val == null) val = "";
					req.addRequestParameter(key, val.toString());
				}
			}
			DataOutputStream dos = this.getVaultSocket().getDOS();
			req.writeToStream(dos);
			
			// Returns right after writing. The pooled socket is still released in finally, and the
			// output fields keep the previous request's values.
			if (this.getCommandHasReturn() == false) return;
			UInfoResponse resp = new UInfoResponse();
			final DataInputStream dis = this.getVaultSocket().getDIS();
			// Default datatype is OutputDataType.string_table which generate an string type output
			if (outputdatatype == OutputDataType.string_table) {
				UInfoResponseData respdata = new UInfoResponseData(UInfoRequestType.fromName(functionname));
				// The same sequence id stamped on the request is handed to the reader.
				resp.readFromStream(dis, respdata, sequenceid);	 
								
				// Outputs are cleared only after the read returns, so a failed read leaves the
				// previous outputs in place.
				outputRenderstream = null;
				outputData = null;
				outputStatus = null;
				if (respdata != null) {
					outputStatus = new ResultStatus(respdata.getOutputStatus());
					outputData = respdata.getOutputData();
				}
			} else 
				if (outputdatatype == OutputDataType.binary) {
					// Check if OutputStream was set up; otherwise throw an exception
					if (outputRenderstream == null) throw new VaultException("null object of OutputStream !");
				
					// Blob chunks go straight to the caller's stream as they arrive. The stream is
					// never closed here.
					UInfoResponseRender renderdata = new UInfoResponseRender(outputRenderstream);
					resp.readFromStream(dis, renderdata, sequenceid);	 
					
					outputData = null;
					outputStatus = null;
					if (renderdata != null) {
						outputStatus = new ResultStatus(renderdata.getOutputStatus());
						outputData = null;
					}
					
				} else {throw new VaultAPIException(-1, "unknown output data type ["+ outputdatatype.name() +"]");}			
		} catch (Exception e) {
			// Marks this socket as unusable so it is discarded instead of returned to the pool
			vaultsocket.setUsable(false);
			
			// Precise rethrow keeps the original exception type, so only the checked types send()
			// declares can escape.
			throw e;
			
		} finally {
			// In case usingpool is active; returns the object to the pool
			if (usingpool == true) {
				if (pool == null) throw new VaultAPIException(-1, "null object of VaultPool");
			    // After any exception the socket is invalidated rather than returned. An exception
			    // thrown from this finally block replaces the one already propagating.
			    if (vaultsocket.isUsable()) {
			    	pool.returnObject(vaultsocket);
			    } else {
			    	// If a socket is not usable anymore; it just discards the object	from the pool		
			    	try {
						pool.invalidateObject(vaultsocket);
					} catch (Exception e) {
						throw new VaultAPIException(e, e.getMessage());
					}
			    }		
			}
		}
	}
	
	public void setInputParams(Parameters params) {
		inputParams = params;
	}
	
	public Parameters getInputParams() {
		return inputParams;
	}
	
	// Set to false for commands that don't return a response
	public void setCommandHasReturn(boolean hasreturn) {
		commandhasreturn = hasreturn;
	}
	
	public boolean getCommandHasReturn() {
		return commandhasreturn;
	}
	

	public void setOutputdatatype(OutputDataType type) {
		outputdatatype = type;
	}
	
	public OutputDataType getOutputdatatype() {
		return outputdatatype;
	}
	
	public void setOutputrenderstream(OutputStream outputstream) {
		outputRenderstream = outputstream;
	}
	public OutputStream getOutputrenderstream() {
		return outputRenderstream;
	}
	
	/**
	 * For binary output the result wraps the render stream, not rows.
	 */
	public ResultData outputData() throws VaultAPIException {
		ResultData data = null;
		if(outputdatatype == OutputDataType.string_table) {
			data = new ResultData(isSearchFunction(), outputData);
		} else if(outputdatatype == OutputDataType.binary) {
			data = new ResultData(outputRenderstream);
		} else {throw new VaultAPIException(-1, "unknown OutputDataType ["+ outputdatatype.name() +"]");}
		return data;
	}
	
	public ResultStatus outputStatus() {
		return outputStatus;
	}
	
	// A VaultSocket object handles the login and authentication process; here this objects simply stores the values and responds to getters and setters
	public void setUser(String user) {
		vaultsocket.setUser(user);
	}
	
	public String getUser() {
		return vaultsocket.getUser();
	}
	
	public void setPassword(String password) throws VaultCryptoException {
		vaultsocket.setPassword(password);
	}
	
	public String getPassword() {
		return vaultsocket.getPassword();
	}
	
	public AuthModel getAuthModel() {
		return vaultsocket.getAuthModel();
	}
		
	public boolean isLoggedin() {
		return vaultsocket.isLoggedin();
	}
}
