/*
 * Error raised throughout authentication. It keeps its own cause field, which getCause returns,
 * and builds messages with MessageFormat when arguments are given.
 */
package com.lanrarix.vault.auth;

import com.lanrarix.vault.exception.VaultBaseException;

import java.text.MessageFormat;

public class VaultAuthException extends VaultBaseException {
	
	private static final long serialVersionUID = 1L;
	private Throwable throwable= null;
	
	public VaultAuthException(Throwable throwable) {
		super(throwable.getMessage());
		this.throwable = throwable;
	}
	
	public VaultAuthException(String message) {
		super(message);
		this.throwable= null;
	}
	
	public VaultAuthException(String message,
			Object... args) {
		super(MessageFormat.format(message, args));
		this.throwable= null;
	}
	
	/**
	 * With no args the message is used verbatim, so braces or quotes in a wrapped exception's text
	 * are not parsed; with args, ("bad {0}", "x") gives "bad x".
	 */
	public VaultAuthException(Throwable throwable, String message,
			Object... args) {
		super(args.length == 0 ? message : MessageFormat.format(message, args));
		this.throwable = throwable;
	}
	
	@Override
	public Throwable getCause() {
		return throwable;
	}

}
