/*
 * Base for passport types: carries a unique key and supplies a checkTicket that rejects every
 * login unless a subclass overrides it.
 */
package com.fr.decision.authorize.impl;

import com.fr.config.utils.UniqueKey;
import com.fr.decision.authorize.Passport;

/**
 * 抽象的认证器，子类需要实现
 *
 */
public abstract class AbstractPassport extends UniqueKey implements Passport {

    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        return false;
    }
}
