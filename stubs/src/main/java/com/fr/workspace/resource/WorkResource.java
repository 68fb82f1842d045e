/*
 * Stand-in for the maker's workspace resource access (com.fr.workspace.resource.WorkResource): whole
 * files read and written by paths relative to the workspace folder.
 */
package com.fr.workspace.resource;

import com.fr.io.utils.ResourceIOUtils;

import java.io.InputStream;

public class WorkResource {

    /**
     * Writes the bytes to the file, making its folders; failures are unchecked exceptions.
     */
    public void write(String path, byte[] bytes) {
        ResourceIOUtils.write(path, bytes);
    }

    /**
     * The file's content; null if there is no such file.
     */
    public byte[] readFully(String path) {
        InputStream in = ResourceIOUtils.read(path);
        if (in == null) {
            return null;
        }
        try {
            return ResourceIOUtils.inputStream2Bytes(in);
        } finally {
            com.fr.general.CommonIOUtils.close(in);
        }
    }
}
