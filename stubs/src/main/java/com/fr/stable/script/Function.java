/*
 * Stand-in for the maker's formula function (com.fr.stable.script.Function): runs on its arguments.
 */
package com.fr.stable.script;

public interface Function {

    Object run(Object[] args);
}
