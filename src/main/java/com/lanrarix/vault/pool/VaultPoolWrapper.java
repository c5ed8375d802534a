/*
 * Owns one VaultPool at a time, built from a VaultPoolConfig: createPool reads the PoolOption,
 * creates a VaultSocketFactory, turns on idle validation and abandoned-object removal, installs
 * VaultEvictionPolicy and opens the startup connections. setPoolConfig swaps in a new pool, close
 * releases it, and getPool throws while none exists. The static logger records startup connection
 * failures, and the logging methods switch it between off, console and file output.
 */
package com.lanrarix.vault.pool;

import com.lanrarix.vault.uinfo.VaultSocket;

import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.pool2.impl.AbandonedConfig;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class VaultPoolWrapper
{
    /**
     * Static, so the logging methods reconfigure it for every wrapper instance at once.
     */
    private static final Logger log = Logger.getLogger(VaultPoolWrapper.class.getName());

    private VaultPoolConfig 		config = null;
    private VaultPool<VaultSocket> pool = null;

    public VaultPoolWrapper() {}

    public VaultPoolWrapper(VaultPoolConfig config) throws VaultPoolException
    {
        this.config = config;
        this.pool = createPool(config);
    }

    synchronized public void setPoolConfig(VaultPoolConfig config) throws VaultPoolException
    {
        // The new pool is built before the old one is closed; if createPool throws, the old pool
        // stays in place and open.
        VaultPool<VaultSocket> old = this.pool;
        this.config = config;
        this.pool = createPool(config);
        if ( old != null )
            old.close();
    }

    public VaultPoolConfig getPoolConfig()
    {
        return this.config;
    }

    public VaultPool<VaultSocket> getPool() throws VaultPoolException
    {
        if ( pool == null )
            throw new VaultPoolException("VaultPoolWrapper is not ready, null object of VaultPool");
        return pool;
    }

    public void close()
    {
        if ( pool != null )
        {
            pool.close();
            pool = null;
        }
    }

    private VaultPool<VaultSocket> createPool(VaultPoolConfig vpconfig) throws VaultPoolException
    {
        if ( vpconfig == null )
            throw new VaultPoolException("null object of VaultPoolConfig");

        VaultPool<VaultSocket> mypool = null;

        PoolOption po = vpconfig.getPooloption();

        final int maxpool      = po.getMaxPool();                                            // max-pool: maximum number of connections of the pool
        final int startup      = po.getStartup();                                            // startup: number of connections to be created at beginning
        final long checkinterval = po.getConnectionCheckInterval();                                  // seconds for check interval
        // Converts seconds to milliseconds: the default 300 gives 300000 ms, and the 30-second
        // fallback gives 30000.
        final long evictbetween = (checkinterval * 1000);                                     // milli-seconds between each evict run

        try
        {
            VaultSocketFactory factory = new VaultSocketFactory(vpconfig);

            GenericObjectPoolConfig config = new GenericObjectPoolConfig();
            config.setMaxTotal( maxpool );
            if ( evictbetween > 0 )
            {
                // using evictor to validate each object between specified time interval
                config.setTestWhileIdle(true);
                config.setTimeBetweenEvictionRunsMillis(evictbetween);
                // Each run examines up to maxpool idle sockets; because VaultEvictionPolicy never
                // evicts, a failed validation is what removes a socket.
                config.setNumTestsPerEvictionRun( maxpool );
            }

            //
            // configuration for removing abandoned objects
            //
            AbandonedConfig aconfig = new AbandonedConfig();
            aconfig.setRemoveAbandonedOnBorrow(true);
            aconfig.setRemoveAbandonedOnMaintenance(true);

            mypool = new VaultPool<VaultSocket>(factory, config, aconfig);
            mypool.setEvictionPolicyClassName(com.lanrarix.vault.pool.VaultEvictionPolicy.class.getName());

            // Opens min(startup, maxpool) connections, for example 4 with the defaults, or 10 when
            // startup is 20 and maxpool is 10. A connection failure is logged and skipped after a
            // 10 ms pause, so the pool may start with fewer connections, even none. Any other
            // exception ends the loop and reaches the outer catch.
            for( int i=0; i< Math.min(startup,maxpool); ++i )
            {
                try
                {
                    mypool.addObject();
                }
                catch( VaultPoolConnectionException e )
                {
                    if ( log.isLoggable(Level.FINE) )
                        log.severe( e.getMessage() );
                    Thread.sleep(10);
                }
            }
            mypool.preparePool();
        }
        catch(Exception e)
        {
            // A partly built pool is closed so its opened sockets are released before the error is
            // rethrown.
            if ( mypool != null )
            {
                mypool.close();
                mypool = null;
            }
            throw new VaultPoolException(e, "failed to create an instance of VaultPool : " + e.getMessage());
        }
        finally
        {
            for(Handler h : log.getHandlers())
                h.flush();
        }

        return mypool;
    }

    public void loggingReset()
    {
        for(Handler h : log.getHandlers())
            log.removeHandler(h);
        // With every handler removed and the level set to OFF, nothing is logged until one of the
        // methods below installs a handler.
        log.setLevel(Level.OFF);
    }

    public void logingByConsoleHandler()
    {
        this.loggingReset();
        log.addHandler(new ConsoleHandler());
        log.setLevel(Level.FINE);
    }

    public void loggingByFileHandler(String logfilename) throws VaultPoolException
    {
        this.loggingReset();
        try
        {
            // Opens the file in append mode; if that fails, the logger stays OFF from the reset
            // above.
            log.addHandler( new FileHandler(logfilename, true) );
        }
        catch(Exception e)
        {
            throw new VaultPoolException(e);
        }
        log.setLevel(Level.FINE);
    }
}
