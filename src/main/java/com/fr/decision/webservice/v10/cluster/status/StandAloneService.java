/*
 * Stand-alone mode: no shared state server is used, so saving only turns share mode off, and
 * connection tests always fail.
 */
package com.fr.decision.webservice.v10.cluster.status;

import com.fr.config.Configuration;
import com.fr.decision.webservice.bean.cluster.StatusServiceBean;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

public class StandAloneService implements StatusServiceProvider {
    @Override
    public String getSystemName() {
        return StateSeverTypeConstant.STANDALONE;
    }

    @Override
    public StatusServiceBean getStatusServiceConfig() throws Exception {
        // Reports open as false, but fills host, port and password mask from the stored Redis
        // settings, with system "redis" rather than this provider's name.
        StatusServiceBean statusServiceBean = new StatusServiceBean();
        statusServiceBean.setOpen(false);
        statusServiceBean.setHost(RedisConfig.getInstance().getHost());
        statusServiceBean.setSystem(StateSeverTypeConstant.REDIS);
        statusServiceBean.setPort(RedisConfig.getInstance().getPort());
        if (StringUtils.isNotEmpty(RedisConfig.getInstance().getPassword())) {
            statusServiceBean.setPassword("********");
        }
        return statusServiceBean;
    }

    @Override
    public void setStatusServiceConfig(StatusServiceBean statusServiceBean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                StateServerConfig.getInstance().setShareMode(false);
                StateServerConfig.getInstance().setType(StandAloneService.this.getSystemName());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{StateServerConfig.class};
            }
        });
    }

    /**
     * There is nothing to connect to, so both tests return false without checking anything.
     */
    @Override
    public boolean testConnection(StatusServiceBean statusServiceBean) {
        return false;
    }

    @Override
    public boolean testConnection() {
        return false;
    }
}
