/*
 * Stores template authorization settings: an on/off flag, a configured-once flag, an integer type
 * and a string key. Each one sits in a holder created without an explicit key. The single instance
 * comes from ConfigContext and is cached, and the getters unbox the holder values.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class TemplateAuthConfig extends DefaultConfiguration {

    private Conf<Boolean> tempAuthOpen = Holders.simple(false);
    private Conf<Boolean> configuredOnce = Holders.simple(false);
    /**
     * The type starts at 0, and the code here places no limit on which integers may be set.
     */
    private Conf<Integer> tempAuthType = Holders.simple(0);
    private Conf<String> digitalAuthKey = Holders.simple("");

    private static volatile TemplateAuthConfig config = null;

    /**
     * Later calls reuse the cached instance instead of asking ConfigContext again.
     */
    public static TemplateAuthConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(TemplateAuthConfig.class);
        }
        return config;
    }

    public boolean getTempAuthOpen() {
        return tempAuthOpen.get();
    }

    public void setTempAuthOpen(boolean tempAuthOpen) {
        this.tempAuthOpen.set(tempAuthOpen);
    }

    public boolean getConfiguredOnce() {
        return configuredOnce.get();
    }

    public void setConfiguredOnce(boolean configured) {
        configuredOnce.set(configured);
    }

    public int getTempAuthType() {
        return tempAuthType.get();
    }

    public void setTempAuthType(int tempAuthType) {
        this.tempAuthType.set(tempAuthType);
    }

    public String getDigitalAuthKey() {
        return digitalAuthKey.get();
    }

    public void setDigitalAuthKey(String digitalAuthKey) {
        this.digitalAuthKey.set(digitalAuthKey);
    }

}
