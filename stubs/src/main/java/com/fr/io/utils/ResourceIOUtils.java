/*
 * Stand-in for the maker's workspace file access (com.fr.io.utils.ResourceIOUtils): files named by paths
 * relative to the workspace folder (a leading "/" still means the workspace; a path already inside the
 * workspace folder is taken as it is). Failures to write are unchecked exceptions.
 */
package com.fr.io.utils;

import com.fr.general.CommonIOUtils;
import com.fr.general.IOUtils;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class ResourceIOUtils {

    /**
     * The absolute path of the file in the workspace.
     */
    public static String getRealPath(String path) {
        return file(path).getAbsolutePath();
    }

    /**
     * The parent of the path ("" if it has none), with "/" as separator.
     */
    public static String getParent(String path) {
        String normal = path.replace('\\', '/');
        while (normal.length() > 1 && normal.endsWith("/")) {
            normal = normal.substring(0, normal.length() - 1);
        }
        int at = normal.lastIndexOf('/');
        return at < 0 ? "" : (at == 0 ? "/" : normal.substring(0, at));
    }

    public static boolean exist(String path) {
        return file(path).exists();
    }

    public static boolean isDirectory(String path) {
        return file(path).isDirectory();
    }

    /**
     * The names of the folder's entries; empty if it is no folder.
     */
    public static String[] list(String path) {
        String[] names = file(path).list();
        return names == null ? new String[0] : names;
    }

    /**
     * The file's size in bytes (0 if it does not exist).
     */
    public static long getLength(String path) {
        return file(path).length();
    }

    /**
     * A stream of the file's content; null if it is no readable file.
     */
    public static InputStream read(String path) {
        File file = file(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Writes the stream's content to the file (making its folders) and closes the stream.
     */
    public static void write(String path, InputStream in) {
        try {
            OutputStream out = new FileOutputStream(prepare(path));
            try {
                IOUtils.copyBinaryTo(in, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            CommonIOUtils.close(in);
        }
    }

    /**
     * Writes the bytes to the file, making its folders.
     */
    public static void write(String path, byte[] bytes) {
        try {
            OutputStream out = new FileOutputStream(prepare(path));
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Deletes the file, or the folder with all it holds; true if it is gone afterwards.
     */
    public static boolean delete(String path) {
        return CommonIOUtils.deleteFile(file(path));
    }

    /**
     * Renames (moves) the file or folder; true on success.
     */
    public static boolean renameTo(String oldPath, String newPath) {
        File target = file(newPath);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file(oldPath).renameTo(target);
    }

    /**
     * Reads the stream to its end; the stream is left open.
     */
    public static byte[] inputStream2Bytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IOUtils.copyBinaryTo(in, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static File prepare(String path) {
        File file = file(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // each folder of the path in turn, also one followed by "..", as "mkdir -p" does
            java.nio.file.Path folder = parent.toPath().getRoot();
            for (java.nio.file.Path name : parent.toPath()) {
                folder = folder == null ? name : folder.resolve(name);
                folder.toFile().mkdir();
            }
        }
        return file;
    }

    private static File file(String path) {
        String workspace = WorkContext.getCurrent().getPath();
        String p = path == null ? "" : path;
        if (p.equals(workspace) || p.startsWith(workspace + File.separator)) {
            return new File(p);
        }
        while (p.startsWith("/") || p.startsWith("\\")) {
            p = p.substring(1);
        }
        return new File(workspace, p);
    }
}
