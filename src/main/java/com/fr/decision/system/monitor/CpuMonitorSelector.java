package com.fr.decision.system.monitor;

import com.fr.decision.system.monitor.jvm.JvmVersion;

import org.hyperic.CpuMonitor;

/**
 * 按Jvm版本选择CPU监控
 */
public class CpuMonitorSelector {

    /**
     * 各版本都使用Jvm提供的CPU负载
     *
     * @param version Jvm版本
     * @return CPU监控
     */
    public static CpuMonitor select(JvmVersion version) {
        // The version is ignored, and every call returns a new CpuMonitor.
        return new CpuMonitor();
    }
}
