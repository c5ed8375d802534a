package com.g1.e2.vault;

/**
 * Thrown when a request yields too many results.
 */
public class TooManyResultsException extends Exception
{
    /**
     * A checked exception, so callers must catch or declare it. Keep serialVersionUID at 1L so
     * serialized instances still deserialize against this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a {@code TooManyResultsException} with the specified detail
     * message.
     *
     * @param msg the detail message
     */
    public TooManyResultsException(final String msg) {
        super(msg);
    }
    /**
     * Constructs a {@code TooManyResultsException} with the specified cause.
     *
     * @param cause the cause
     */
    public TooManyResultsException(final Throwable cause) {
        super(cause);
    }
    /**
     * Constructs a {@code TooManyResultsException} with the specified cause and
     * detail message.
     *
     * @param msg the detail message
     * @param cause the cause
     */
    public TooManyResultsException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
