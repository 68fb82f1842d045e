/*
 * Stand-in for the maker's licence items (com.fr.regist.LicenseItem): the keys under which a licence's
 * JSON holds its values (the dongle's serial number, the purchased plugins).
 */
package com.fr.regist;

public enum LicenseItem {

    RegtoolSerial("REGTOOLSERIAL"), Plugin("PLUGIN");

    private final String key;

    LicenseItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
