package com.fr.decision.privilege.encrpt;

/**
 * Every implementation here passes through the default validator, so encode returns a hash rather
 * than the original password.
 */
public interface PasswordValidator {

    /**
     * @param originUserName 用户名
     * @param originPassword 用户原始密码
     * @return 返回加密后的密码
     */

    String encode(String originUserName, String originPassword);

    /**
     * Kept for older callers; the two-argument form is the one the validators here implement.
     */
    @Deprecated
    String encode(String originPassword);
}
