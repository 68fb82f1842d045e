/*
 * Reads, saves and tests a single-node Redis state server whose host, port and password live in
 * RedisConfig. Saving switches the state server into shared mode with type "redis", and reading
 * returns a masked password. Tests resolve the password the same way as saving, so a default bean
 * password falls back to the stored one.
 */
package com.fr.decision.webservice.v10.cluster.status;

import com.fr.config.Configuration;
import com.fr.decision.webservice.bean.cluster.StatusServiceBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.detector.Detector;
import com.fr.detector.DetectorUtils;
import com.fr.detector.Server;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.store.StateServerConfig;
import com.fr.store.impl.redis.RedisConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

public class RedisService implements StatusServiceProvider {

    @Override
    public String getSystemName() {
        return StateSeverTypeConstant.REDIS;
    }

    @Override
    public StatusServiceBean getStatusServiceConfig() throws Exception {
        StatusServiceBean statusServiceBean = new StatusServiceBean();
        // Open mirrors StateServerConfig's share mode rather than being fixed.
        statusServiceBean.setOpen(StateServerConfig.getInstance().isShareMode());
        statusServiceBean.setHost(RedisConfig.getInstance().getHost());
        statusServiceBean.setSystem(getSystemName());
        statusServiceBean.setPort(RedisConfig.getInstance().getPort());
        // Only a mask is returned, never the stored password; with no stored password the bean's
        // password stays unset.
        if (StringUtils.isNotEmpty(RedisConfig.getInstance().getPassword())) {
            statusServiceBean.setPassword("********");
        }
        return statusServiceBean;
    }

    @Override
    public void setStatusServiceConfig(final StatusServiceBean bean) throws Exception {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                RedisConfig.getInstance().setHost(bean.getHost());
                RedisConfig.getInstance().setPort(bean.getPort());
                // A default password leaves the stored one unchanged; any other value is Base64
                // decoded first, so a bean password that decodes to "secret" is stored as
                // "secret".
                if (!WebServiceUtils.isDefaultPassword(bean.getPassword())) {
                    RedisConfig.getInstance().setPassword(WebServiceUtils.getBase64DecodeStr(bean.getPassword()));
                }
                StateServerConfig.getInstance().setShareMode(true);
                StateServerConfig.getInstance().setType(RedisService.this.getSystemName());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{RedisConfig.class, StateServerConfig.class};
            }
        });
    }

    @Override
    public boolean testConnection(StatusServiceBean statusServiceBean) {
        // Any failure, including decoding or building the detector, is logged and reported as
        // false rather than thrown.
        try {
            String password;
            // A default bean password means testing with the stored password, matching how saving
            // treats it.
            if (WebServiceUtils.isDefaultPassword(statusServiceBean.getPassword())) {
                password = RedisConfig.getInstance().getPassword();
            } else {
                password = WebServiceUtils.getBase64DecodeStr(statusServiceBean.getPassword());
            }
            Detector detector = DetectorUtils.build(statusServiceBean.getSystem());
            return detector.host(statusServiceBean.getHost())
                    .type(Server.fromString(statusServiceBean.getSystem()))
                    .password(password)
                    .port(statusServiceBean.getPort())
                    .ping();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    @Override
    public boolean testConnection() {
        try {
            // Tests the saved settings, taking the detector type from StateServerConfig rather
            // than from this provider's name.
            Detector detector = DetectorUtils.build(StateServerConfig.getInstance().getType());
            return detector.host(RedisConfig.getInstance().getHost())
                    .type(Server.fromString(StateServerConfig.getInstance().getType()))
                    .password(RedisConfig.getInstance().getPassword())
                    .port(RedisConfig.getInstance().getPort())
                    .ping();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }
}
