/*
 * Manages the credentials for the cloud operation-and-maintenance service and reports its status.
 * fetchToken requests a service token from the cloud and stores its app key and secret in
 * MarketConfig through a configuration update. getClient and getInfo call it on demand when
 * MarketConfig says no token is available, and a passport login listener refetches it in the
 * background. getInfo collects the switch state, settings, connectivity and the report count
 * (through getClient and CloudAnalyzeCountRequest) into one map. Setting changes go through
 * Configurations.update workers that name MarketConfig as their target.
 */
package com.fr.decision.webservice.v10.maintenance;

import com.fr.base.passport.FinePassportListenerAdapter;
import com.fr.base.passport.FinePassportManager;
import com.fr.base.top.MarketApiClient;
import com.fr.base.top.MarketServiceToken;
import com.fr.base.top.exception.ApiException;
import com.fr.cluster.ClusterBridge;
import com.fr.config.Configuration;
import com.fr.config.MarketConfig;
import com.fr.decision.webservice.bean.config.CloudOperationMaintenanceBean;
import com.fr.general.CloudCenter;
import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.javax.annotation.Nullable;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudOperationMaintenanceService {

    /**
     * The string "0", so every fallback path of getReportCount returns the same type.
     */
    private static final String ZERO = String.valueOf(0);

    /**
     * volatile lets the double-checked locking in getInstance publish the fully constructed
     * instance to other threads.
     */
    private static volatile CloudOperationMaintenanceService instance = null;

    /**
     * One background thread is shared by all login events, so token fetches triggered by logins
     * run one at a time and do not block the login path.
     */
    private static ExecutorService fetchTokenExecutor = Executors.newSingleThreadExecutor();

    public static CloudOperationMaintenanceService getInstance() {
        if (instance == null) {
            synchronized (CloudOperationMaintenanceService.class) {
                if (instance == null) {
                    instance = new CloudOperationMaintenanceService();
                }
            }
        }
        return instance;
    }

    private CloudOperationMaintenanceService() {
        //register the login listener
        registerListener();
        //if no token, fetch
        checkToken();
    }

    /**
     * Fetches only when a passport is available and no usable token is stored; otherwise
     * construction makes no network call.
     */
    private void checkToken() {
        if (MarketConfig.getInstance().isFinePassportAvailable()
                && !MarketConfig.getInstance().isCloudOperationMaintenanceTokenAvailable()) {
            fetchToken();
        }
    }

    /**
     * The listener only queues fetchToken on the executor; after each successful login, the stored
     * key and secret are replaced by a freshly fetched token.
     */
    private void registerListener() {
        FinePassportManager.getInstance().addPassportListener(new FinePassportListenerAdapter() {
            @Override
            public void onLoginSuccess() {
                fetchTokenExecutor.execute(new Runnable() {
                    public void run() {
                        fetchToken();
                    }
                });
            }
        });
    }

    /**
     * Returns null only when no usable token is stored and a fresh fetch also yields an
     * unavailable token. The client is built from the values that fetchToken just saved to
     * MarketConfig, not from the returned token object.
     */
    @Nullable
    public MarketApiClient getClient() {
        // 1. 如果没有token, 或者已经过期, 尝试抓取新的token
        // 2. 抓取token之后, 如果没有token, 返回空
        // 3. 有token时, 创建客户端, 并返回
        if (!MarketConfig.getInstance().isCloudOperationMaintenanceTokenAvailable()) {
            MarketServiceToken token = fetchToken();
            if (!token.isAvailable()) {
                FineLoggerFactory.getLogger().error("can not fetch cloud analyze token.");
                return null;
            }
        }
        return new MarketApiClient(MarketConfig.getInstance().getCloudOperationMaintenanceAppKey(), MarketConfig.getInstance().getCloudOperationMaintenanceAppSecret());
    }

    /**
     * Online state is probed once and reused, so both the token fetch and the report count are
     * skipped when the ping fails. The reportCount entry is the count string from getReportCount
     * when a token is available and the service is online; otherwise it is the Integer 0, so
     * consumers must accept either type.
     */
    public Map<String, Object> getInfo() {
        boolean online = isOnline();
        if (!MarketConfig.getInstance().isCloudOperationMaintenanceTokenAvailable() && online) {
            //第一次打开时没有token, 需尝试抓取
            fetchToken();
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("Dec-Cloud_Operation_Maintenance_Tpl_Performance");
        Map<String, Object> res = new HashMap<String, Object>(9);
        res.put("id", MarketConfig.getInstance().getCloudOperationMaintenanceId());
        res.put("username", MarketConfig.getInstance().getBbsUsername());
        res.put("open", MarketConfig.getInstance().isCloudOperationMaintenanceAvailable());//获取云平台开关状态
        res.put("online", online);
        res.put("cluster", ClusterBridge.isClusterMode());
        res.put("applicationName", MarketConfig.getInstance().getCloudOperationMaintenanceAppName());
        res.put("functionList", arrayList);
        res.put("uploadMonthly", MarketConfig.getInstance().isCloudOperationMaintenanceAutoUpload());//获取自动上传模版信息
        res.put("reportCount", MarketConfig.getInstance().isCloudOperationMaintenanceTokenAvailable() && online ? getReportCount() : 0);
        //刷新运维id
        refreshId();
        return res;
    }

    /**
     * Treats the cloud as reachable only when a ping URL is configured and a GET to it returns a
     * non-empty body; an IOException counts as offline.
     */
    private boolean isOnline() {
        try {
            final String ping = CloudCenter.getInstance().acquireUrlByKind("ping", "");
            if (StringUtils.isEmpty(ping)) {
                return false;
            }
            return StringUtils.isNotEmpty(HttpToolbox.get(ping));
        } catch (IOException ignore) {
        }
        return false;
    }

    /**
     * The token is saved whatever its state, so an unavailable token also overwrites the stored
     * key and secret that getClient reads afterwards.
     */
    private MarketServiceToken fetchToken() {
        final String url = CloudCenter.getInstance().acquireUrlByKind("market.analyze.app", "");
        MarketServiceToken token = MarketApiClient.fetchServiceToken(url);
        saveToken(token);
        return token;
    }

    /**
     * Falls back to "0" when no client can be made or the call throws ApiException. A successful
     * call returns the "data" field, or an empty string when the reply cannot be parsed.
     */
    private String getReportCount() {
        try {
            MarketApiClient client = getClient();
            if(client == null){
                return ZERO;
            }
            CloudAnalyzeCountResponse response = client.execute(
                    new CloudAnalyzeCountRequest().setAppId(MarketConfig.getInstance().getCloudOperationMaintenanceId()));
            return response.getResponse();
        } catch (ApiException ignore) {
        }
        return ZERO;

    }

    /**
     * Configurations.update applies the changes made in run to the configuration classes listed by
     * targets, here only MarketConfig.
     */
    public void setOpen(final boolean open) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MarketConfig.getInstance().setCloudOperationMaintenanceAvailable(open);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }

    public void setConfig(final CloudOperationMaintenanceBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MarketConfig.getInstance().setCloudOperationMaintenanceAppName(bean.getAppName());
                MarketConfig.getInstance().setCloudOperationMaintenanceAutoUpload(bean.isAutoUpload());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }

    private void refreshId() {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MarketConfig.getInstance().setCloudOperationMaintenanceId(MarketConfig.getInstance().getCloudOperationMaintenanceId());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }

    private void saveToken(final MarketServiceToken token) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MarketConfig.getInstance().setCloudOperationMaintenanceAppKey(token.getAppKey());
                MarketConfig.getInstance().setCloudOperationMaintenanceAppSecret(token.getAppSecret());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MarketConfig.class};
            }
        });
    }

}
