/*
 * Thin subclass of the Apache Commons GenericObjectPool; its constructors and its borrow and
 * return methods pass straight to the base pool, and the wrapper builds it with a socket factory,
 * a pool config and an abandoned-object config.
 */
package com.lanrarix.vault.pool;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.AbandonedConfig;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * VaultSocket here is the name of a type parameter, not the socket class, so this pool can hold
 * any element type.
 */
public class VaultPool<VaultSocket> extends GenericObjectPool<VaultSocket>
{
    public VaultPool(PooledObjectFactory<VaultSocket> factory)
    {
        super(factory);
    }

    public VaultPool(PooledObjectFactory<VaultSocket> factory, GenericObjectPoolConfig config)
    {
        super(factory, config);
    }

    public VaultPool(PooledObjectFactory<VaultSocket> factory, GenericObjectPoolConfig config, AbandonedConfig abandonedConfig)
    {
        super(factory, config, abandonedConfig);
    }

    @Override
    public VaultSocket borrowObject() throws Exception
    {
        VaultSocket socket = null;
        socket = super.borrowObject();
        return socket;
    }

    @Override
    public void returnObject(VaultSocket socket)
    {
        super.returnObject(socket);
    }

    /**
     * Prints the configured maximum and the current idle, active and tracked object counts to
     * standard output.
     */
    private void debug(String methodname)
    {
        int max = this.getMaxTotal();
        int idle = this.getNumIdle();
        int active = this.getNumActive();
        int all = this.listAllObjects().size();
        String msg = String.format("inside %s : pool-info: max=%d, idle=%d, active=%d, all=%d", methodname, max, idle, active, all);
        System.out.println(msg);
    }
}
