/*
 * Contract for one kind of state server: its system name, reading and saving its settings as a
 * bean, and testing either a bean's settings or the saved ones.
 */
package com.fr.decision.webservice.v10.cluster.status;

import com.fr.decision.webservice.bean.cluster.StatusServiceBean;

/**
 * service provider interface
 *
 */
public interface StatusServiceProvider {
    String getSystemName();

    StatusServiceBean getStatusServiceConfig() throws Exception;

    void setStatusServiceConfig(StatusServiceBean statusServiceBean) throws Exception;

    boolean testConnection(StatusServiceBean statusServiceBean);

    boolean testConnection();
}
