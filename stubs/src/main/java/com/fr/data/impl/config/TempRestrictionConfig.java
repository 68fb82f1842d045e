/*
 * Stand-in for the maker's com.fr.data.impl.config.TempRestrictionConfig: the limit of the rows a data set
 * of a template may hold, whether it applies and the message shown when it is exceeded, kept in the
 * configuration store.
 */
package com.fr.data.impl.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class TempRestrictionConfig extends DefaultConfiguration {

    private static volatile TempRestrictionConfig config = null;

    private Conf<Boolean> openRowControl = Holders.simple(false);
    private Conf<Integer> maxDSRowCount = Holders.simple(0);
    private Conf<String> rowOverMsg = Holders.simple("");

    public static TempRestrictionConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(TempRestrictionConfig.class);
        }
        return config;
    }

    public boolean isOpenRowControl() {
        return openRowControl.get();
    }

    public void setOpenRowControl(boolean openRowControl) {
        this.openRowControl.set(openRowControl);
    }

    public int getMaxDSRowCount() {
        return maxDSRowCount.get();
    }

    public void setMaxDSRowCount(int maxDSRowCount) {
        this.maxDSRowCount.set(maxDSRowCount);
    }

    public String getRowOverMsg() {
        return rowOverMsg.get();
    }

    public void setRowOverMsg(String rowOverMsg) {
        this.rowOverMsg.set(rowOverMsg);
    }
}
