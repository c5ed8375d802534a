/*
 * Runs the client side of vault server authentication over a VaultSocket supplied by the caller.
 * Each request is a Parameters map keyed by request.function; process sends it through a fresh
 * UInfo and returns the server's ResultStatus. authmodel asks which mode the server uses, and
 * login runs a two-phase challenge-response in which both sides prove they know the same PBKDF2
 * password hash. checkAuth combines these, so callers set user and password and then call
 * checkAuth. The model and loggedin fields cache results between calls.
 */
package com.lanrarix.vault.auth;

import com.lanrarix.vault.crypto.VaultCryptoException;
import com.lanrarix.vault.crypto.VaultSecret;
import com.lanrarix.vault.uinfo.Parameters;
import com.lanrarix.vault.uinfo.ResultStatus;
import com.lanrarix.vault.uinfo.UInfo;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class VaultAuthClient {
	
	/**
	 * The socket is never opened or closed here; checkConnection only tests isConnected before a
	 * request.
	 */
	private VaultSocket sock= null;
	private AuthModel model=AuthModel.none;
	private String user;
	private String password;
	/**
	 * Set only at the end of a successful login, and cleared by login's start, logout and reset;
	 * checkAuth trusts it without asking the server.
	 */
	private boolean loggedin=false;
	
	public VaultAuthClient(VaultSocket sock) throws VaultAuthException{
		if ( sock==null) 
	        throw new VaultAuthException("null pointer of VaultSocket object");
		this.sock= sock;
	}

	private void checkConnection() throws VaultAuthException  {
	      if ( !sock.isConnected())
	        throw new VaultAuthException(String.format("no-connection to server [host=%s, port=%s]", sock.getHostname(), sock.getPort()));
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	public String getUser() {
		return user;
	}
	
	/**
	 * Stores what VaultSecret.decrypt returns for pw, not pw itself; if decrypt throws, the
	 * previous password stays.
	 */
	public void setPassword(String pw) throws VaultCryptoException {
		password= VaultSecret.decrypt(pw);
	}

	public String getPassword() {
		return password;
	}

	public AuthModel getAuthmodel() {
		return model;
	}
	
	public boolean isLoggedin() {
		return loggedin;
	}
	
	/**
	 * Asks the server for its mode; code 1 maps to none and 3 to vaultserver, and any other code
	 * throws.
	 */
	public AuthModel authmodel() throws VaultAuthException {
  	  checkConnection();
	  Parameters params= new Parameters();
	  params.setKeyValue("request.function", "authserver.info");
      ResultStatus status= process(params);
      int nmodel= status.getAuthmodel();
      if ( nmodel==1) model= AuthModel.none;
      else if ( nmodel==2)  {
    	  model= AuthModel.windows;
    	  throw new VaultAuthException("unsupport auth model from server side [model="+nmodel+"]");
      }
      else if ( nmodel==3) model= AuthModel.vaultserver;
      else 
    	  throw new VaultAuthException("unknown auth model from server side [model="+nmodel+"]"); 
      return model;
	}

	/**
	 * Returns true or throws, never false; loggedin is cleared first, so any failed attempt leaves
	 * the client logged out.
	 */
	public boolean login() throws VaultAuthException {
		checkConnection();
		loggedin= false;
		ResultStatus status= null;
		boolean error= false;
		
	    status= loginPhase(1, null, null);
	    AuthResult auth= status.getAuthResult();
	    String typealg= auth.getType();
	    String hashname1= auth.getHash();	    
	    int hashbytesize= auth.getLength();
	    int iterations= auth.getIterations();
	    byte[] salt= auth.getSalt_binary();
	    byte[] serverchallenge= auth.getChallenge_binary();
	    
	    // The type must be pbkdf2 in any letter case, the hash name one AuthUtil knows, and the
	    // length, iterations, salt and challenge all non-empty; any miss gives the same generic
	    // error.
	    error= !AuthConstants.defaultTyp.equalsIgnoreCase(typealg) || !AuthUtil.isSupportHash(hashname1) 
	    	|| (hashbytesize<1) || (iterations<1) || salt==null || salt.length<1 || serverchallenge==null || serverchallenge.length<1;
	    
	    if ( error) throw new VaultAuthException("authentication phase one failure");
	    
	    String hashname= AuthUtil.getJavaAlgorithmName(hashname1);
	    
	    byte[] clientchallenge = new byte[AuthConstants.defaultClientChallengetBytes];
	    SecureRandom random = new SecureRandom();
	    random.nextBytes(clientchallenge);
	    if ( clientchallenge==null || clientchallenge.length<1) 
	    	throw new VaultAuthException("authentication phase one failure : unable to create clinet-challenge bytes");
	    		
	    // The server's length is in bytes and PBKDF2 wants bits, e.g. length 32 asks for 256 bits
	    // and yields a 32-byte key.
	    byte[] passwordhash= doPBKDF2(salt, iterations, hashbytesize*8, this.password);	    
	    if ( passwordhash==null || passwordhash.length<1) 
	    	throw new VaultAuthException("authentication phase one failure : unable to create password-hash");
	    
	    // This proof hashes client challenge, server challenge, then password hash; the check
	    // below uses the two challenges in the other order, so the two proofs differ.
	    byte[] serverresponsehash= this.doHash(hashname, clientchallenge, serverchallenge, passwordhash);
	    if ( serverresponsehash==null || serverresponsehash.length<1)
	        	throw new VaultAuthException("authentication phase one failure : unable to create server-response-hash");
		    
	    status= this.loginPhase(2, serverresponsehash, clientchallenge);
	    auth= status.getAuthResult();
	    byte[] clientresponse= auth.getResponse_binary();

	    error= clientresponse==null || clientresponse.length < 1;
	    if ( error) throw new VaultAuthException("authentication phase two failure");
	    
	    // The server's answer must equal this hash, which only a party holding the same derived
	    // password hash can produce.
	    byte[] expectedhash= this.doHash(hashname, serverchallenge, clientchallenge, passwordhash);
	    if ( expectedhash==null || expectedhash.length<1) {
	    	logout();
        	throw new VaultAuthException("authentication phase two failure : unable to create expected-hash");
	    }

	    // logout is sent before throwing; if logout itself fails, its exception propagates instead
	    // of this one.
	    if ( !Arrays.equals(expectedhash, clientresponse)) {
	    	logout(); 
	    	throw new VaultAuthException("authentication phase two failure : unable to get expected-hash");
	    }
	    loggedin= true;
	    return true;
	}

	/**
	 * The PRF is always HMAC-SHA1 and hashbitsize sets only the output length; any failure,
	 * including a null password, is wrapped in VaultAuthException.
	 */
	public byte[] doPBKDF2(byte[] salt, int iterations, int hashbitsize, String password) throws VaultAuthException {
		byte[] hash= null;
		try {
	        String name = "PBKDF2WithHmacSHA1";
	        SecretKeyFactory keyFactory= SecretKeyFactory.getInstance(name);
			char[] cc= password.toCharArray();
			PBEKeySpec spec= new PBEKeySpec(cc, salt, iterations, hashbitsize);
			SecretKey keysecret= keyFactory.generateSecret(spec);
			hash= keysecret.getEncoded();  
		}
		catch(Exception e) {
			throw new VaultAuthException(e, e.getMessage());
		}
		
		return hash;
	}
	
	/**
	 * Digests the three arrays as one concatenation, e.g. doHash("sha-256", a, b, c) is SHA-256 of
	 * a followed by b and c.
	 */
	public byte[] doHash(String algorithm, byte[] first, byte[] second, byte[] third) throws VaultAuthException {
		byte[] hash= null;
		MessageDigest md= null;

		try {
			md= MessageDigest.getInstance(algorithm);
		    md.update(first);
		    md.update(second);
		    md.update(third);
		    hash = md.digest();  
		}
		catch(NoSuchAlgorithmException e){
			throw new VaultAuthException(e, e.getMessage());
		}
		return hash;
	}

	/**
	 * Phase 1 carries the user name, and phase 2 the proof and client challenge; any other phase
	 * throws before anything is sent.
	 */
	private ResultStatus loginPhase(int phase, byte[] serverresponse, byte[] clientchallenge) throws VaultAuthException {
	  Parameters params= new Parameters();

	  if ( phase==1) {
	     params.setKeyValue("request.function", "authserver.login");
	     params.setKeyValue("request.phase", phase);
	     params.setKeyValue("request.user", this.user);
	  }
	  else if ( phase==2) {
	     params.setKeyValue("request.function", "authserver.login");
	     params.setKeyValue("request.phase", phase);
	     params.setKeyValue("request.response.binary", serverresponse);
	     params.setKeyValue("request.challenge.binary", clientchallenge);
	  }
	  else 
		 throw new VaultAuthException("unsupported phase ["+phase+"]");	   
	  ResultStatus status= this.process(params);
	  return status;
	}

	public boolean logout() throws VaultAuthException {
		// Cleared before the connection check, so the flag drops even when the socket is down and
		// the call throws.
		loggedin= false;
	  checkConnection();
	  Parameters params= new Parameters();
	  params.setKeyValue("request.function", "authserver.logout");
	  ResultStatus status= this.process(params);
	  if ( status.isSuccess()) return true;
	  throw new VaultAuthException("unable to logout [" + status.getErrormsg()+ "]");
	}

	/**
	 * Any exception from building, sending or reading is printed and rethrown as
	 * VaultAuthException, so callers see one exception type.
	 */
	private ResultStatus process(Parameters params) throws VaultAuthException {
    	UInfo ui = null;
    	ResultStatus status= null;
        try {
          ui = new UInfo(sock);
          ui.setInputParams(params);
          ui.send();
          status= ui.outputStatus();
        }
        catch(Exception e){
          e.printStackTrace();
          throw new VaultAuthException(e, e.getMessage());
        }
        return status;
	}

	public boolean checkAuth() throws VaultAuthException {
		// The mode is fetched on every call, costing a round trip even when logged in, and throws
		// for windows or unknown codes.
		authmodel();
		if ( model==AuthModel.none) return true;
		if ( loggedin) return true;
		else {
		  if ( user==null || user.isEmpty()) throw new VaultAuthException("user-name not setup yet");
		  // An empty password passes this check; only null is rejected.
		  if ( password==null ) throw new VaultAuthException("password not setup yet");
		  return login();
		}
	}

	/**
	 * Clears the cached mode and login flag without contacting the server, unlike logout.
	 */
	public void reset() throws VaultAuthException {
		model= AuthModel.none;
		loggedin= false;
		
	}

}
