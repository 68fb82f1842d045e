/*
 * Stand-in for the maker's SQL dialects (com.fr.data.core.db.dialect): answers questions about the database of a
 * JDBC connection by key (DialectKeyConstants), from the connection's metadata.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class Dialect {

    private final Connection connection;

    Dialect(Connection connection) {
        this.connection = connection;
    }

    /**
     * The answer to the key; an unknown key throws.
     */
    public Object execute(String key) throws SQLException {
        if (DialectKeyConstants.CHECK_HAS_SCHEMA_KEY.equals(key)) {
            DatabaseMetaData meta = connection.getMetaData();
            // MySQL and MariaDB keep tables in catalogs (databases) only; the others have schemas
            return meta.supportsSchemasInTableDefinitions();
        }
        throw new IllegalArgumentException("Unknown dialect key " + key);
    }
}
