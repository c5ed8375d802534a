/*
 * General exception for pool setup and socket-factory failures; it can keep the underlying
 * throwable, which getCause returns.
 */
package com.lanrarix.vault.pool;

import com.lanrarix.vault.exception.VaultBaseException;

import java.text.MessageFormat;

public class VaultPoolException extends VaultBaseException
{
    private static final long serialVersionUID = 1L;

    private Throwable throwable;

    /**
     * The throwable must be non-null, because its message becomes this exception's message.
     */
    public VaultPoolException(Throwable throwable)
    {
        super(throwable.getMessage());
        this.throwable = throwable;
    }

    public VaultPoolException(String message)
    {
        super(message);
        this.throwable = null;
    }

    public VaultPoolException(String message, Object... args)
    {
        super(MessageFormat.format(message, args));
        this.throwable = null;
    }

    public VaultPoolException(Throwable throwable, String message, Object... args)
    {
        // With no args the message is used as given, so braces or quotes from an embedded error
        // message are not parsed as a MessageFormat pattern.
        super(args.length == 0 ? message : MessageFormat.format(message, args));
        this.throwable = throwable;
    }

    @Override
    public Throwable getCause()
    {
        return this.throwable;
    }
}
