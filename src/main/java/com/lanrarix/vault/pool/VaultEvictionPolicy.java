package com.lanrarix.vault.pool;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.EvictionConfig;
import org.apache.commons.pool2.impl.EvictionPolicy;

public class VaultEvictionPolicy<VaultSocket> implements EvictionPolicy<VaultSocket>
{
    /**
     * Returning false means an evictor run drops an idle socket only when validateObject fails.
     */
    public boolean evict(EvictionConfig config, PooledObject<VaultSocket> underTest, int idleCount)
    {
        //
        // idle objects are never evicted; the evictor only validates them
        //
        return false;
    }
}
