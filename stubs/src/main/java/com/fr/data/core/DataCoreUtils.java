/* Stand-in for the maker's data helpers (com.fr.data.core): reading a data connection's database structure. */
package com.fr.data.core;

import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DataCoreUtils {

    /**
     * The names of the schemas of the connection's database.
     */
    public static String[] getDatabaseSchema(JDBCDatabaseConnection database) throws Exception {
        Connection connection = database.createConnection();
        try {
            List<String> schemas = new ArrayList<String>();
            ResultSet rs = connection.getMetaData().getSchemas();
            try {
                while (rs.next()) {
                    schemas.add(rs.getString("TABLE_SCHEM"));
                }
            } finally {
                rs.close();
            }
            return schemas.toArray(new String[0]);
        } finally {
            DBUtils.closeConnection(connection);
        }
    }
}
