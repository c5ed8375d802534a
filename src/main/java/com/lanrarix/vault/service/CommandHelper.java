/*
 * Builds a Command subclass for a given CommandType, either bound to a shared VaultPool or opening
 * its own host and port connection, with or without SSL. The two public entry points differ only
 * in whether a pool is passed. The Parameters form reads connection settings by key and then
 * delegates to the explicit-argument factory. Construction failures are wrapped as
 * VaultAPIException carrying host, port, SSL flag and locale, and credentials are applied only to
 * commands that do not use a pool.
 */
package com.lanrarix.vault.service;

import com.lanrarix.vault.auth.AuthOption;
import com.lanrarix.vault.crypto.VaultCryptoException;
import com.lanrarix.vault.exception.VaultAPIException;
import com.lanrarix.vault.exception.VaultBaseException;
import com.lanrarix.vault.pool.VaultPool;
import com.lanrarix.vault.pool.VaultPoolException;
import com.lanrarix.vault.uinfo.Parameters;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

/**
 * Holds only static factory methods and keeps no state between calls.
 */
public final class CommandHelper {

    /**
     * The pool takes precedence in the factory, so the host, port and SSL values read from params
     * then appear only in error messages.
     */
    public static Command createCommandWithPool(CommandType type, Parameters params, VaultPool<VaultSocket> pool) throws VaultBaseException {
        return createCommand(type, params, pool);
    }

    /**
     * Passes a null pool, so the command opens its own connection and receives the user and
     * password from the authoption entry.
     */
    public static Command createCommandWithSingle(CommandType type, Parameters params) throws VaultBaseException {
        return createCommand(type, params, null);
    }

    /**
     * Reads the keys serverhost, serverport, ssl, ssloption, authoption and locale from params.
     * The two object values are cast here, before the try block that wraps construction errors, so
     * a wrong type under those keys surfaces as a ClassCastException rather than a
     * VaultAPIException.
     */
    private static Command createCommand(CommandType type, Parameters params, VaultPool<VaultSocket> pool) throws VaultBaseException {
        String host            = params.getStringValue("serverhost");
        int port               = params.getIntValue("serverport");
        boolean sslconnection  = params.getBooleanValue("ssl");
        SSLOption ssloption    = (SSLOption)params.getObjectValue("ssloption");
        AuthOption ao          = (AuthOption)params.getObjectValue("authoption");
        String locale          = params.getStringValue("locale");

        return createCommand(type, host, port, ao, sslconnection, ssloption, locale, pool);
    }

    /**
     * For each type, the constructor is chosen in three tiers: a non-null pool wins, then SSL with
     * ssloption, then plain host and port. For example, type doc with a null pool and
     * sslconnection true yields new DocumentCommand(host, port, ssloption).
     */
    public static Command createCommand(CommandType type, String host, int port, AuthOption ao,
                                        boolean sslconnection, SSLOption ssloption, String locale,
                                        VaultPool<VaultSocket> pool) throws VaultBaseException {
        // A null AuthOption leaves both credentials null, and they are still passed to setUser and
        // setPassword for commands without a pool.
        String user = (ao != null ? ao.getUser() : null);
        String password = (ao != null ? ao.getPassword() : null);

        Command cmd = null;
        String msg = "";

        try {
            if (type == CommandType.db) {
                if (pool != null) {
                    cmd = new DatabaseCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new DatabaseCommand(host, port, ssloption);
                } else {
                    cmd = new DatabaseCommand(host, port);
                }
            } else if (type == CommandType.dbinfo) {
                if (pool != null) {
                    cmd = new DatabaseInfoCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new DatabaseInfoCommand(host, port, ssloption);
                } else {
                    cmd = new DatabaseInfoCommand(host, port);
                }
            } else if (type == CommandType.account) {
                if (pool != null) {
                    cmd = new AccountCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new AccountCommand(host, port, ssloption);
                } else {
                    cmd = new AccountCommand(host, port);
                }
            } else if (type == CommandType.doc) {
                if (pool != null) {
                    cmd = new DocumentCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new DocumentCommand(host, port, ssloption);
                } else {
                    cmd = new DocumentCommand(host, port);
                }
            } else if (type == CommandType.docinfo) {
                if (pool != null) {
                    cmd = new DocumentInfoCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new DocumentInfoCommand(host, port, ssloption);
                } else {
                    cmd = new DocumentInfoCommand(host, port);
                }
            } else if (type == CommandType.docfolder) {
                if (pool != null) {
                    cmd = new DocumentFolderCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new DocumentFolderCommand(host, port, ssloption);
                } else {
                    cmd = new DocumentFolderCommand(host, port);
                }
            } else if (type == CommandType.docinfolder) {
                if (pool != null) {
                    cmd = new DocumentInFolderCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new DocumentInFolderCommand(host, port, ssloption);
                } else {
                    cmd = new DocumentInFolderCommand(host, port);
                }
            } else if (type == CommandType.render) {
                if (pool != null) {
                    cmd = new RenderCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new RenderCommand(host, port, ssloption);
                } else {
                    cmd = new RenderCommand(host, port);
                }
            } else if (type == CommandType.reprint) {
                if (pool != null) {
                    cmd = new ReprintCommand(pool);
                } else if (sslconnection == true) {
                    cmd = new ReprintCommand(host, port, ssloption);
                } else {
                    cmd = new ReprintCommand(host, port);
                }
            } else {
                // CommandType.none and any other value without a branch land here.
                msg = "unknown CommandType [" + type.name() + "]";
                throw new VaultAPIException(msg);
            }
        } catch (VaultPoolException e) {
            // The pool constructors declare VaultPoolException, so this path is taken when a
            // pooled command cannot be created. Only the exception's message is kept in the new
            // text.
            msg = String.format("an VaultPoolException when creating  [%s] command object with VaultPool : " +
                    "host=%s, port=%d, sslconnection=%s, locale=%s, error=%s",
                    type.name(), host, port, sslconnection, locale, e.getMessage());
            throw new VaultAPIException(msg);
        } catch (Exception e) {
            // Catches everything else, including the unknown-type exception thrown inside the try
            // above, and rewraps it with the same connection details. The cause is not chained;
            // only its message is copied, so a caller sees the generic text with the inner message
            // as its error part.
            msg = String.format("an exception when creating  [%s] command object : " +
                    "host=%s, port=%d, sslconnection=%s, locale=%s, error=%s",
                    type.name(), host, port, sslconnection, locale, e.getMessage());
            throw new VaultAPIException(msg);
        }

        // Every branch of the try either assigns cmd or throws, so cmd is non-null here. The
        // locale is set on pooled and non-pooled commands alike.
        cmd.setLocale(locale);

        // pooled sockets are already authenticated
        if (pool == null) {
            // VaultCryptoException is rethrown unchanged, so a failure while setting credentials
            // reaches the caller as that type rather than as VaultAPIException.
            try {
                cmd.setUser(user);
                cmd.setPassword(password);
            } catch (VaultCryptoException e) {
                throw e;
            }
        }

        return cmd;
    }
}
