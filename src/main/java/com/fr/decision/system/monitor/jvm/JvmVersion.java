package com.fr.decision.system.monitor.jvm;

/**
 * Jvm不同版本下,对应不同的配置
 */
public enum JvmVersion {
    /**
     * Jvm6.0版本或以下
     */
    BELOW_7,
    /**
     * Jvm7.0版本或以上
     */
    ABOVE_6,
    /**
     * 未知的Jvm版本
     */
    NONE,
    /**
     * 伪装成版本信息,方便DEBUG
     */
    MOCK
}
