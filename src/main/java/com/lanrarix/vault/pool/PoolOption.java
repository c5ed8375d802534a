/*
 * Holds the sizing and health-check settings that the pool wrapper reads when it builds a pool:
 * the maximum number of connections, how many to open at start, and the idle-check interval in
 * seconds.
 */
package com.lanrarix.vault.pool;

public class PoolOption
{
    private int maxPool;
    private int startup;

    /**
     * Fallback used only by setConnectionCheckInterval; no setter changes it.
     */
    private long defConnectionCheckInterval;
    private long connectionCheckInterval;

    public PoolOption()
    {
        // default setting for maxPool = 10, startup number of connections = 4
        // fallback check-interval = 30 seconds, default check-interval = 300 seconds
        this.maxPool = 10;
        this.startup = 4;
        this.defConnectionCheckInterval = 30;
        this.connectionCheckInterval = 300;
    }

    public int getMaxPool()
    {
        return this.maxPool;
    }

    public void setMaxPool(int maxPool)
    {
        this.maxPool = maxPool;
    }

    public int getStartup()
    {
        return this.startup;
    }

    public void setStartup(int startup)
    {
        this.startup = startup;
    }

    public long getConnectionCheckInterval()
    {
        return this.connectionCheckInterval;
    }

    public void setConnectionCheckInterval(long interval)
    {
        // Zero or negative values fall back to 30 seconds, so the stored interval stays positive;
        // for example, setConnectionCheckInterval(0) stores 30.
        if ( interval <= 0 )
            interval = this.defConnectionCheckInterval;
        this.connectionCheckInterval = interval;
    }
}
