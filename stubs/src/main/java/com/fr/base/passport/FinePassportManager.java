/*
 * Stand-in for the maker's forum passport (com.fr.base.passport.FinePassportManager): signs in to the maker's
 * forum. The forum can't be reached from this server and the stand-in knows no account, so every sign-in is
 * refused as an unknown user and no one is ever signed in.
 */
package com.fr.base.passport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinePassportManager {

    /**
     * The forum's answer for a user it does not know.
     */
    public static final int USERNAME_NOT_EXIST = -1;

    private static final FinePassportManager INSTANCE = new FinePassportManager();

    private final List<FinePassportListener> listeners = new CopyOnWriteArrayList<FinePassportListener>();

    public static FinePassportManager getInstance() {
        return INSTANCE;
    }

    /**
     * The forum user id (above 0) of the signed-in user, or the forum's refusal (0 or below).
     */
    public int login(String username, String password) {
        return login(username, password, "default");
    }

    public int login(String username, String password, String loginType) {
        return USERNAME_NOT_EXIST;
    }

    /**
     * Signs the forum user out; no one is signed in here.
     */
    public void logout() {
    }

    /**
     * Keeps the listener, told of each forum sign-in (none happens here).
     */
    public void addPassportListener(FinePassportListener listener) {
        listeners.add(listener);
    }
}
