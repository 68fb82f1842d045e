/*
 * Stand-in for the maker's memory alarm base (com.fr.stable.fun.impl.AbstractMemoryAlarmProcessor): does
 * nothing and lets every request and row count pass; subclasses override what they check.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.MemoryAlarmProcessor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractMemoryAlarmProcessor implements MemoryAlarmProcessor {

    @Override
    public void interruptIfConditionMet(Object... targets) {
    }

    @Override
    public boolean doSessionCheck(HttpServletRequest req, HttpServletResponse res) throws Exception {
        return false;
    }

    @Override
    public void doDSLimitCheck(int row) {
    }
}
