/*
 * Keeps system-wide settings as holders under the SystemConfig namespace: theme, system
 * attributes, system style, upgrade progress and a server init status string. One shared instance
 * is fetched from ConfigContext and cached. Each getter and setter just reads or writes its own
 * holder.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.basic.SystemAttr;
import com.fr.decision.basic.SystemStyle;
import com.fr.decision.basic.Theme;
import com.fr.decision.basic.UpgradeProgressAttr;

/**
 * 系统配置
 */
public class SystemConfig extends Configuration {

    // 公共配置
    private Conf<Theme> theme = Holders.obj("theme", new Theme("default"), Theme.class, getNameSpace());
    /**
     * Each holder is given a key, a default value and, for object values, the value class. It also
     * takes the namespace, which getNameSpace supplies while the field is being initialized.
     */
    private Conf<SystemAttr> systemAttr = Holders.obj("systemAttr", new SystemAttr(), SystemAttr.class, getNameSpace());
    private Conf<SystemStyle> systemStyle = Holders.obj("systemStyle", new SystemStyle(), SystemStyle.class, getNameSpace());
    private Conf<UpgradeProgressAttr> upgradeProgress = Holders.obj("upgradeProgress", new UpgradeProgressAttr(),
            UpgradeProgressAttr.class, getNameSpace());
    /**
     * The server init status starts as the empty string, and its key is serverInit, which differs
     * from the field name.
     */
    private Conf<String> serverInitStatus = Holders.simple("serverInit", "", getNameSpace());

    private static volatile SystemConfig systemConfig = null;

    /**
     * The instance is looked up once through ConfigContext and kept in the volatile field for
     * later calls.
     */
    public static SystemConfig getInstance() {
        if (systemConfig == null) {
            systemConfig = ConfigContext.getConfigInstance(SystemConfig.class);
        }
        return systemConfig;
    }

    /**
     * Field initializers call this during construction, so it has to return a constant and must
     * not depend on instance fields.
     */
    public String getNameSpace() {
        return "SystemConfig";
    }

    public Theme getTheme() {
        return theme.get();
    }

    public void setTheme(Theme theme) {
        this.theme.set(theme);
    }

    public SystemAttr getSystemAttr() {
        return systemAttr.get();
    }

    public void setSystemAttr(SystemAttr systemAttr) {
        this.systemAttr.set(systemAttr);
    }

    public SystemStyle getSystemStyle() {
        return systemStyle.get();
    }

    public void setSystemStyle(SystemStyle systemStyle) {
        this.systemStyle.set(systemStyle);
    }

    public UpgradeProgressAttr getUpgradeProgress() {
        return upgradeProgress.get();
    }

    public void setUpgradeProgress(UpgradeProgressAttr upgradeProgress) {
        this.upgradeProgress.set(upgradeProgress);
    }

    public String getServerInitStatus() {
        return serverInitStatus.get();
    }

    public void setServerInitStatus(String status) {
        this.serverInitStatus.set(status);
    }
}
