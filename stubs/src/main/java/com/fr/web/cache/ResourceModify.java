/*
 * Stand-in for the maker's web cache (com.fr.web.cache): the time the served resources last changed,
 * which the handler adapter gives as their last-modified time.
 */
package com.fr.web.cache;

public class ResourceModify {

    private static final ResourceModify INSTANCE = new ResourceModify();

    private volatile long lastModifyTime = System.currentTimeMillis();

    public static ResourceModify getInstance() {
        return INSTANCE;
    }

    public void update() {
        lastModifyTime = System.currentTimeMillis();
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }
}
