/*
 * Stand-in for the maker's base formula function (com.fr.script.AbstractFunction): a Function that a
 * name space hands to the Calculator; subclasses compute run(args).
 */
package com.fr.script;

import com.fr.stable.script.Function;

public abstract class AbstractFunction implements Function {

    @Override
    public abstract Object run(Object[] args);
}
