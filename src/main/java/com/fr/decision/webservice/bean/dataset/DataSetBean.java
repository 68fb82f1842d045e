/*
 * Holds a data set as two strings, a name and a value, through plain getters and setters that do
 * no checks, so either field stays null until it is set.
 */
package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;

public class DataSetBean extends BaseBean {

    private static final long serialVersionUID = -5847707270849073811L;

    private String dataSetName;

    private String dataSetValue;

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getDataSetValue() {
        return dataSetValue;
    }

    public void setDataSetValue(String dataSetValue) {
        this.dataSetValue = dataSetValue;
    }

}
