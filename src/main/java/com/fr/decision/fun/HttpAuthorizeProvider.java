package com.fr.decision.fun;

/**
 * 插件接口: http认证的扩展. REPLACE 的在请求认证服务器之前自行认证, CHECK 的核对认证服务器的回复
 */
public interface HttpAuthorizeProvider {

    /**
     * Tag under which plugins declare this provider.
     */
    String XML_TAG = "HttpAuthorizeProvider";

    enum Scope {
        REPLACE,
        CHECK
    }

    /**
     * Decides which of the two authorize methods applies to this provider.
     */
    Scope scope();

    /**
     * REPLACE: 核对密码
     */
    boolean authorize(String username, String inputPassword, String savedPassword, String hashPassword);

    /**
     * CHECK: 核对认证服务器对本次请求(uuid)的回复
     */
    boolean authorize(String uuid, String message);
}
