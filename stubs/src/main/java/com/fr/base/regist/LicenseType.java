/*
 * Stand-in for the maker's licence kinds (com.fr.base.regist.LicenseType): where the server looks for its
 * licence (a file, a dongle, a private or the public licence server), with the number the register page uses.
 */
package com.fr.base.regist;

public enum LicenseType {

    File(0), Dongle(1), PrivateServer(2), PublicServer(3);

    private final int value;

    LicenseType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
