/*
 * Stand-in for the maker's log records (com.fr.log.message): one SQL query of a template execution: the
 * execution's id, the data set, the query time and the size of the result.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_record_sql")
public class TemplateSQLMessage extends AbstractMessage {

    @Column(name = "executeid")
    private String executeid;

    @Column(name = "dsname")
    private String dsname;

    @Column(name = "sqltime")
    private long sqltime;

    @Column(name = "rowCount")
    private int rows;

    @Column(name = "columnCount")
    private int columns;

    public String getExecuteid() {
        return executeid;
    }

    public void setExecuteid(String executeid) {
        this.executeid = executeid;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public long getSqltime() {
        return sqltime;
    }

    public void setSqltime(long sqltime) {
        this.sqltime = sqltime;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
