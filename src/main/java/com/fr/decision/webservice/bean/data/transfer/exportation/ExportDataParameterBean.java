/*
 * Holds an export request: the entities to export with their path details, and a flag for whether
 * privileges are exported too. getEntityTotalCount sizes the job from the array.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 数据传输导出的参数实体类
 */
public class ExportDataParameterBean extends BaseBean {
    private static final long serialVersionUID = 4186613377077892029L;

    /**
     * 导出的实体及其路径信息
     */
    private ExportEntityParameter[] exportEntityParams;

    /**
     * 是否导出权限
     */
    private boolean withPrivileges;

    public ExportDataParameterBean() {
    }

    public ExportDataParameterBean(ExportEntityParameter[] exportEntityParams, boolean withPrivileges) {
        this.exportEntityParams = exportEntityParams;
        this.withPrivileges = withPrivileges;
    }

    public ExportEntityParameter[] getExportEntityParams() {
        return exportEntityParams;
    }

    public void setExportEntityParams(ExportEntityParameter[] exportEntityParams) {
        this.exportEntityParams = exportEntityParams;
    }

    public boolean isWithPrivileges() {
        return withPrivileges;
    }

    public void setWithPrivileges(boolean withPrivileges) {
        this.withPrivileges = withPrivileges;
    }

    /**
     * 获得数据导出的实体总个数
     */
    public int getEntityTotalCount() {
        // A null array counts as zero rather than throwing, so a request with no entities set
        // yields 0, and one with three entries yields 3.
        return this.exportEntityParams != null ? this.exportEntityParams.length : 0;
    }
}
