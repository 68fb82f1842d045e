/*
 * Stand-in for the native CPU probe (org.hyperic, Sigar): the CPU load of the machine as the JVM reports it,
 * a ratio from 0 to 1 (0 when the JVM does not tell).
 */
package org.hyperic;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

public class CpuMonitor {

    public double getCpuLoad() {
        OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        double load = -1;
        if (bean instanceof com.sun.management.OperatingSystemMXBean) {
            load = ((com.sun.management.OperatingSystemMXBean) bean).getSystemCpuLoad();
        }
        if (load < 0) {
            // the average run queue over the last minute, per processor
            double average = bean.getSystemLoadAverage();
            load = average < 0 ? 0 : Math.min(1, average / bean.getAvailableProcessors());
        }
        return load;
    }
}
