package com.lanrarix.vault.exception;

/**
 * Customized Exception base class. API client class take Exception 
 * object to convey the exception to the user application
 */
public abstract class VaultBaseException extends Exception {
    
    private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 unless a constructor assigns a code; only the three-argument constructor here sets
	 * it.
	 */
	protected int errorCode = -1;
    protected String errorMessage = null;

    /**
     * Constructor.
     *				
     * @param	msg		String	Exception message 
     */
    protected VaultBaseException(String msg) {
        super(msg);
    }

    /**
     * Constructor.
     * 
     * @param	msg		String		Exception message 
     * @param	cause	Throwable	Parent Exception
     */
    protected VaultBaseException(String msg, Throwable cause) {
        super(msg, cause);
    }

    protected VaultBaseException(Throwable cause) {
        // A null cause gives a null message; otherwise the cause's message is reused as this
        // exception's message.
        super(cause == null ? null : cause.getMessage(), cause);
    }

    /**
     * Protected constructor.
     * 
     * @param	error	int			Error code
     * @param	msg		String		Exception message 
     * @param	cause	Throwable	Parent Exception
     */
    protected VaultBaseException(int error, String msg, Throwable cause) {
        super(msg, cause);
        errorCode = error;
        errorMessage = msg;
    }

    /**
     * Get error message.
     *				
     * @return	String	Error message
     */
    public String getErrorMessage() {
        // Null unless the object was built with the three-argument constructor or a subclass
        // overrides this.
        return errorMessage;
    };

    /**
     * Get error code
     *				
     * @return	int		Error code
     */
    public int getErrorCode() {
        return errorCode;
    }
};
