/*
 * Holds the core platform settings (sync type, plugin id, database adapter, passport,
 * authorization, XML version and login options) as config holders, and records changes to login
 * options as operation messages. getInstance creates the shared instance on first use and
 * registers it as a change callback with the validate manager. After that, change receives the
 * changed keys and submits one metric message per key. The static sourceType map turns each
 * watched LoginConfig field into the resource key that message carries, and accept limits the
 * callback to FSConfig itself.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.Conf;
import com.fr.config.holder.ConfigCallBack;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.authorize.AuthorizeAttr;
import com.fr.decision.authorize.Passport;
import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.decision.basic.DatabaseAdapterAttr;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.intelli.record.MetricRegistry;
import com.fr.transaction.ValidateProxy;

import java.util.HashMap;
import java.util.Map;

public class FSConfig extends Configuration implements ConfigCallBack {

    /**
     * Defaults: sync type 1, useFS false, empty plugin id, needUpdate and syncTransferred true,
     * XML version 0, and fresh objects for the adapter, passport (a DefaultPassport),
     * authorization and login settings.
     */
    private Conf<Integer> syncType = Holders.simple(1);
    private Conf<Boolean> useFS = Holders.simple(false);
    private Conf<String> pluginId = Holders.simple("");
    private Conf<DatabaseAdapterAttr> databaseAdapterAttr = Holders.obj(new DatabaseAdapterAttr(), DatabaseAdapterAttr.class);
    private Conf<Boolean> needUpdate = Holders.simple(true);
    private Conf<Passport> passport = Holders.obj(new DefaultPassport(), Passport.class);
    private Conf<AuthorizeAttr> authorizeAttr = Holders.obj(new AuthorizeAttr(), AuthorizeAttr.class);
    private Conf<Long> xmlVersion = Holders.simple(0L);
    private Conf<Boolean> syncTransferred = Holders.simple(true);
    private Conf<LoginConfig> loginConfig = Holders.obj(new LoginConfig(), LoginConfig.class);

    private static volatile FSConfig fsConfig = null;
    /**
     * Maps a LoginConfig field, named by class and field name, to the resource key used in change;
     * it is filled once in the static block and only read after that.
     */
    private static Map<CheckedKey, String> sourceType = new HashMap<>();

    static {
        sourceType.put(new CheckedKey(LoginConfig.class, "singleLoginMode"), "Dec-Single_Login_Set");
        sourceType.put(new CheckedKey(LoginConfig.class, "showLastLoginInfo"), "Dec-Last_Login_Info");
        sourceType.put(new CheckedKey(LoginConfig.class, "supportForgetPwd"), "Dec-Basic_Forget_Password");
        sourceType.put(new CheckedKey(LoginConfig.class, "singleLogin"), "Dec-Single_Login");
        sourceType.put(new CheckedKey(LoginConfig.class, "smsRemind"), "Dec-System_Login_SMS_Authentication");
    }

    /**
     * The callback is registered only on the call that fills the cache, so this happens once per
     * cached instance and not on every call.
     */
    public static FSConfig getInstance() {
        if (fsConfig == null) {
            fsConfig =  ConfigContext.getConfigInstance(FSConfig.class);
            ValidateProxy.getInstance().getValidateManager().registerCallBack(fsConfig);
        }
        return fsConfig;
    }

    public static FSConfig getProviderInstance() {
        return null;
    }

    @Override
    public String getNameSpace() {
        return "FSConfig";
    }

    public int getSyncType() {
        return syncType.get();
    }

    public void setSyncType(int type) {
        syncType.set(type);
    }

    public boolean isUseFS() {
        return useFS.get();
    }

    public void setUseFS(boolean useFS) {
        this.useFS.set(useFS);
    }

    public String getPluginId() {
        return pluginId.get();
    }

    public void setPluginId(String pluginId) {
        this.pluginId.set(pluginId);
    }

    public DatabaseAdapterAttr getDatabaseAdapterAttr() {
        return databaseAdapterAttr.get();
    }

    public void setDatabaseAdapterAttr(DatabaseAdapterAttr databaseAdapterAttr) {
        this.databaseAdapterAttr.set(databaseAdapterAttr);
    }

    public boolean isNeedUpdate() {
        return needUpdate.get();
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate.set(needUpdate);
    }

    /**
     * Returns the stored passport typed as T when it is an instance of clazz, otherwise null. For
     * example, with the default DefaultPassport stored, asking for DefaultPassport.class returns
     * it, while asking for an unrelated Passport class returns null.
     */
    public <T> T getPassport(java.lang.Class<? extends T> clazz) {
        Passport data = passport.get();
        if (clazz.isAssignableFrom(data.getClass())) {
            return (T) data;
        }
        return null;
    }

    public Passport getPassport() {
        return passport.get();
    }

    public void setPassport(Passport passport) {
        this.passport.set(passport);

    }

    public AuthorizeAttr getAuthorizeAttr() {
        return authorizeAttr.get();
    }

    public void setAuthorizeAttr(AuthorizeAttr authorizeAttr) {
        this.authorizeAttr.set(authorizeAttr);
    }

    public long getXmlVersion() {
        return xmlVersion.get();
    }

    public void setXmlVersion(long xmlVersion) {
        this.xmlVersion.set(xmlVersion);
    }

    public boolean isSyncTransferred() {
        return syncTransferred.get();
    }

    public void setSyncTransferred(boolean syncTransferred) {
        this.syncTransferred.set(syncTransferred);
    }

    public LoginConfig getLoginConfig() {
        return loginConfig.get();
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig.set(loginConfig);
    }

    /**
     * Each entry yields one record under the platform-module and basic-login keys. A Boolean true
     * gives Dec-Log_Open, false gives Dec-Log_Close, and any non-Boolean value gives
     * Dec-Log_Update. A key with no sourceType entry passes null as the resource.
     */
    @Override
    public void change(Map<CheckedKey, Object> map) {
        for (CheckedKey key : map.keySet()) {
            Object value = map.get(key);
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Manage_PlatformModule", "Dec-Basic_Login",
                    sourceType.get(key), value instanceof Boolean ? (Boolean) value ? "Dec-Log_Open" : "Dec-Log_Close" : "Dec-Log_Update"));
        }
    }

    /**
     * Uses equals rather than isAssignableFrom, so changes reported for a subclass of FSConfig are
     * not accepted.
     */
    @Override
    public boolean accept(Class<? extends Configuration> aClass) {
        return FSConfig.class.equals(aClass);
    }
}
