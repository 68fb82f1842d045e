/*
 * Stand-in for the maker's web resource helpers (com.fr.web.controller.common.ResourceUtils): reads the
 * resources that the platform serves to browsers, which ship on the class path.
 */
package com.fr.web.controller.common;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    /**
     * The web resource at the class path location ("/com/fr/web/resources/...").
     *
     * @throws IOException no such resource
     */
    public static InputStream readResourceByWeb(String path) throws IOException {
        InputStream in = ResourceUtils.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
        if (in == null) {
            throw new IOException("No web resource " + path);
        }
        return in;
    }
}
