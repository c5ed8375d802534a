/*
 * Crypto-layer exception that stores its own cause and returns it from getCause. The constructors
 * that take vals build the message with MessageFormat, so {0}-style placeholders in the pattern
 * are filled from vals.
 */
package com.lanrarix.vault.crypto;

import com.lanrarix.vault.exception.VaultBaseException;

import java.text.MessageFormat;

public class VaultCryptoException extends VaultBaseException {

    private static final long serialVersionUID = 1L;
    private Throwable throwable = null;

    /**
     * Takes its message from t, so a null t throws NullPointerException here.
     */
    public VaultCryptoException(Throwable t) {
        super(t.getMessage());
        this.throwable = t;
    }

    public VaultCryptoException(String string) {
        super(string);
        this.throwable = null;
    }

    public VaultCryptoException(String string, Object... vals) {
        super(MessageFormat.format(string, vals));
        this.throwable = null;
    }

    public VaultCryptoException(Throwable t, String string, Object... vals) {
        super(MessageFormat.format(string, vals));
        this.throwable = t;
    }

    /**
     * Returns the stored throwable, which is null for the constructors that take only a message.
     */
    @Override
    public Throwable getCause() {
        return this.throwable;
    }

}
