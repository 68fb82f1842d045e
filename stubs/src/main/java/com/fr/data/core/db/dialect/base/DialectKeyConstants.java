/* Stand-in for the maker's SQL dialects (com.fr.data.core.db.dialect.base): the keys of what a dialect can be asked. */
package com.fr.data.core.db.dialect.base;

public class DialectKeyConstants {

    /** whether the database groups tables in schemas: Boolean */
    public static final String CHECK_HAS_SCHEMA_KEY = "check_has_schema";
}
