/*
 * Stand-in for the maker's system information (com.fr.intelli.systemInfo): readings of the memory of the
 * running JVM (used = total - free, max = the heap limit). The maker's native agent that also measures the CPU
 * is not here, so the readings carry no CPU ratio and the callers ask their own CPU probe.
 */
package com.fr.intelli.systemInfo;

public class SystemInfoHelper {

    private static final SystemInfoProvider PROVIDER = new SystemInfoProvider() {
        @Override
        public SystemInfoBlock getSystemInfoBlock() {
            Runtime runtime = Runtime.getRuntime();
            return new SystemInfoBlock(runtime.maxMemory(), runtime.totalMemory() - runtime.freeMemory(), 0);
        }
    };

    public static SystemInfoProvider getSystemInfoProvider() {
        return PROVIDER;
    }
}
