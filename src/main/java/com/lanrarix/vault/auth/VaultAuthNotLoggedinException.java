/*
 * Exception with the same constructors and cause handling as VaultAuthException, storing its own
 * cause for getCause.
 */
package com.lanrarix.vault.auth;

import com.lanrarix.vault.exception.VaultBaseException;

import java.text.MessageFormat;

	public class VaultAuthNotLoggedinException extends VaultBaseException {

		private static final long serialVersionUID = 1L;
		private Throwable throwable = null;

		public VaultAuthNotLoggedinException(Throwable throwable) {
			super(throwable.getMessage());
			this.throwable = throwable;
		}

		public VaultAuthNotLoggedinException(String message) {
			super(message);
			this.throwable = null;
		}
		public VaultAuthNotLoggedinException(String message,
						Object... args) {
			super(MessageFormat.format(message, args));
			this.throwable = null;
		}
		/**
		 * Unlike VaultAuthException, this form always passes the message through MessageFormat
		 * even with no args, so a single quote in it is dropped and an unmatched brace makes
		 * format throw IllegalArgumentException.
		 */
		public VaultAuthNotLoggedinException(Throwable throwable, String message,
						Object... args) {
			super(MessageFormat.format(message, args));
			this.throwable = throwable;
		}
		@Override
		public Throwable getCause() {
			return throwable;
		}

	}
