/*
 * Stand-in for the maker's general helpers (com.fr.stable.StableUtils): path joining, joining, folders.
 */
package com.fr.stable;

import java.io.File;
import java.util.Collection;

public class StableUtils {

    /**
     * Joins path parts with "/", with exactly one "/" between parts; backslashes become "/".
     * A leading "/" of the first part is kept.
     */
    public static String pathJoin(String... paths) {
        if (paths == null || paths.length == 0) {
            return StringUtils.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if (path == null || path.length() == 0) {
                continue;
            }
            String part = path.replace('\\', '/');
            if (sb.length() == 0) {
                sb.append(part);
                continue;
            }
            boolean endsWithSlash = sb.charAt(sb.length() - 1) == '/';
            boolean startsWithSlash = part.startsWith("/");
            if (endsWithSlash && startsWithSlash) {
                sb.append(part.substring(1));
            } else if (endsWithSlash || startsWithSlash) {
                sb.append(part);
            } else {
                sb.append('/').append(part);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        return StringUtils.join(separator, items);
    }

    public static String join(Collection<?> items, String separator) {
        return items == null ? StringUtils.EMPTY : StringUtils.join(separator, items.toArray());
    }

    /**
     * Makes the folder and its parents; true if it exists afterwards.
     */
    public static boolean mkdirs(File folder) {
        return folder != null && (folder.isDirectory() || folder.mkdirs());
    }
}
