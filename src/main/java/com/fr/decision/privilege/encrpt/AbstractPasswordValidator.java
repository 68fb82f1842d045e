/*
 * Base validator whose two-argument encode drops the user name and delegates to the one-argument
 * encode, which returns null here.
 */
package com.fr.decision.privilege.encrpt;

public abstract class AbstractPasswordValidator implements PasswordValidator {

    @Override
    public String encode(String originText) {
        return null;
    }

    public String encode(String originUserName, String originPassword) {
        return encode(originPassword);
    }
}
