/*
 * Stand-in for the maker's formula name space (com.fr.stable.script.NameSpace): resolves the
 * functions and variables a formula names.
 */
package com.fr.stable.script;

public interface NameSpace {

    Function getMethod(Object name, CalculatorProvider calculator);

    Object getVariable(Object name, CalculatorProvider calculator);
}
