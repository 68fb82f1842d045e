/*
 * Registers under the type "default" and decides a login by comparing the stored password with the
 * already hashed input.
 */
package com.fr.decision.authorize.impl;

import com.fr.general.ComparatorUtils;

/**
 * 默认认证: 输入密码加密后与平台保存的密码一致即通过
 */
public class DefaultPassport extends AbstractPassport {

    public static final String TYPE = "default";

    @Override
    public String markType() {
        return TYPE;
    }

    @Override
    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        // A null saved password fails before any comparison is made.
        return savedPassword != null && ComparatorUtils.equals(savedPassword, hashPassword);
    }

}
