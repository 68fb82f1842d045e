/*
 * Stand-in for the maker's file helpers (com.fr.general.CommonIOUtils).
 */
package com.fr.general;

import com.fr.log.FineLoggerFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class CommonIOUtils {

    /**
     * Deletes the file, or the folder with all it holds; true if it is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
        }
    }
}
