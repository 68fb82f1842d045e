/*
 * Stand-in for the maker's com.fr.config.ServerPreferenceConfig: the server's preferences shown with the basic
 * parameters (resource server, gzip, first day of the week), kept in the configuration store.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class ServerPreferenceConfig extends DefaultConfiguration {

    private static volatile ServerPreferenceConfig config = null;

    private Conf<String> resServerPath = Holders.simple("");

    private Conf<Boolean> supportGzip = Holders.simple(true);

    private Conf<Boolean> useResServer = Holders.simple(false);

    private Conf<Integer> firstDayOfWeek = Holders.simple(DayOfWeek.MONDAY.getConf());

    public static ServerPreferenceConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(ServerPreferenceConfig.class);
        }
        return config;
    }

    public String getResServerPath() {
        return resServerPath.get();
    }

    public void setResServerPath(String resServerPath) {
        this.resServerPath.set(resServerPath);
    }

    public boolean isSupportGzip() {
        return supportGzip.get();
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip.set(supportGzip);
    }

    public boolean isUseResServer() {
        return useResServer.get();
    }

    public void setUseResServer(boolean useResServer) {
        this.useResServer.set(useResServer);
    }

    public DayOfWeek getFirstDayOfWeek() {
        return DayOfWeek.of(firstDayOfWeek.get());
    }

    public void setFirstDayOfWeek(DayOfWeek day) {
        this.firstDayOfWeek.set(day.getConf());
    }
}
