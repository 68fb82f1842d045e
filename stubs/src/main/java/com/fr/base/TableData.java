/*
 * Stand-in for the maker's table data (com.fr.base): a server dataset that is an SQL query on a named data
 * connection of ConnectionConfig, kept in TableDataConfig. Its data model holds the query's columns and rows,
 * read into memory.
 */
package com.fr.base;

import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.data.ArrayListRowData;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.ConnectionConfig;
import com.fr.general.data.DataModel;
import com.fr.general.data.RowData;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class TableData extends UniqueKey {

    private Conf<String> connectionName = Holders.simple("");
    private Conf<String> query = Holders.simple("");

    private TableData() {
    }

    public TableData(String connectionName, String query) {
        this.connectionName.set(connectionName);
        this.query.set(query);
    }

    public String getConnectionName() {
        return connectionName.get();
    }

    public String getQuery() {
        return query.get();
    }

    /**
     * Runs the query (taken as written: the calculator has nothing to fill in) and reads at most rowCount rows;
     * a negative count reads all, 0 only the columns.
     */
    public DataModel createDataModel(Calculator calculator, int rowCount) throws TableDataException {
        return read(rowCount, 0);
    }

    /**
     * Runs the query and reads all rows, giving up after the seconds of the timeout (0 for none).
     */
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) throws TableDataException {
        return read(-1, timeout);
    }

    private DataModel read(int rowCount, int timeout) throws TableDataException {
        Connection connection = ConnectionConfig.getInstance().getConnection(getConnectionName());
        if (!(connection instanceof JDBCDatabaseConnection)) {
            throw new TableDataException("No JDBC data connection named " + getConnectionName());
        }
        java.sql.Connection con = null;
        try {
            con = ((JDBCDatabaseConnection) connection).createConnection();
            Statement statement = con.createStatement();
            try {
                statement.setQueryTimeout(Math.max(timeout, 0));
                if (rowCount >= 0) {
                    statement.setMaxRows(Math.max(rowCount, 1));
                }
                ResultSet rs = statement.executeQuery(getQuery());
                ResultSetMetaData meta = rs.getMetaData();
                String[] columns = new String[meta.getColumnCount()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = meta.getColumnLabel(i + 1);
                }
                List<RowData> rows = new ArrayList<RowData>();
                while ((rowCount < 0 || rows.size() < rowCount) && rs.next()) {
                    List<Object> values = new ArrayList<Object>();
                    for (int i = 0; i < columns.length; i++) {
                        values.add(rs.getObject(i + 1));
                    }
                    rows.add(new ArrayListRowData(values));
                }
                return new SimpleMemCachedDataModel(rows, columns);
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new TableDataException("The query of the dataset on " + getConnectionName() + " failed: " + e.getMessage(), e);
        } finally {
            DBUtils.closeConnection(con);
        }
    }
}
