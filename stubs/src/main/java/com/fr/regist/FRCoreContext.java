/*
 * Stand-in for the maker's licence context (com.fr.regist.FRCoreContext). It reads no licence file, dongle
 * or licence server: the current licence is always the unregistered one, whatever is installed.
 */
package com.fr.regist;

public class FRCoreContext {

    private static final License NONE = new License();

    public static License getLicense() {
        return NONE;
    }

    public static License currentLicense() {
        return NONE;
    }

    /**
     * The value of a licence item: none is held.
     */
    public static String getLicenseItem(LicenseItem item) {
        return "";
    }

    public static void init() {
    }

    public static void destroy() {
    }

    public static void fireLicenseChanged() {
    }

    /**
     * Removes licences: none is held, so there is nothing to remove.
     */
    public static void removeLicense(int count) {
    }
}
