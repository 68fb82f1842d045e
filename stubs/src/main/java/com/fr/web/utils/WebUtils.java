/*
 * Stand-in for the maker's web helpers (com.fr.web.utils.WebUtils): request parameters, the client's
 * address and locale, and writing text or rendered templates into the response.
 */
package com.fr.web.utils;

import com.fr.base.TemplateUtils;
import com.fr.general.GeneralContext;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

public class WebUtils {

    private static final String[] IP_HEADERS = {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP"};

    /**
     * The request parameter, else the request attribute of the name, as text; null if neither is there.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        String value = req.getParameter(name);
        if (value == null) {
            Object attribute = req.getAttribute(name);
            value = attribute == null ? null : attribute.toString();
        }
        return value;
    }

    /**
     * The client's address: the first address of a proxy header if one is there, else the remote address.
     */
    public static String getIpAddr(HttpServletRequest req) {
        for (String header : IP_HEADERS) {
            String value = req.getHeader(header);
            if (StringUtils.isNotBlank(value) && !"unknown".equalsIgnoreCase(value)) {
                return value.split(",")[0].trim();
            }
        }
        return req.getRemoteAddr();
    }

    /**
     * The locale the client asks for, else the server's.
     */
    public static Locale getLocale(HttpServletRequest req) {
        Locale locale = req.getLocale();
        return locale == null ? GeneralContext.getLocale() : locale;
    }

    /**
     * A writer of UTF-8 text into the response (text/html unless a content type is already set).
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        res.setCharacterEncoding("UTF-8");
        if (res.getContentType() == null) {
            res.setContentType("text/html;charset=UTF-8");
        }
        return res.getWriter();
    }

    /**
     * Writes the text as the response's body.
     */
    public static void printAsString(HttpServletResponse res, String text) throws IOException {
        PrintWriter writer = createPrintWriter(res);
        writer.print(text);
        writer.flush();
        writer.close();
    }

    /**
     * Writes the class path template, rendered with the parameters, as the response's body.
     */
    public static void writeOutTemplate(String resource, HttpServletResponse res, Map<String, ?> params) throws IOException {
        printAsString(res, TemplateUtils.renderTemplate(resource, params));
    }
}
