/*
 * Holds three on/off switches in configuration holders, for grade authority, report-edit authority
 * and data-connection authority. Getters read and setters write through each Conf holder rather
 * than a plain field.
 */
package com.fr.decision.authorize;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * 权限配置: 分级权限, 模板编辑权限, 数据连接权限是否开启
 */
public class AuthorizeAttr extends UniqueKey {

    /**
     * Holders.simple(false) gives each switch a default of false; get() returns a Boolean, which
     * the getters unbox.
     */
    private Conf<Boolean> gradeAuthority = Holders.simple(false);
    private Conf<Boolean> editReportAuthority = Holders.simple(false);
    private Conf<Boolean> dataConnectionAuthority = Holders.simple(false);

    public boolean isGradeAuthority() {
        return gradeAuthority.get();
    }

    public void setGradeAuthority(boolean gradeAuthority) {
        this.gradeAuthority.set(gradeAuthority);
    }

    public boolean isEditReportAuthority() {
        return editReportAuthority.get();
    }

    public void setEditReportAuthority(boolean editReportAuthority) {
        this.editReportAuthority.set(editReportAuthority);
    }

    public boolean isDataConnectionAuthority() {
        return dataConnectionAuthority.get();
    }

    public void setDataConnectionAuthority(boolean dataConnectionAuthority) {
        this.dataConnectionAuthority.set(dataConnectionAuthority);
    }
}
