package com.fr.decision.system.monitor.realtime;

/**
 * Description: 实时监控上层的一些常量
 */
public class RealTimeConstants {
    /**
     * 保留的采样数量
     */
    final static int SAMPLE_COUNT  = 61;
}
