/*
 * Stand-in for the maker's memory helper (com.fr.stable.monitor.MemoryHelper): the memory alarm processor
 * in force, the one registered under the mark "MemoryAlarmProcessor" (read again by refresh()), else one
 * that does nothing.
 */
package com.fr.stable.monitor;

import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.MemoryAlarmProcessor;
import com.fr.stable.fun.impl.AbstractMemoryAlarmProcessor;

public class MemoryHelper {

    static final String MARK = "MemoryAlarmProcessor";

    private static final MemoryAlarmProcessor NONE = new AbstractMemoryAlarmProcessor() {
    };

    private static volatile MemoryAlarmProcessor processor;

    public static MemoryAlarmProcessor getMemoryAlarmProcessor() {
        if (processor == null) {
            refresh();
        }
        return processor;
    }

    /**
     * Takes the processor registered now.
     */
    public static void refresh() {
        MemoryAlarmProcessor registered = StableFactory.getMarkedObject(MARK, MemoryAlarmProcessor.class);
        processor = registered == null ? NONE : registered;
    }
}
