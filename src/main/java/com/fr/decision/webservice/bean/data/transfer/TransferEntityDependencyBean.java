/*
 * Records a dependency as a pair of paths: the original path and the export path. The JsonTypeInfo
 * annotation makes Jackson write the concrete class name into an "@class" property and read it
 * back. A subclass therefore keeps its type when it goes through JSON.
 */
package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(  include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.CLASS,property = "@class")
public class TransferEntityDependencyBean extends BaseBean {
    private static final long serialVersionUID = 7584642980072451169L;

    private String originPath;

    private String exportPath;

    /**
     * Stores both paths exactly as given, with no checks.
     */
    public TransferEntityDependencyBean(String originPath, String exportPath) {
        this.originPath = originPath;
        this.exportPath = exportPath;
    }

    /**
     * Leaves both paths null until their setters run.
     */
    public TransferEntityDependencyBean() {
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }
}
