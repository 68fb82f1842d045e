/*
 * Stand-in for the maker's licence setting (com.fr.base.regist.LicenseConfigManager): where the server looks
 * for its licence and the licence server's address or account, kept in the configuration store. It only keeps
 * these settings; it holds no licence and grants nothing.
 */
package com.fr.base.regist;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class LicenseConfigManager extends DefaultConfiguration {

    private static volatile LicenseConfigManager config = null;

    private Conf<String> type = Holders.simple(LicenseType.File.name());

    private Conf<String> serverAddress = Holders.simple("");

    private Conf<String> appKey = Holders.simple("");

    private Conf<String> appSecretKey = Holders.simple("");

    public static LicenseConfigManager getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(LicenseConfigManager.class);
        }
        return config;
    }

    public LicenseType getType() {
        return LicenseType.valueOf(type.get());
    }

    public void setType(LicenseType type) {
        this.type.set(type.name());
    }

    public boolean isUseFile() {
        return getType() == LicenseType.File;
    }

    public boolean isUseDongle() {
        return getType() == LicenseType.Dongle;
    }

    public String getServerAddress() {
        return serverAddress.get();
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress.set(serverAddress);
    }

    public String getAppKey() {
        return appKey.get();
    }

    public void setAppKey(String appKey) {
        this.appKey.set(appKey);
    }

    public String getAppSecretKey() {
        return appSecretKey.get();
    }

    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey.set(appSecretKey);
    }
}
