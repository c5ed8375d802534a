package com.lanrarix.vault.exception;

/**
 * Exception class encapsulates errors from the server .
 */
public class VaultAPIException extends VaultBaseException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param    errorMessage          String indicating error message to be displayed
     */
    public VaultAPIException(String errorMessage) {
        super(errorMessage);
        // -1 means no server response code was given, matching the base class default.
        errorCode = -1;
    }

    /**
     * Constructor
     *
     * @param    errorCode             Server response code
     * @param    errorMessage          String indicating error message to be displayed
     */
    public VaultAPIException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param    errorCode             Server response code
     * @param    throwable             Parent Exception which has occurred
     * @param    errorMessage          String indicating error message to be displayed
     */
    public VaultAPIException(int errorCode, Throwable throwable, String errorMessage) {
        // The cause is chained, so the original exception and its stack trace stay reachable
        // through getCause().
        super(errorMessage, throwable);
        this.errorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param    throwable             Parent Exception which has occurred
     * @param    errorMessage          String indicating error message to be displayed
     */
    public VaultAPIException(Throwable throwable, String errorMessage) {
        super(errorMessage, throwable);
        errorCode = -1;
    }

    /**
     * Return error code.
     *
     * @return	int
     */
    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Return error message.
     *
     * @return	String
     */
    @Override
    public String getErrorMessage() {
        // Reads the Throwable message, because these constructors never set the base errorMessage
        // field, which stays null.
        return super.getMessage();
    }
}
