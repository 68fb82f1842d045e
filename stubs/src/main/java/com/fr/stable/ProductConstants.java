/*
 * Stand-in for the maker's product constants (com.fr.stable.ProductConstants).
 */
package com.fr.stable;

import java.io.File;

public class ProductConstants {

    public static final String VERSION = "10.0";

    public static final String APP_NAME = "FineReport";

    /**
     * The web application's name (the context path without "/"); set by the first request when null.
     */
    public static String WEB_APP_NAME = null;

    /**
     * The product's home folder in the user's home, where it keeps scratch files.
     */
    public static String getEnvHome() {
        File home = new File(System.getProperty("user.home"), "." + APP_NAME + VERSION.replace(".", ""));
        home.mkdirs();
        return home.getAbsolutePath();
    }
}
