/*
 * Stand-in for the maker's stream and zip helpers (com.fr.general.IOUtils).
 */
package com.fr.general;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Reads the stream to its end as UTF-8 text; the stream is left open.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        return inputStream2String(in, StandardCharsets.UTF_8.name());
    }

    /**
     * Reads the stream to its end as text of the character set; the stream is left open.
     */
    public static String inputStream2String(InputStream in, String charset) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copyBinaryTo(in, bytes);
        return new String(bytes.toByteArray(), charset);
    }

    /**
     * Copies the stream to its end into the output; neither is closed.
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        CommonIOUtils.close(closeable);
    }

    /**
     * Writes a file, or the content of a folder (with paths relative to the folder), into the zip.
     */
    public static void zip(ZipOutputStream out, File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(out, child, child.getName());
                }
            }
        } else {
            zip(out, file, file.getName());
        }
    }

    /**
     * Writes a file, or a folder with its content, into the zip under the folder of the zip named by the path.
     */
    public static void zip(org.apache.tools.zip.ZipOutputStream out, File file, String path) throws IOException {
        String entryName = path + "/" + file.getName();
        if (file.isDirectory()) {
            out.putNextEntry(new org.apache.tools.zip.ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(out, child, entryName);
                }
            }
            return;
        }
        out.putNextEntry(new org.apache.tools.zip.ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        try {
            copyBinaryTo(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    private static void zip(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zip(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        try {
            copyBinaryTo(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /**
     * Extracts the zip file into the folder. Entries that would land outside the folder are refused.
     */
    public static void unzip(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir).getCanonicalFile();
        dest.mkdirs();
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(dest.getPath() + File.separator) && !target.equals(dest)) {
                    throw new IOException("Zip entry outside of the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    copyBinaryTo(in, out);
                } finally {
                    close(in);
                    close(out);
                }
            }
        } finally {
            zip.close();
        }
    }
}
