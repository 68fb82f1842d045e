/*
 * Pairs a plugin HttpHandler with its mount path, normalised to end in a slash, and tests request
 * paths against it by prefix. Because both sides get a trailing slash, mount "/api" matches "/api"
 * and "/api/users" but not "/apix".
 */
package com.fr.decision.webservice.plugin.handler;

import com.fr.decision.fun.HttpHandler;

public class HttpHandlerEntry {

    private HttpHandler handler;
    private String mountPath;

    private HttpHandlerEntry() {

    }

    public HttpHandler getHandler() {
        return handler;
    }

    /**
     * 是否匹配指定路径
     *
     * @param path 要匹配路径
     * @return 是否匹配
     */
    public boolean matchPath(String path) {
        if (path == null) {
            return false;
        }

        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path.startsWith(mountPath);
    }

    public static HttpHandlerEntry create(HttpHandler handler) {
        HttpHandlerEntry entry = new HttpHandlerEntry();

        String mountPath = handler.getPath();
        if (!mountPath.endsWith("/")) {
            mountPath = mountPath + "/";
        }
        entry.mountPath = mountPath;
        entry.handler = handler;
        return entry;
    }
}
