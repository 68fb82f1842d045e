/*
 * Pairs one value read from a transfer file, such as a path, with whether it passed validation
 * and, optionally, the id of the import data it belongs to.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 传输文件校验结果
 */
public class TransferImportDataValidBean extends BaseBean {
    private static final long serialVersionUID = 9021000057849659928L;

    /**
     * 文件值
     */
    private String importDataAttr;

    /**
     * 导入数据Id
     */
    private String importDataId;

    /**
     * 文件类型值校验结果
     */
    private boolean dataAttrValid;

    /**
     * Use this form when the result must be traced back to a specific imported entry.
     */
    public TransferImportDataValidBean(String importDataAttr, String importDataId, boolean dataAttrValid) {
        this.importDataAttr = importDataAttr;
        this.importDataId = importDataId;
        this.dataAttrValid = dataAttrValid;
    }

    /**
     * Leaves importDataId null, for values checked without tying them to an import record.
     */
    public TransferImportDataValidBean(String importDataAttr, boolean dataAttrValid) {
        this.importDataAttr = importDataAttr;
        this.dataAttrValid = dataAttrValid;
    }

    /**
     * No-argument form for deserialization. The flag defaults to false, so an unset result reads
     * as invalid.
     */
    public TransferImportDataValidBean() {
    }

    public String getImportDataAttr() {
        return importDataAttr;
    }

    public void setImportDataAttr(String importDataAttr) {
        this.importDataAttr = importDataAttr;
    }

    public boolean isDataAttrValid() {
        return dataAttrValid;
    }

    public void setDataAttrValid(boolean dataAttrValid) {
        this.dataAttrValid = dataAttrValid;
    }

    public String getImportDataId() {
        return importDataId;
    }

    public void setImportDataId(String importDataId) {
        this.importDataId = importDataId;
    }
}
