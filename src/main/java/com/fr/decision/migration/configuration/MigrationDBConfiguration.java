/*
 * Caches one set of database options for migration in a single, lazily created instance.
 * updateCache lays the caller's properties over the current FineDB option. The merged option is
 * kept until clearCache drops it. getDefaultOption builds a separate option without touching the
 * cache.
 */
package com.fr.decision.migration.configuration;

import com.fr.finedb.FineDBProperties;
import com.fr.general.log.Log4jConfig;
import com.fr.stable.db.option.DBOption;
import com.fr.third.apache.log4j.Level;

import java.util.Properties;

public class MigrationDBConfiguration {

    private static MigrationDBConfiguration instance = null;

    public static MigrationDBConfiguration getInstance() {
        // Locking on the class object makes racing first calls share one instance.
        synchronized (MigrationDBConfiguration.class) {
            if (instance == null) {
                instance = new MigrationDBConfiguration();
            }

            return instance;
        }
    }


    private DBOption cachedOption = null;

    private MigrationDBConfiguration() {

    }

    public synchronized DBOption getCachedOption() {
        return this.cachedOption;
    }

    public synchronized void clearCache() {
        this.cachedOption = null;
    }

    public synchronized void updateCache(DBOption option) {
        // A key present in both the FineDB option and option ends up with the value from option,
        // because option's properties are added last.
        this.cachedOption = FineDBProperties.getInstance().get();
        Properties properties = option.getProperties();
        for (String key : properties.stringPropertyNames()) {
            this.cachedOption.addRawProperty(key, properties.get(key));
        }

        // SQL echo and formatting are switched on only when the root log level is exactly DEBUG.
        if (Log4jConfig.getInstance().getRootLevel() == Level.DEBUG) {
            this.cachedOption.addRawProperty("show_sql", true);
            this.cachedOption.addRawProperty("format_sql", true);
        }
    }


    public synchronized DBOption getDefaultOption() {
        DBOption option = FineDBProperties.getInstance().get().password("");
        // When FineDB uses its default option, the result is given fixed MySQL dialect, driver,
        // URL and user settings. Otherwise the current connection settings are kept.
        if (FineDBProperties.getInstance().isUsingDefaultOption()) {
            option.dialectClass("com.fr.third.org.hibernate.dialect.MySQL5Dialect")
                    .driverClass("com.mysql.jdbc.Driver")
                    .url("jdbc:mysql://localhost:3306/finedb?useUnicode=true&characterEncoding=UTF-8")
                    .username("root")
                    .addRawProperty("default_schema", "");
        }
        return option;
    }

}
