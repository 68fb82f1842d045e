/* Stand-in for the maker's SQL dialects (com.fr.data.core.db.dialect): the dialect of a JDBC connection. */
package com.fr.data.core.db.dialect;

import java.sql.Connection;

public class DialectFactory {

    /**
     * The dialect of the connection's database; the driver name is not needed, the connection's metadata tells.
     */
    public static Dialect generateDialect(Connection connection, String driver) {
        return new Dialect(connection);
    }
}
