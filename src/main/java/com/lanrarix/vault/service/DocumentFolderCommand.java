/*
 * Lists document folders for a database, index, account and group through the inherited Command
 * call, then packages them with pagination metadata and a more-results flag. docFoldersResult
 * first resets the inherited input, then calls documentFolders and maps library exceptions to
 * VaultAPIException. Only after that does it read outputStatus() for the more-data flag, so that
 * status must still reflect the folder call when it is read.
 */
package com.lanrarix.vault.service;

import com.g1.e2.vault.ServerErrorException;
import com.g1.e2.vault.VaultException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.model.DocumentFolder;
import com.lanrarix.vault.model.DocumentFolderResponse;
import com.lanrarix.vault.model.DocumentFoldersResult;
import com.lanrarix.vault.model.PaginationMetadata;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.util.List;

public class DocumentFolderCommand extends Command {
    private static final int TABLE_COLUMNS = 2;

    public DocumentFolderCommand(String host, int port) throws VaultAPIException {
        super(host, port);
        // Registers this subclass's code and path with setClient. The host and port constructors
        // also set autoConnectClose, while the socket and pool constructors do not.
        setClient(21060, "UInfo/Command/DocumentFolderCommand");
        autoConnectClose = true;
    }

    public DocumentFolderCommand(String host, int port, SSLOption ssloption) throws VaultAPIException {
        super(host, port, ssloption);
        setClient(21060, "UInfo/Command/DocumentFolderCommand");
        autoConnectClose = true;
    }

    public DocumentFolderCommand(VaultSocket socket) throws VaultAPIException {
        super(socket);
        setClient(21060, "UInfo/Command/DocumentFolderCommand");
    }

    public DocumentFolderCommand(VaultPool<VaultSocket> pool) throws VaultPoolException {
        super(pool);
        setClient(21060, "UInfo/Command/DocumentFolderCommand");
    }

    /**
     * Unlike the sibling overrides, this one does not call resetInput itself. docFoldersResult
     * resets before calling it, but a direct caller starts from whatever input the command already
     * holds.
     */
    @Override
    public List<DocumentFolder> documentFolders(String dbname, String index, String account, String group, String folderKey,
                                                int pagenumber, int pagesize,
                                                int outputmax, int outputskip) throws VaultException, ServerErrorException {
        return super.documentFolders(dbname, index, account, group, folderKey, pagenumber, pagesize,
                outputmax, outputskip);
    }

    /**
     * Lists the document folders and wraps them with pagination metadata.
     *
     * @param dbname
     * @param index
     * @param account
     * @param group
     * @param folderkey
     * @param pagenumber
     * @param pagesize
     * @param outputmax
     * @param outputskip
     * @return
     * @throws VaultAPIException
     */
    public DocumentFoldersResult docFoldersResult(String dbname, String index, String account, String group, String folderkey,
                                       int pagenumber, int pagesize,
                                       int outputmax, int outputskip) throws VaultAPIException {
        super.resetInput();

        List<DocumentFolder> listdf = null;
        try {
            listdf = documentFolders(dbname, index, account, group, folderkey,
                    pagenumber, pagesize, outputmax, outputskip);
        } catch (VaultException e){
            // Client-side failures use code -1. Server errors keep the code carried by the
            // ServerErrorException itself rather than reading it from outputStatus() as
            // DatabaseCommand does.
            throw new VaultAPIException(-1, e.getMessage());
        } catch (ServerErrorException e) {
            throw new VaultAPIException(e.getErrorCode(), e.getErrorMessage());
        }
        DocumentFolderResponse dfresp = new DocumentFolderResponse();
        dfresp.setFolders(listdf);
        dfresp.setDatabasename(dbname);
        dfresp.setGroup(group);
        // Read after documentFolders returns, so it is the flag the server status reports for the
        // folder call just made.
        dfresp.setHasMoreResults(super.outputStatus().isMoredata());

        int returnedsize = listdf.size();

        // The third argument is the count actually returned, not a total; for example, a page-size
        // 50 call that yields 12 folders records 12.
        PaginationMetadata metadata = new PaginationMetadata(pagenumber, pagesize, returnedsize);

        DocumentFoldersResult dfresult = new DocumentFoldersResult();
        dfresult.setMetadata(metadata);
        dfresult.setResponse(dfresp);

        return dfresult;
    }
}
