/*
 * Stand-in for the maker's plugin store settings (com.fr.plugin.PluginStoreConstants): where the plugin store's
 * front end (its scripts, with plugin.html) is installed in the web folder, and the properties it ships in
 * store.properties.
 */
package com.fr.plugin;

import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PluginStoreConstants {

    public static final String SCRIPTS_FOLDER = "scripts";
    public static final String PROPERTIES_FILE = "store.properties";

    private static volatile String webRoot;
    private static volatile Properties props = new Properties();

    /**
     * Sets the web folder of the running server (its servlet context's real path).
     */
    public static void setWebRoot(String path) {
        webRoot = path;
        refreshProps();
    }

    /**
     * The folder of the plugin store's front end: scripts/ in the web folder (the workspace's if none is set).
     */
    public static File getShopScriptsFolder() {
        String root = webRoot == null ? WorkContext.getCurrent().getPath() : webRoot;
        return new File(root, SCRIPTS_FOLDER);
    }

    /**
     * Reads again the properties of the installed store front end.
     */
    public static void refreshProps() {
        Properties loaded = new Properties();
        File file = new File(getShopScriptsFolder(), PROPERTIES_FILE);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                loaded.load(in);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        props = loaded;
    }

    public static String getProperty(String name) {
        return props.getProperty(name);
    }
}
