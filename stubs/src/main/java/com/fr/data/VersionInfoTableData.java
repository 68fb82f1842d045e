/*
 * Stand-in for the maker's version information table data (com.fr.data.VersionInfoTableData): the facts of
 * this server that a licence is bound to (MAC addresses, machine code, application name, version), as rows
 * of key and value.
 */
package com.fr.data;

import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.RowData;
import com.fr.script.Calculator;
import com.fr.stable.ProductConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersionInfoTableData {

    public DataModel createDataModel(Calculator calculator) {
        String macs;
        try {
            macs = String.join("\n", GeneralUtils.getMacAddresses());
        } catch (IOException e) {
            macs = "";
        }
        List<RowData> rows = new ArrayList<RowData>();
        rows.add(row("Re-all-server-mac", macs));
        rows.add(row("Re-uuid-in-system", GeneralUtils.getUUID()));
        rows.add(row("Re-AppName", GeneralContext.getCurrentAppNameOfEnv()));
        rows.add(row("Re-system-version", ProductConstants.VERSION));
        return new SimpleMemCachedDataModel(rows, new String[]{"key", "value"});
    }

    private static RowData row(String key, String value) {
        return new ArrayListRowData(new ArrayList<Object>(Arrays.asList(key, value)));
    }
}
