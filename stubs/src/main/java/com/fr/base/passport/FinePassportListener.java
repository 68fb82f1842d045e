/*
 * Stand-in for the maker's forum passport listener (com.fr.base.passport): told when a forum user signs in.
 */
package com.fr.base.passport;

public interface FinePassportListener {

    void onLoginSuccess();
}
