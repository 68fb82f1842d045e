/*
 * Stand-in for the maker's com.fr.io.base.WebInfResourceFolders: the folders (relative to the workspace)
 * whose files are served as resources of the web application besides the workspace itself.
 */
package com.fr.io.base;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WebInfResourceFolders {

    private static final Set<String> FOLDERS = new CopyOnWriteArraySet<String>();

    public static void add(String folder) {
        FOLDERS.add(folder);
    }

    public static void remove(String folder) {
        FOLDERS.remove(folder);
    }

    /**
     * The folders, once the configurations that add them are loaded.
     */
    public static Set<String> get() {
        return FOLDERS;
    }
}
