/*
 * Stand-in for the maker's com.fr.base.passport.FinePassportListenerAdapter: a passport listener that does
 * nothing, to be overridden where needed.
 */
package com.fr.base.passport;

public class FinePassportListenerAdapter implements FinePassportListener {

    @Override
    public void onLoginSuccess() {
    }
}
