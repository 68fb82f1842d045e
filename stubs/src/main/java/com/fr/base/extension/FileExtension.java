/*
 * Stand-in for the maker's file kinds (com.fr.base.extension.FileExtension): a kind of file and the suffix
 * its names end with.
 */
package com.fr.base.extension;

public enum FileExtension {

    ZIP("zip");

    private final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    /**
     * The suffix of the kind's file names, with its dot.
     */
    public String getSuffix() {
        return "." + extension;
    }
}
