/*
 * Stand-in for the maker's memory alarm extension point (com.fr.stable.fun.MemoryAlarmProcessor): what the
 * server does when memory or data-set rows run over their limits.
 */
package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface MemoryAlarmProcessor {

    /**
     * Frees what the conditions of the alarm say should be freed.
     */
    void interruptIfConditionMet(Object... targets);

    /**
     * Checks a request against the memory state; true if the processor answered it (the request must stop).
     */
    boolean doSessionCheck(HttpServletRequest req, HttpServletResponse res) throws Exception;

    /**
     * Checks a data set's row count against the limit; throws if it is over.
     */
    void doDSLimitCheck(int row);
}
