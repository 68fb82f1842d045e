/*
 * Stand-in for the maker's FineDB settings (com.fr.finedb): which database FineDB is. By default the embedded
 * HSQLDB file database under the workspace (embed/finedb); a saved option is kept in config/db.properties of
 * the workspace, so that the next start uses it.
 */
package com.fr.finedb;

import com.fr.stable.db.option.DBOption;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class FineDBProperties {

    private static final FineDBProperties INSTANCE = new FineDBProperties();

    public static FineDBProperties getInstance() {
        return INSTANCE;
    }

    private FineDBProperties() {
    }

    private static File file() {
        return new File(WorkContext.getCurrent().getPath(), "config" + File.separator + "db.properties");
    }

    /**
     * A copy of the option in use: the saved one, else the default.
     */
    public synchronized DBOption get() {
        File file = file();
        if (!file.isFile()) {
            return defaultOption();
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        DBOption option = new DBOption();
        for (String key : properties.stringPropertyNames()) {
            option.addRawProperty(key, properties.getProperty(key));
        }
        return option;
    }

    public synchronized void save(DBOption option) {
        File file = file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            option.getProperties().store(out, "FineDB");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    public synchronized boolean isUsingDefaultOption() {
        return !file().isFile();
    }

    private static DBOption defaultOption() {
        String folder = new File(WorkContext.getCurrent().getPath(), "embed" + File.separator + "finedb").getAbsolutePath();
        return new DBOption()
                .dialectClass("com.fr.third.org.hibernate.dialect.HSQLDialect")
                .driverClass("org.hsqldb.jdbc.JDBCDriver")
                .url("jdbc:hsqldb:file:" + folder + File.separator + "db;hsqldb.tx=mvcc;shutdown=true")
                .username("sa")
                .password("");
    }
}
