/*
 * Stand-in for the maker's cloud licence server client (com.fr.license.cloud.CloudServerConnector). No licence
 * server can be reached from here: every status is a refusal and the server grants no capacity.
 */
package com.fr.license.cloud;

import com.fr.json.JSONObject;

public class CloudServerConnector {

    /**
     * The licence server's answer: always FAILED.
     */
    public static JSONObject getStatus() {
        JSONObject status = new JSONObject();
        status.put("status", "FAILED");
        status.put("message", "The licence server refuses: no licence server is available");
        return status;
    }

    /**
     * The capacity the licence server grants (max) and what is used of it: none.
     */
    public static JSONObject requireServerInfo() {
        JSONObject info = new JSONObject();
        info.put("max", 0);
        info.put("used", 0);
        return info;
    }
}
