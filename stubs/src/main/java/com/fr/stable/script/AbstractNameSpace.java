/*
 * Stand-in for the maker's base name space (com.fr.stable.script.AbstractNameSpace): knows no
 * function and no variable; subclasses add theirs.
 */
package com.fr.stable.script;

public abstract class AbstractNameSpace implements NameSpace {

    @Override
    public Function getMethod(Object name, CalculatorProvider calculator) {
        return null;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        return null;
    }
}
