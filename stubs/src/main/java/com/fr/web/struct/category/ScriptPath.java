/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): where the script of an atom comes from.
 */
package com.fr.web.struct.category;

public class ScriptPath {

    public static final ScriptPath EMPTY = new ScriptPath(null, FileType.FILE);

    private final String path;
    private final FileType type;

    private ScriptPath(String path, FileType type) {
        this.path = path;
        this.type = type;
    }

    public static ScriptPath build(String path) {
        return new ScriptPath(path, FileType.FILE);
    }

    public static ScriptPath build(String path, FileType type) {
        return new ScriptPath(path, type);
    }

    public String getPath() {
        return path;
    }

    public FileType getType() {
        return type;
    }

    public boolean isEmpty() {
        return path == null || path.isEmpty();
    }
}
