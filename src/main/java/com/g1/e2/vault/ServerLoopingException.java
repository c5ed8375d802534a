package com.g1.e2.vault;

/**
 * Thrown when the server appears to be stuck in a loop.
 *
 */
public class ServerLoopingException extends Exception
{
    /**
     * A checked exception, so callers must catch or declare it. Keep serialVersionUID at 1L so
     * serialized instances still deserialize against this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a {@code ServerLoopingException} with the specified detail
     * message.
     *
     * @param msg the detail message
     */
    public ServerLoopingException(final String msg) {
        super(msg);
    }
    /**
     * Constructs a {@code ServerLoopingException} with the specified cause.
     *
     * @param cause the cause
     */
    public ServerLoopingException(final Throwable cause) {
        super(cause);
    }
    /**
     * Constructs a {@code ServerLoopingException} with the specified cause and
     * detail message.
     *
     * @param msg the detail message
     * @param cause the cause
     */
    public ServerLoopingException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

}
