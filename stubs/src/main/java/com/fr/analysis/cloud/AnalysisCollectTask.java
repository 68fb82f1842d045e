/*
 * Stand-in for the maker's cloud operation data (com.fr.analysis.cloud): a named task that records data on a schedule.
 */
package com.fr.analysis.cloud;

import java.io.Serializable;

public interface AnalysisCollectTask extends Serializable {

    String getName();

    void collect();
}
