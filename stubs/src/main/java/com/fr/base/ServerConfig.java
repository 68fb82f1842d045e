/*
 * Stand-in for the maker's server settings (com.fr.base.ServerConfig): the name of the servlet the platform
 * answers under ("decision", mapped at /decision/*) and the character set of the server, kept in the
 * configuration store.
 */
package com.fr.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ServerConfig extends DefaultConfiguration {

    private static volatile ServerConfig config = null;

    private Conf<String> servletName = Holders.simple("decision");

    private Conf<String> serverCharset = Holders.simple("UTF-8");

    public static ServerConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(ServerConfig.class);
        }
        return config;
    }

    public String getServletName() {
        return servletName.get();
    }

    public void setServletName(String servletName) {
        this.servletName.set(servletName);
    }

    public String getServletMapping() {
        return "/" + getServletName() + "/*";
    }

    public String getServerCharset() {
        return serverCharset.get();
    }

    public void setServerCharset(String serverCharset) {
        this.serverCharset.set(serverCharset);
    }
}
