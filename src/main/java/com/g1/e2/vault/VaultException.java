package com.g1.e2.vault;

import com.lanrarix.vault.exception.VaultBaseException;

/**
 * Thrown when a Vault request cannot be made or its answer cannot be read.
 */
public class VaultException extends VaultBaseException {

    private static final long serialVersionUID = 1L;

    public VaultException(String msg) {
        super(msg);
    }

    public VaultException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public VaultException(Throwable cause) {
        super(cause);
    }

    public VaultException(int error, String msg, Throwable cause) {
        super(error, msg, cause);
    }
}
