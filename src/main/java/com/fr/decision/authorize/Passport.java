package com.fr.decision.authorize;

/**
 * 认证方式: 平台用它核对登录时输入的密码
 */
public interface Passport {

    /**
     * @return 认证方式的类型标记 (default, http, ldap 或插件的类型)
     */
    String markType();

    /**
     * 核对密码
     *
     * @param username      用户名
     * @param inputPassword 输入的原始密码
     * @param savedPassword 保存的(已加密的)密码
     * @param hashPassword  输入密码按用户的加密方式加密后的结果
     * @return 是否通过
     */
    boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword);
}
