/*
 * Stand-in for the maker's old logger access (com.fr.general.FRLogger): the platform logger.
 */
package com.fr.general;

import com.fr.log.FineLogger;
import com.fr.log.FineLoggerFactory;

public class FRLogger {

    public static FineLogger getLogger() {
        return FineLoggerFactory.getLogger();
    }
}
