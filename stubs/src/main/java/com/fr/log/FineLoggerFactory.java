/*
 * Stand-in for the maker's logger factory (com.fr.log.FineLoggerFactory): one platform logger on the
 * relocated log4j. If log4j has no appender yet, logging goes to the console with the root level INFO
 * (Log4jConfig changes the level).
 */
package com.fr.log;

import com.fr.third.apache.log4j.ConsoleAppender;
import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.Logger;
import com.fr.third.apache.log4j.PatternLayout;

public class FineLoggerFactory {

    private static final FineLogger LOGGER;

    static {
        Logger root = Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            root.addAppender(new ConsoleAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p [%t] %m%n")));
            root.setLevel(Level.INFO);
        }
        LOGGER = new FineLogger(Logger.getLogger("com.fr"));
    }

    public static FineLogger getLogger() {
        return LOGGER;
    }
}
