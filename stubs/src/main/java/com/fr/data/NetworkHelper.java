/*
 * Stand-in for the maker's request helper (com.fr.data.NetworkHelper): the device a request comes from,
 * its parameters and its original address.
 */
package com.fr.data;

import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;
import java.util.Locale;

public class NetworkHelper {

    /**
     * The device, told by the User-Agent header: tablets, then phones, else a PC.
     */
    public static Device getDevice(HttpServletRequest req) {
        String agent = req.getHeader("User-Agent");
        if (agent == null) {
            return Device.PC;
        }
        agent = agent.toLowerCase(Locale.ENGLISH);
        if (agent.contains("ipad") || (agent.contains("android") && !agent.contains("mobile"))) {
            return Device.PAD;
        }
        if (agent.contains("iphone") || agent.contains("android") || agent.contains("mobile")) {
            return Device.PHONE;
        }
        return Device.PC;
    }

    /**
     * The request parameter, else the request attribute of that name.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return com.fr.web.utils.WebUtils.getHTTPRequestParameter(req, name);
    }

    /**
     * The address the request was made to, with its query string; relative to the server when not absolute.
     */
    public static String getOriginalURL(HttpServletRequest req, boolean absolute) {
        StringBuilder url = new StringBuilder();
        if (absolute) {
            url.append(req.getRequestURL());
        } else {
            url.append(req.getRequestURI());
        }
        if (req.getQueryString() != null) {
            url.append('?').append(req.getQueryString());
        }
        return url.toString();
    }
}
