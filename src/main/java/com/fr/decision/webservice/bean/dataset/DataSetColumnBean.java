/*
 * Points at one column of a data set by the data set's value string, the column name and an
 * integer column value, all stored unchanged.
 */
package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 服务器数据集的一列：所属数据集、列名和列序号
 */
public class DataSetColumnBean extends BaseBean {

    private static final long serialVersionUID = 3260795281418436212L;

    private String dataSetValue;

    private String columnName;

    /**
     * This is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int columnValue;

    public String getDataSetValue() {
        return dataSetValue;
    }

    public void setDataSetValue(String dataSetValue) {
        this.dataSetValue = dataSetValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(int columnValue) {
        this.columnValue = columnValue;
    }
}
