/*
 * Stand-in for the maker's version registry (com.fr.stable.version): the versions the modules register at start.
 */
package com.fr.stable.version;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductVersionManager {

    private static final ProductVersionManager INSTANCE = new ProductVersionManager();

    private final List<ProductVersion> versions = new CopyOnWriteArrayList<ProductVersion>();

    public static ProductVersionManager getInstance() {
        return INSTANCE;
    }

    public void register(ProductVersion version) {
        for (ProductVersion one : versions) {
            if (one.getId().equals(version.getId())) {
                versions.remove(one);
            }
        }
        versions.add(version);
    }

    public List<ProductVersion> getVersionList() {
        return new ArrayList<ProductVersion>(versions);
    }
}
