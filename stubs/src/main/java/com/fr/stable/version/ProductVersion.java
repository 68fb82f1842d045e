/*
 * Stand-in for the maker's version registry (com.fr.stable.version): one product module and its version.
 */
package com.fr.stable.version;

public class ProductVersion {

    private final String name;
    private final String id;
    private final String version;
    private final String level;
    private final String buildFile;

    private ProductVersion(String name, String id, String version, String level, String buildFile) {
        this.name = name;
        this.id = id;
        this.version = version;
        this.level = level;
        this.buildFile = buildFile;
    }

    public static ProductVersion create(String name, String id, String version, String level, String buildFile) {
        return new ProductVersion(name, id, version, level, buildFile);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getLevel() {
        return level;
    }

    public String getBuildFile() {
        return buildFile;
    }
}
