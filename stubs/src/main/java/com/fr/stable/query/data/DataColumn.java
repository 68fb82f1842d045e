/*
 * Stand-in for the maker's query API (com.fr.stable.query): a column a query selects, by attribute name,
 * optionally with a function applied ("distinct", "count", "max", "min", "sum", "avg").
 */
package com.fr.stable.query.data;

public class DataColumn {

    private final String name;
    private final String function;

    public DataColumn(String name) {
        this(name, null);
    }

    public DataColumn(String name, String function) {
        this.name = name;
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public String getFunction() {
        return function;
    }
}
