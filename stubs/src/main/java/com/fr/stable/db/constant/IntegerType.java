/* Stand-in for the maker's FineDB API (com.fr.stable.db): a type stored as an integer column. */
package com.fr.stable.db.constant;

public interface IntegerType {

    int toInteger();
}
