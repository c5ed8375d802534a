package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;
import com.g1.e2.vault.protocol.UInfoResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A worker class that contains all business logic related to
 * performing server information request operation.
 *
 */
class ServerInfoWorker extends RequestWorker {
    /**
     * Package-private constructor.
     *
     * @param dis Data input stream of the server connection.
     * @param dos Data output stream of the server connection.
     */
    ServerInfoWorker(final DataInputStream dis, final DataOutputStream dos) {
        super(dis, dos, UInfoRequestType.ServerInfo);
    }

    /**
     * A method that retrieves the information from particular Vault server.
     *
     * @return A {@link ServerInfo} instance representing a particular Vault server information.
     * @throws com.g1.e2.vault.VaultException When the request cannot be written or the
     * response cannot be read.
     */
    ServerInfo getServerInfo() throws VaultException {
        // Each call builds a new request. The request and the response read below both use
        // getSequenceId(), so the response is matched to this request.
        uRequest = new UInfoRequest(this.requestType);
        uRequest.addRequestParameter(UConstants.request.sequence, this.getSequenceId());

        // The request is written and flushed in full before any response byte is read.
        uRequest.writeToStream(dos);

        // The guard avoids building the string form of the whole message when FINER logging is
        // off.
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Sent: " + uRequest);
        }

        uResponse = new UInfoResponse();
        uResponse.readFromStream(dis, null, this.getSequenceId());

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Received: " + uResponse);
        }

        // A server-info reply is expected to carry no blocks and no continuation. These checks run
        // only with assertions enabled.
        assert uResponse.getBlocks() == 0;
        assert !uResponse.hasMore();

        final UInfoResult result = uResponse.getResult();
        // A null or blank program or version in the result throws NullPointerException or
        // IllegalArgumentException here, not VaultException.
        return new ServerInfo(result.getProgram(), result.getVersion());
    }

    private static final Class<?> THIS_CLASS = ServerInfoWorker.class;
    private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
}
