/*
 * Holds string constants shared with the front end, grouped into nested static classes so that
 * each group reads as its own namespace.
 */
package com.fr.decision.web.constant;

/**
 * 前端使用的常量，由 {@link ConstantGenerator} 写成 Dec.Constant
 */
public class DecCst {

    /**
     * 登录相关
     */
    public static class Login {
        /**
         * 登录令牌的 Cookie 名称和参数名
         */
        public static final String TOKEN_NAME = "fine_auth_token";
        /**
         * 请求头中携带令牌的方式
         */
        public static final String TOKEN_HEADER = "Authorization";
        /**
         * Ends with a space, so the header value is this prefix followed directly by the token, as
         * in Bearer abc123.
         */
        public static final String TOKEN_HEADER_PREFIX = "Bearer ";
        /**
         * 登录前页面地址的参数名
         */
        public static final String ORIGIN = "origin";
    }

    /**
     * 服务器初始化状态
     */
    public static class ServerInit {
        public static final String SUCCESS = "success";
    }
}
