/*
 * Stand-in for the maker's market settings (com.fr.config.MarketConfig): the maker's online services (here the
 * SMS platform) are not reachable from this server, so they are off. It also keeps, in the configuration store,
 * the settings of the cloud operation data (switch, application name, monthly upload, the id and the service
 * token); the maker's passport (BBS) account is never signed in here.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.stable.StringUtils;

import java.util.UUID;

public class MarketConfig extends DefaultConfiguration {

    private static volatile MarketConfig config = null;

    private Conf<String> bbsUsername = Holders.simple("");

    private Conf<Boolean> cloudOperationMaintenanceAvailable = Holders.simple(false);

    private Conf<String> cloudOperationMaintenanceAppName = Holders.simple("");

    private Conf<Boolean> cloudOperationMaintenanceAutoUpload = Holders.simple(false);

    private Conf<String> cloudOperationMaintenanceId = Holders.simple("");

    private Conf<String> cloudOperationMaintenanceAppKey = Holders.simple("");

    private Conf<String> cloudOperationMaintenanceAppSecret = Holders.simple("");

    private final String newCloudOperationMaintenanceId = UUID.randomUUID().toString();

    public static MarketConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(MarketConfig.class);
        }
        return config;
    }

    public String getBbsUsername() {
        return bbsUsername.get();
    }

    /**
     * Whether a passport (BBS) account is signed in.
     */
    public boolean isFinePassportAvailable() {
        return StringUtils.isNotEmpty(getBbsUsername());
    }

    public boolean isCloudOperationMaintenanceAvailable() {
        return cloudOperationMaintenanceAvailable.get();
    }

    public void setCloudOperationMaintenanceAvailable(boolean available) {
        this.cloudOperationMaintenanceAvailable.set(available);
    }

    public String getCloudOperationMaintenanceAppName() {
        return cloudOperationMaintenanceAppName.get();
    }

    public void setCloudOperationMaintenanceAppName(String appName) {
        this.cloudOperationMaintenanceAppName.set(appName);
    }

    public boolean isCloudOperationMaintenanceAutoUpload() {
        return cloudOperationMaintenanceAutoUpload.get();
    }

    public void setCloudOperationMaintenanceAutoUpload(boolean autoUpload) {
        this.cloudOperationMaintenanceAutoUpload.set(autoUpload);
    }

    /**
     * The id of this server's operation data; until one is kept, a new one (the same for this run).
     */
    public String getCloudOperationMaintenanceId() {
        String id = cloudOperationMaintenanceId.get();
        return StringUtils.isEmpty(id) ? newCloudOperationMaintenanceId : id;
    }

    public void setCloudOperationMaintenanceId(String id) {
        this.cloudOperationMaintenanceId.set(id);
    }

    public String getCloudOperationMaintenanceAppKey() {
        return cloudOperationMaintenanceAppKey.get();
    }

    public void setCloudOperationMaintenanceAppKey(String appKey) {
        this.cloudOperationMaintenanceAppKey.set(appKey);
    }

    public String getCloudOperationMaintenanceAppSecret() {
        return cloudOperationMaintenanceAppSecret.get();
    }

    public void setCloudOperationMaintenanceAppSecret(String appSecret) {
        this.cloudOperationMaintenanceAppSecret.set(appSecret);
    }

    public boolean isCloudOperationMaintenanceTokenAvailable() {
        return StringUtils.isNotEmpty(getCloudOperationMaintenanceAppKey())
                && StringUtils.isNotEmpty(getCloudOperationMaintenanceAppSecret());
    }

    public boolean isSMSOpen() {
        return false;
    }
}
