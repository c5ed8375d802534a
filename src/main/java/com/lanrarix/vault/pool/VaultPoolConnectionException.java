/*
 * Raised when a pooled socket cannot connect; the wrapper catches it while opening startup
 * connections, so one failed connection does not stop pool creation.
 */
package com.lanrarix.vault.pool;

import com.lanrarix.vault.exception.VaultBaseException;

import java.text.MessageFormat;

public class VaultPoolConnectionException extends VaultBaseException
{
    private static final long serialVersionUID = 1L;

    private Throwable throwable;

    public VaultPoolConnectionException(Throwable throwable)
    {
        super(throwable.getMessage());
        this.throwable = throwable;
    }

    public VaultPoolConnectionException(String message)
    {
        super(message);
        this.throwable = null;
    }

    /**
     * Both formatting constructors pass the message through MessageFormat even when no args are
     * given, so quotes and braces in it are read as pattern syntax.
     */
    public VaultPoolConnectionException(String message, Object... args)
    {
        super(MessageFormat.format(message, args));
        this.throwable = null;
    }

    public VaultPoolConnectionException(Throwable throwable, String message, Object... args)
    {
        super(MessageFormat.format(message, args));
        this.throwable = throwable;
    }

    @Override
    public Throwable getCause()
    {
        return this.throwable;
    }
}
