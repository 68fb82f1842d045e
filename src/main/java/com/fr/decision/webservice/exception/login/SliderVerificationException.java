/*
 * Raised when login needs slider verification but no verified slider token came with the request.
 * errorCode returns "21300017" with a fixed message.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 需要滑块验证时，登录未带通过验证的滑块令牌
 */
public class SliderVerificationException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    @Override
    public String errorCode() {
        return "21300017";
    }

    public SliderVerificationException() {
        super("Slider verification required!");
    }
}
