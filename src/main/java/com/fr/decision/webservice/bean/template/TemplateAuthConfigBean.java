/*
 * Holds the temporary-authorization settings for templates: whether the feature is on, a
 * configuredOnce flag, an integer type code and a key string, all as plain fields with accessors.
 */
package com.fr.decision.webservice.bean.template;

import com.fr.decision.webservice.bean.BaseBean;

public class TemplateAuthConfigBean extends BaseBean {
    private static final long serialVersionUID =  6962032716814121116L;
    private boolean tempAuthOpen;//临时授权管理 是否开启
    private boolean configuredOnce;
    private int tempAuthType;
    /**
     * digitalAuthKey starts as the empty string rather than null. No constructor sets it, so it
     * changes only through setDigitalAuthKey.
     */
    private String digitalAuthKey = "";

    public TemplateAuthConfigBean() {
    }

    /**
     * The three-argument constructor leaves digitalAuthKey at its empty default. tempAuthType is
     * stored without any check against a list of valid codes.
     */
    public TemplateAuthConfigBean(boolean tempAuthOpen, boolean configuredOnce, int tempAuthType) {
        this.tempAuthOpen = tempAuthOpen;
        this.configuredOnce = configuredOnce;
        this.tempAuthType = tempAuthType;
    }

    public boolean isTempAuthOpen() {
        return tempAuthOpen;
    }

    public void setTempAuthOpen(boolean tempAuthOpen) {
        this.tempAuthOpen = tempAuthOpen;
    }

    public boolean isConfiguredOnce() {
        return configuredOnce;
    }

    public void setConfiguredOnce(boolean configuredOnce) {
        this.configuredOnce = configuredOnce;
    }

    public int getTempAuthType() {
        return tempAuthType;
    }

    public void setTempAuthType(int tempAuthType) {
        this.tempAuthType = tempAuthType;
    }

    public String getDigitalAuthKey() {
        return digitalAuthKey;
    }

    public void setDigitalAuthKey(String digitalAuthKey) {
        this.digitalAuthKey = digitalAuthKey;
    }
}
