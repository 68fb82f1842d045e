/*
 * Stand-in for the maker's licence (com.fr.regist.License). This program holds no licence and cannot read
 * one: the licence is the unregistered (trial) state, matches no machine, version or application, grants no
 * user levels and no plugins, and has no deadline of its own.
 */
package com.fr.regist;

import com.fr.json.JSONObject;

public class License {

    public boolean isOnTrial() {
        return true;
    }

    public boolean isTemp() {
        return false;
    }

    public boolean isOvertime() {
        return false;
    }

    public boolean isMultiServer() {
        return false;
    }

    public boolean isVersionMatch() {
        return false;
    }

    public boolean isUUIDMatch() {
        return false;
    }

    public boolean isMacAddressMatch() {
        return false;
    }

    public boolean isAppNameMatch() {
        return false;
    }

    public int maxDecisionUserLevel() {
        return 0;
    }

    public int maxMobileUserLevel() {
        return 0;
    }

    /**
     * The licence's end in milliseconds: none is held, so it has already ended.
     */
    public long deadline() {
        return 0L;
    }

    public String getVersion() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    public String getMacAddress() {
        return "";
    }

    public String getUUID() {
        return "";
    }

    /**
     * The licence's items: none.
     */
    public JSONObject getJSONObject() {
        return new JSONObject();
    }
}
