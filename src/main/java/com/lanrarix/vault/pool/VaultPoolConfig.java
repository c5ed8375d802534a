/*
 * Collects what the socket factory needs to open a server connection: host, port, whether to use
 * SSL and its options, optional credentials, and the pool sizing options. The optional parts start
 * null and their setters reject null. getPooloption throws while no PoolOption is set, so a pool
 * can only be built from a config that has one.
 */
package com.lanrarix.vault.pool;

import com.lanrarix.vault.auth.AuthOption;
import com.lanrarix.vault.uinfo.SSLOption;

public class VaultPoolConfig
{
    // default server host is localhost, default port number is 6003
    private String 	host = "127.0.0.1";
    private int		port = 6003;
    private boolean sslconnection = false;

    private SSLOption 	ssloption = null;
    private AuthOption 	authoption = null;
    private PoolOption 	pooloption = null;

    /**
     * The only way to get a config whose PoolOption is already set; the plain constructor leaves
     * it null.
     */
    public static VaultPoolConfig createDefault() throws VaultPoolException
    {
        VaultPoolConfig config = new VaultPoolConfig();
        config.setPooloption(new PoolOption());
        return config;
    }

    public VaultPoolConfig() {}

    public String getHost()
    {
        return this.host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public int getPort()
    {
        return this.port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public SSLOption getSsloption()
    {
        return this.ssloption;
    }

    /**
     * Once set, the SSL option cannot be cleared back to null, but the getter still returns null
     * if it was never set.
     */
    public void setSsloption(SSLOption ssloption) throws VaultPoolException
    {
        if ( ssloption == null )
            throw new VaultPoolException("null object of SSLOption");
        this.ssloption = ssloption;
    }

    public boolean isSslconnection()
    {
        return this.sslconnection;
    }

    public void setSslconnection(boolean sslconnection)
    {
        this.sslconnection = sslconnection;
    }

    public AuthOption getAuthoption()
    {
        return this.authoption;
    }

    /**
     * The socket factory treats a missing AuthOption as no user and no password.
     */
    public void setAuthoption(AuthOption authoption) throws VaultPoolException
    {
        if ( authoption == null )
            throw new VaultPoolException("null object of AuthOption");
        this.authoption = authoption;
    }

    public PoolOption getPooloption() throws VaultPoolException
    {
        if ( pooloption == null )
            throw new VaultPoolException("null object of PoolOption");
        return this.pooloption;
    }

    public void setPooloption(PoolOption pooloption) throws VaultPoolException
    {
        if ( pooloption == null )
            throw new VaultPoolException("null object of PoolOption");
        this.pooloption = pooloption;
    }
}
