/*
 * Mutable holder for the authentication values read from a server answer; the setters fill it, the
 * getters read it back, and nothing here checks or converts a value.
 */
package com.lanrarix.vault.auth;

/**
 * The authentication values of a server answer (authserver.info, authserver.login).
 */
public class AuthResult {
	/**
	 * Starts as AuthModel.none, so a result whose model is never set reports none rather than
	 * null.
	 */
	private AuthModel authmodel = AuthModel.none;
	private String type;
	private String hash;
	/**
	 * Length and iterations stay 0 until set, and no check keeps them positive.
	 */
	private int length;
	private int iterations;
	/**
	 * The byte arrays are null until set, and each is stored and returned as the same array, so a
	 * caller that changes one changes it here too.
	 */
	private byte[] salt_binary;
	private byte[] challenge_binary;
	private byte[] response_binary;

	public AuthModel getAuthmodel() {
		return authmodel;
	}
	public void setAuthmodel(AuthModel authmodel) {
		this.authmodel = authmodel;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getIterations() {
		return iterations;
	}
	public void setIterations(int iterations) {
		this.iterations = iterations;
	}
	public byte[] getSalt_binary() {
		return salt_binary;
	}
	public void setSalt_binary(byte[] salt_binary) {
		this.salt_binary = salt_binary;
	}
	public byte[] getChallenge_binary() {
		return challenge_binary;
	}
	public void setChallenge_binary(byte[] challenge_binary) {
		this.challenge_binary = challenge_binary;
	}
	public byte[] getResponse_binary() {
		return response_binary;
	}
	public void setResponse_binary(byte[] response_binary) {
		this.response_binary = response_binary;
	}
}
