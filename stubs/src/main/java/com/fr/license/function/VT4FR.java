/*
 * Stand-in for the maker's licensed function points (com.fr.license.function.VT4FR). A function point is
 * supported only when a licence grants it; this program holds no licence, so none is supported.
 */
package com.fr.license.function;

public enum VT4FR {

    AIOperation, FsBI, MobileBI, MultiLogin, MultiPrivilege, Schedule;

    /**
     * Whether the licence grants this function: never, as no licence is installed.
     */
    public boolean isSupport() {
        return false;
    }
}
