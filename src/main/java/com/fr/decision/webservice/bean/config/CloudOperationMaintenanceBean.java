/*
 * Stores an application name and an auto-upload switch for cloud operation settings. appName
 * starts null and autoUpload false until set.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class CloudOperationMaintenanceBean extends BaseBean {

    private static final long serialVersionUID = -174596489880951534L;

    private String appName;
    private boolean autoUpload;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }
}
