/*
 * Stand-in for the maker's server dataset settings (com.fr.file): the server datasets by name, in the order they
 * were added, kept through the configuration layer (each under "TableDataConfig.tableDatas.<name>").
 */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableDataConfig extends DefaultConfiguration {

    private ObjectMapConf<Map<String, TableData>> tableDatas =
            Holders.objMap(new LinkedHashMap<String, TableData>(), String.class, TableData.class, true);

    public static TableDataConfig getInstance() {
        return ConfigContext.getConfigInstance(TableDataConfig.class);
    }

    public Map<String, TableData> getTableDatas() {
        return tableDatas.get();
    }

    /**
     * The dataset of the name, or null.
     */
    public TableData getTableData(String name) {
        return (TableData) tableDatas.get(name);
    }

    /**
     * Keeps the dataset under the name, in place of one of that name.
     */
    public void addTableData(String name, TableData tableData) {
        tableDatas.put(name, tableData);
    }
}
