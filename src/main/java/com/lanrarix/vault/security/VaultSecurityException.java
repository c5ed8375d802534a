/*
 * Reports security failures with plain or MessageFormat-formatted messages and keeps a wrapped
 * throwable that getCause returns.
 */
package com.lanrarix.vault.security;

import com.lanrarix.vault.exception.VaultBaseException;

import java.text.MessageFormat;

public class VaultSecurityException extends VaultBaseException {

	private static final long serialVersionUID = 1L;
	
	private Throwable throwable = null;

	public VaultSecurityException(Throwable throwable) {
		// A null throwable fails here with a NullPointerException before any cause is stored.
		super(throwable.getMessage());
		this.throwable = throwable;
	}

	public VaultSecurityException(String message) {
		super(message);
	}
	
	public VaultSecurityException(String message, Object ...args) {
		super(MessageFormat.format(message, args));
	}

	public VaultSecurityException(Throwable throwable, String message, Object ...args) {
		super(MessageFormat.format(message, args));
		this.throwable = throwable;
	}

	/**
	 * Only the stored throwable is reported, and the message-only constructors leave it null.
	 */
	@Override
	public Throwable getCause() {
		return throwable;
	}

}
