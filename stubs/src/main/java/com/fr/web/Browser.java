/*
 * Stand-in for the maker's browser detection (com.fr.web.Browser): the browser a request comes from, told by
 * its User-Agent header.
 */
package com.fr.web;

import javax.servlet.http.HttpServletRequest;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Browser {

    private final String userAgent;

    private Browser(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    public static Browser resolve(HttpServletRequest req) {
        return new Browser(req.getHeader("User-Agent"));
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * The file name as this browser reads it in a Content-Disposition header: URL-encoded for Internet
     * Explorer and Edge, else its UTF-8 bytes as ISO-8859-1 characters.
     */
    public String getEncodedFileName4Download(String fileName) {
        if (fileName == null) {
            return null;
        }
        if (userAgent.contains("MSIE") || userAgent.contains("Trident") || userAgent.contains("Edge")) {
            try {
                return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }
}
