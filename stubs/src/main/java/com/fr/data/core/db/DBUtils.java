/* Stand-in for the maker's database helpers (com.fr.data.core.db): closing JDBC resources. */
package com.fr.data.core.db;

import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;

public class DBUtils {

    /**
     * Closes the connection (a pooled one goes back to its pool); null is ignored, a failure only logged.
     */
    public static void closeConnection(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
