/*
 * Stand-in for the maker's com.fr.cache.CacheConfiguration: the limits of the shared data set cache (how many
 * elements it keeps in memory, which it evicts first, how long an element may idle and live), kept inside
 * the cache setting.
 */
package com.fr.cache;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

public class CacheConfiguration extends UniqueKey {

    /**
     * The orders in which a full cache evicts its elements.
     */
    public enum MemoryStoreEvictionPolicy {
        LRU, LFU, FIFO
    }

    private Conf<Integer> maxElementsInMemory = Holders.simple(5000);

    private Conf<String> memoryStoreEvictionPolicy = Holders.simple(MemoryStoreEvictionPolicy.LRU.name());

    private Conf<Long> timeToIdleSeconds = Holders.simple(1800L);

    private Conf<Long> timeToLiveSeconds = Holders.simple(3600L);

    public int getMaxElementsInMemory() {
        return maxElementsInMemory.get();
    }

    public void setMaxElementsInMemory(int maxElementsInMemory) {
        this.maxElementsInMemory.set(maxElementsInMemory);
    }

    public MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
        return MemoryStoreEvictionPolicy.valueOf(memoryStoreEvictionPolicy.get());
    }

    /**
     * Sets the policy by its name (LRU, LFU or FIFO); another name is refused.
     */
    public void setMemoryStoreEvictionPolicy(String policy) {
        this.memoryStoreEvictionPolicy.set(MemoryStoreEvictionPolicy.valueOf(policy).name());
    }

    public long getTimeToIdleSeconds() {
        return timeToIdleSeconds.get();
    }

    public void setTimeToIdleSeconds(long timeToIdleSeconds) {
        this.timeToIdleSeconds.set(timeToIdleSeconds);
    }

    public long getTimeToLiveSeconds() {
        return timeToLiveSeconds.get();
    }

    public void setTimeToLiveSeconds(long timeToLiveSeconds) {
        this.timeToLiveSeconds.set(timeToLiveSeconds);
    }
}
