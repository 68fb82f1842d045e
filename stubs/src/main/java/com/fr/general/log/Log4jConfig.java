/*
 * Stand-in for the maker's log settings (com.fr.general.log.Log4jConfig): the root level of the
 * relocated log4j, kept as a setting and applied to log4j when read at the start and when set.
 */
package com.fr.general.log;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.log.FineLoggerFactory;
import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.Logger;

public class Log4jConfig extends DefaultConfiguration {

    private static volatile Log4jConfig config = null;

    private Conf<String> rootLevel = Holders.simple(Level.INFO.toString());

    public static Log4jConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(Log4jConfig.class);
        }
        return config;
    }

    @Override
    protected void initialize() {
        super.initialize();
        apply(getRootLevel());
    }

    public Level getRootLevel() {
        return Level.toLevel(rootLevel.get(), Level.INFO);
    }

    public void setRootLevel(Level level) {
        rootLevel.set(level.toString());
        apply(level);
    }

    private static void apply(Level level) {
        // the factory sets up the console appender first
        FineLoggerFactory.getLogger();
        Logger.getRootLogger().setLevel(level);
    }
}
