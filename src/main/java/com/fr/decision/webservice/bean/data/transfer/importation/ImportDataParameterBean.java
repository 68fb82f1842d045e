/*
 * Holds an import request: the id of the uploaded attachment and the display beans for the entries
 * to import.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import com.fr.decision.webservice.bean.BaseBean;

public class ImportDataParameterBean extends BaseBean {
    private static final long serialVersionUID = -4001251165674055107L;

    /**
     * 文件的附件Id
     */
    private String attachId;

    /**
     * Each element carries its own generated id, validation results and parsed export data; the
     * array stays null if never set.
     */
    private TransferImportDisplayDataBean[] importDataBeans;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public TransferImportDisplayDataBean[] getImportDataBeans() {
        return importDataBeans;
    }

    public void setImportDataBeans(TransferImportDisplayDataBean[] importDataBeans) {
        this.importDataBeans = importDataBeans;
    }
}
