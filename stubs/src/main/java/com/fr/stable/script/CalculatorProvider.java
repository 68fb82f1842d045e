/*
 * Stand-in for the maker's formula calculator interface (com.fr.stable.script.CalculatorProvider):
 * evaluates formulas with the name spaces pushed on it.
 */
package com.fr.stable.script;

public interface CalculatorProvider {

    void pushNameSpace(NameSpace nameSpace);

    Object evalValue(String formula) throws Exception;
}
