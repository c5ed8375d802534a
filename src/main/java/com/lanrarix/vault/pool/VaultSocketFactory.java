/*
 * Pool factory that creates, checks and closes VaultSocket connections for the pool built by
 * VaultPoolWrapper. create copies host, port, SSL settings and optional credentials from the
 * shared VaultPoolConfig into a new socket and connects it. validateObject echoes to the server
 * and reconnects when the echo fails, and destroyObject closes the socket.
 */
package com.lanrarix.vault.pool;

import com.lanrarix.vault.auth.AuthOption;
import com.lanrarix.vault.exception.VaultBaseException;
import com.lanrarix.vault.service.ServerEchoCommand;
import com.lanrarix.vault.uinfo.SSLOption;
import com.lanrarix.vault.uinfo.VaultSocket;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class VaultSocketFactory extends BasePooledObjectFactory<VaultSocket>
{
    int pooledObjectCount = 1;

    /**
     * Read on every create, so later changes to this config object affect new sockets.
     */
    private VaultPoolConfig config = null;

    public VaultSocketFactory(VaultPoolConfig config) throws VaultPoolException
    {
        if ( config == null )
            throw new VaultPoolException("null object of VaultPoolConfig");
        this.config = config;
    }

    @Override
    public VaultSocket create() throws Exception
    {
        VaultSocket socket = null;

        try
        {
            socket = new VaultSocket();

            //
            // host/port
            //
            socket.setHostname(config.getHost());
            socket.setPort(config.getPort());

            //
            // sslconnection
            //
            boolean ssl = config.isSslconnection();
            // May be null when no SSL option was ever set; it is passed to the socket as is.
            SSLOption sslo = config.getSsloption();
            socket.setSSL( ssl );
            socket.setSSLOption( sslo );

            //
            // authentication
            //
            AuthOption auth = config.getAuthoption();
            String u = (auth != null) ? auth.getUser() : null;
            String p = (auth != null) ? auth.getPassword() : null;
            socket.setUser(u);
            socket.setPassword(p);
        }
        catch(Exception e)
        {
            // Setup failures become VaultPoolException, which the wrapper's startup loop does not
            // catch, so pool creation fails.
            throw new VaultPoolException(e, e.getMessage());
        }

        try
        {
            socket.connect();
        }
        catch(VaultBaseException | IOException | GeneralSecurityException e)
        {
            // Connection failures get their own type, which the wrapper's startup loop logs and
            // skips.
            throw new VaultPoolConnectionException(e, String.format("failed to connect to server[host=%s, port=%d]", config.getHost(), config.getPort()));
        }

        return socket;
    }

    @Override
    public PooledObject<VaultSocket> wrap(VaultSocket socket)
    {
        PooledObject<VaultSocket> po = new DefaultPooledObject<>(socket);
        return po;
    }

    @Override
    public void passivateObject(PooledObject<VaultSocket> pooledObject) throws Exception
    {
        // BasePooledObjectFactory's default here does nothing, so borrowing and returning leave
        // the socket untouched.
        super.passivateObject(pooledObject);
    }

    @Override
    public void destroyObject(PooledObject<VaultSocket> pooledObject) throws Exception
    {
        VaultSocket socket = (VaultSocket) pooledObject.getObject();
        try
        {
            socket.close();
        }
        catch(Exception e)
        {
            // If close throws, super.destroyObject is not reached and the failure is rethrown
            // wrapped.
            throw new VaultPoolException(e, e.getMessage());
        }
        super.destroyObject(pooledObject);
    }

    @Override
    public boolean validateObject(PooledObject<VaultSocket> pooledObject)
    {
        VaultSocket socket = (VaultSocket) pooledObject.getObject();
        boolean result = false;
        // Only code that also synchronizes on this socket is kept out during the echo or
        // reconnect.
        synchronized( socket )
        {
            try
            {
                ServerEchoCommand cmd = new ServerEchoCommand(socket);
                result = cmd.echo();
                if ( result != true )
                {
                    // re-establish the connection
                    socket.connect();
                    result = socket.isConnected();
                }
            }
            catch(Exception e)
            {
                // Any exception counts as invalid; because the wrapper sets testWhileIdle, the
                // pool then destroys the socket.
                result = false;
            }
            return result;
        }
    }

    @Override
    public void activateObject(PooledObject<VaultSocket> pooledObject) throws Exception
    {
        super.activateObject(pooledObject);
    }

    private void debug(String methodname)
    {
        System.out.println( String.format("VaultSocketFactory.%s", methodname) );
    }
}
