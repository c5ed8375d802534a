package com.g1.e2.vault;

import com.g1.e2.vault.protocol.UConstants;
import com.g1.e2.vault.protocol.UInfoRequest;
import com.g1.e2.vault.protocol.UInfoRequestType;
import com.g1.e2.vault.protocol.UInfoResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Request worker for server echo (or ping) calls. 
 */
class ServerEchoWorker extends RequestWorker {
    /**
     * Uses the streams passed in by the caller.
     */
    ServerEchoWorker(DataInputStream dis, DataOutputStream dos) {
        super(dis,dos,UInfoRequestType.ServerEcho);
    }

    // Conducts "Server Echo" test and returns "true" on success, throws
    // an exception on failure. 
    //
    boolean echoServer() throws VaultException, ServerErrorException {
        // Assemble, send and analyze response to the Server Echo request
        //
        uRequest = new UInfoRequest(requestType);
        // The same sequence id is sent with the request and passed to readFromStream for the
        // response.
        uRequest.addRequestParameter(UConstants.request.sequence, getSequenceId());
        uRequest.writeToStream(dos);
        if(logger.isLoggable(Level.FINER)) logger.finer("Sent: " + uRequest);

        uResponse = new UInfoResponse();
        uResponse.readFromStream(dis,null,getSequenceId());
        if(logger.isLoggable(Level.FINER)) logger.finer("Received: " + uResponse);

        // Empty echo block(s) returned from server
        //
        assert uResponse.getBlocks() == 0;
        // This is no-more-matches indicator
        //
        assert uResponse.hasMore() == false;

        // Interpret response
        //
        boolean status = (uResponse.getStatus() == 0);
        // Only status 0 counts as success; any other status throws ServerErrorException carrying
        // the server's status and message, so this method never returns false. The asserts above
        // run only when assertions are enabled.
        if(uResponse.getStatus() == 0) {
            assert uResponse.getErrorMessage() == null;
            return status;
        }

        throw new ServerErrorException(uResponse.getStatus(),uResponse.getErrorMessage(), requestType);
    }

    private static final Class<?> THIS_CLASS = ServerEchoWorker.class;
    private static final Logger logger = Logger.getLogger(THIS_CLASS.getName());
}
