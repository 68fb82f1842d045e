/*
 * Stand-in for the maker's system information (com.fr.intelli.systemInfo): one reading of the server's memory
 * (bytes) and CPU.
 */
package com.fr.intelli.systemInfo;

public class SystemInfoBlock {

    private final long max;
    private final long used;
    private final double cpuRate;

    public SystemInfoBlock(long max, long used, double cpuRate) {
        this.max = max;
        this.used = used;
        this.cpuRate = cpuRate;
    }

    public long getMax() {
        return max;
    }

    public long getUsed() {
        return used;
    }

    /**
     * Used memory as a ratio of the maximum, from 0 to 1.
     */
    public double getMemoryRate() {
        return max <= 0 ? 0 : (double) used / max;
    }

    /**
     * The CPU ratio, or 0 when this reading has none.
     */
    public double getCpuRate() {
        return cpuRate;
    }
}
