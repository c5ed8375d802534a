/*
 * Fetches the index list for one named database and wraps it, together with that name, in a
 * DatabaseInfoResult. Library exceptions are converted to VaultAPIException with an error code.
 */
package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.DatabaseInfoResult;
import com.lanrarix.vault.model.Index;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.util.List;

public class DatabaseInfoCommand extends Command {

    public DatabaseInfoCommand(String host, int port) throws VaultAPIException {
        super(host, port);
        // Follows the same setClient pattern as its sibling commands, using this class's own code
        // and path.
        setClient(21020, "UInfo/Command/DatabaseInfoCommand");
        // Set only when the command owns its host and port connection, not for the socket or pool
        // constructors.
        autoConnectClose = true;
    }

    public DatabaseInfoCommand(String host, int port, SSLOption ssloption) throws VaultAPIException {
        super(host, port, ssloption);
        setClient(21020, "UInfo/Command/DatabaseInfoCommand");
        autoConnectClose = true;
    }

    public DatabaseInfoCommand(VaultSocket socket) throws VaultAPIException {
        super(socket);
        setClient(21020, "UInfo/Command/DatabaseInfoCommand");
    }

    public DatabaseInfoCommand(VaultPool<VaultSocket> pool) throws VaultPoolException {
        super(pool);
        setClient(21020, "UInfo/Command/DatabaseInfoCommand");
    }

    @Override
    public List<Index> databaseInfo(String dbname) throws VaultException, ServerErrorException {
        // Resets the inherited input before delegating to the base databaseInfo.
        super.resetInput();
        return super.databaseInfo(dbname);
    }

    public DatabaseInfoResult dbinfoResult(String dbname) throws VaultAPIException {
        List<Index> lidx = null;
        try {
            lidx = databaseInfo(dbname);
        } catch (VaultException e) {
            // VaultException maps to code -1. A ServerErrorException takes its code from
            // outputStatus() and its text from getErrorMessage().
            throw new VaultAPIException(-1, e.getMessage());
        } catch (ServerErrorException e) {
            throw new VaultAPIException(super.outputStatus().getErrorcode(), e.getErrorMessage());
        }

        // No pagination is applied here; the whole index list goes into the result unchanged.
        DatabaseInfoResult result = new DatabaseInfoResult();
        result.setDatabasename(dbname);
        result.setIndexes(lidx);
        return result;
    }

}
