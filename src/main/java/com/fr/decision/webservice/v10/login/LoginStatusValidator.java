/*
 * Holds, per endpoint, whether its login state must be checked and which TokenResource supplies
 * the token; both values come from the constructor and can be changed later through the setters.
 */
package com.fr.decision.webservice.v10.login;

/**
 * 接口的登录校验要求：是否需要校验登录状态，以及令牌从哪里取
 */
public class LoginStatusValidator {

    private boolean needCheck;
    private TokenResource tokenResource;

    public LoginStatusValidator(boolean needCheck, TokenResource tokenResource) {
        this.needCheck = needCheck;
        this.tokenResource = tokenResource;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public TokenResource getTokenResource() {
        return tokenResource;
    }

    public void setTokenResource(TokenResource tokenResource) {
        this.tokenResource = tokenResource;
    }
}
