/*
 * Plain holder for the values of the captcha flow, with only getters and setters. Nothing here
 * checks that type, receiver and captcha fit together, or puts any limit on validity.
 */
package com.fr.decision.webservice.bean.authentication;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 验证码登录或找回密码的信息：用户名、验证码的类型（email、mobile）与接收方、验证码，以及校验通过后的令牌
 */
public class LoginCaptchaBean extends BaseBean {

    /**
     * Fixed serialization version. Changing it makes earlier serialized copies of this bean
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String type;
    private String receiver;
    private String captcha;
    private String token;
    /**
     * An int with no unit or range enforced here; it reads 0 when never set.
     */
    private int validity;

    public LoginCaptchaBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
