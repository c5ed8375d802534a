/*
 * Lists the server's databases through the inherited Command call and returns one page at a time.
 * The whole list is fetched first, so paging happens on the client side. Library exceptions are
 * turned into VaultAPIException with an error code before any paging is done.
 */
package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.Database;
import com.lanrarix.vault.model.DatabasesResult;
import com.lanrarix.vault.model.PaginationMetadata;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.util.List;

public class DatabaseCommand extends Command {

    public DatabaseCommand(String host, int port) throws VaultAPIException {
        super(host, port);
        // Each command subclass registers its own code and path through setClient, and this class
        // passes the same pair in all four constructors.
        setClient(21010, "UInfo/Command/DatabaseCommand");
        // Only the host and port constructors set autoConnectClose; the socket and pool
        // constructors leave the inherited value.
        autoConnectClose = true;
    }

    public DatabaseCommand(String host, int port, SSLOption ssloption) throws VaultAPIException {
        super(host, port, ssloption);
        setClient(21010, "UInfo/Command/DatabaseCommand");
        autoConnectClose = true;
    }

    public DatabaseCommand(VaultSocket socket) throws VaultAPIException {
        super(socket);
        setClient(21010, "UInfo/Command/DatabaseCommand");
    }

    public DatabaseCommand(VaultPool<VaultSocket> pool) throws VaultPoolException {
        super(pool);
        setClient(21010, "UInfo/Command/DatabaseCommand");
    }

    @Override
    public List<Database> databaseList() throws VaultException, ServerErrorException {
        // Clears the inherited input before delegating, so dbResult and direct callers both start
        // from a reset state.
        super.resetInput();
        return super.databaseList();
    }

    public DatabasesResult dbResult(int pageNumber, int pageSize) throws VaultAPIException {
        List<Database> ld = null;
        try {
            ld = databaseList();
        } catch (VaultException e) {
            // Client-side failures get error code -1, while server errors below take their code
            // from outputStatus() and their text from getErrorMessage().
            throw new VaultAPIException(-1, e.getMessage());
        } catch (ServerErrorException e) {
            throw new VaultAPIException(super.outputStatus().getErrorcode(), e.getErrorMessage());
        }

        int listSize = ld.size();
        // For example, if 25 databases are fetched with page size 10, totalRecords is 25 and
        // returnedRecords is the size of the slice that paginate returns for pageNumber.
        PaginationMetadata metadata = new PaginationMetadata(pageNumber, pageSize, listSize);
        metadata.setTotalRecords(listSize);
        // the full list is fetched and paginated on the client side
        DatabasesResult result = new DatabasesResult();
        List<Database> paginatedList = DatabasesResult.paginate(ld, pageNumber, pageSize);
        result.setDatabases(paginatedList);
        int returnedRecords = paginatedList.size();
        metadata.setReturnedRecords(returnedRecords);
        result.setMetadata(metadata);
        return result;
    }
}
