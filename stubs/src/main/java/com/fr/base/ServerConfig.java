/*
 * Stand-in for the maker's server settings (com.fr.base.ServerConfig): the name of the servlet the platform
 * answers under ("decision", mapped at /decision/*) and the character set of the server.
 */
package com.fr.base;

public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    private volatile String servletName = "decision";
    private volatile String serverCharset = "UTF-8";

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getServletName() {
        return servletName;
    }

    public void setServletName(String servletName) {
        this.servletName = servletName;
    }

    public String getServletMapping() {
        return "/" + servletName + "/*";
    }

    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String serverCharset) {
        this.serverCharset = serverCharset;
    }
}
