/*
 * Stand-in for the maker's com.fr.cache.Attachment: an uploaded file (id, file name, content).
 */
package com.fr.cache;

public class Attachment {

    private final String id;
    private final String filename;
    private final byte[] bytes;

    public Attachment(String id, String filename, byte[] bytes) {
        this.id = id;
        this.filename = filename;
        this.bytes = bytes;
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
