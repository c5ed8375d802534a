package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UInfoRequestType;
import com.lanrarix.vault.exception.VaultBaseException;

/**
 * Thrown when the Vault server answers a request with a non-zero status.
 */
public class ServerErrorException extends VaultBaseException {

    private static final long serialVersionUID = 1L;

    /**
     * @param	status	int					Status the server returned
     * @param	msg		String				Message the server returned
     * @param	type	UInfoRequestType	The request that failed
     */
    public ServerErrorException(int status, String msg, UInfoRequestType type) {
        super(status, msg, null);
    }
}
