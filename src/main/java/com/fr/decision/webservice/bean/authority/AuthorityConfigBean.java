/*
 * Plain holder for three authority switches (grade, report editing, data connection) sent between
 * the web layer and its callers. Each is a primitive boolean, so a flag missing from incoming JSON
 * reads as false.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * @className AuthorityConfigBean
 **/
public class AuthorityConfigBean extends BaseBean {
    private static final long serialVersionUID = -2909041139833361115L;
    private boolean gradeAuth;

    private boolean editReportAuth;

    private boolean dataConnectAuth;

    public boolean isDataConnectAuth() {
        return dataConnectAuth;
    }

    public void setDataConnectAuth(boolean dataConnectAuth) {
        this.dataConnectAuth = dataConnectAuth;
    }

    public boolean isEditReportAuth() {
        return editReportAuth;
    }

    public void setEditReportAuth(boolean editReportAuth) {
        this.editReportAuth = editReportAuth;
    }

    public boolean isGradeAuth() {
        return gradeAuth;
    }

    public void setGradeAuth(boolean gradeAuth) {
        this.gradeAuth = gradeAuth;
    }
}
