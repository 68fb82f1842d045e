/*
 * Stand-in for the maker's cloud operation data (com.fr.analysis.cloud): picks exported files by name.
 */
package com.fr.analysis.cloud;

public interface AnalysisFileFilter {

    boolean accept(String fileName);
}
