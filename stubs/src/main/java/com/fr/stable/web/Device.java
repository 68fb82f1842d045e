/*
 * Stand-in for the maker's client device kinds (com.fr.stable.web.Device).
 */
package com.fr.stable.web;

public enum Device {

    PC, PAD, PHONE;

    public String getName() {
        return name();
    }

    public boolean isPC() {
        return this == PC;
    }

    public boolean isPad() {
        return this == PAD;
    }

    public boolean isPhone() {
        return this == PHONE;
    }

    public boolean isMobile() {
        return this == PAD || this == PHONE;
    }
}
