/*
 * Stand-in for the maker's cloud operation data (com.fr.analysis.cloud): a named task that exports a data model.
 */
package com.fr.analysis.cloud;

import com.fr.general.data.DataModel;

import java.io.Serializable;

public interface AnalysisExportTask extends Serializable {

    String getName();

    DataModel export();
}
