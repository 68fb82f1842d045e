/*
 * Holds log search providers in a shared concurrent map keyed by markString(); registering a
 * second provider with the same mark replaces the first.
 */
package com.fr.decision.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志查询接口的注册表
 */
public class LogSearchBox {
    private static final Map<String, LogSearchProvider> PROVIDERS = new ConcurrentHashMap<String, LogSearchProvider>();

    public static void register(LogSearchProvider provider) {
        PROVIDERS.put(provider.markString(), provider);
    }

    /**
     * @param mark 标识
     * @return 该标识的查询接口，未注册时为null
     */
    public static LogSearchProvider fromMarkString(String mark) {
        // ConcurrentHashMap rejects null keys, so a null mark is answered with null here instead
        // of throwing.
        return mark == null ? null : PROVIDERS.get(mark);
    }
}
