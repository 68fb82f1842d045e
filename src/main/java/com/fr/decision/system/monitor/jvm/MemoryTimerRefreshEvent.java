/*
 * An event type with an Integer payload, exposed as the single constant MODIFY.
 */
package com.fr.decision.system.monitor.jvm;

import com.fr.event.Event;

public enum MemoryTimerRefreshEvent implements Event<Integer> {
    /**
     * 监控刷新时间修改的事件
     */
    MODIFY;
}
