/*
 * Holds three independent login verification switches (slider, SMS and email), all off by default,
 * behind a lazily cached shared instance, with each field annotated by its resource key.
 * SLIDER_ERROR_TIME is a fixed constant and not a stored setting, so changing it needs a code
 * change rather than a config update.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;

public class LoginVerificationConfig extends Configuration {

    /**
     * 滑块验证码要求的一开始登录失败的次数
     */
    public static final int SLIDER_ERROR_TIME = 2;
    @Override
    public String getNameSpace() {
        return "LoginVerificationConfig";
    }

    private static volatile LoginVerificationConfig loginVerificationConfig = null;

    /**
     * Fetches the instance from ConfigContext only while the cached field is null.
     */
    public static LoginVerificationConfig getInstance() {
        if (loginVerificationConfig == null) {
            loginVerificationConfig = ConfigContext.getConfigInstance(LoginVerificationConfig.class);
        }
        return loginVerificationConfig;
    }

    /**
     * Nothing here ties the slider switch to SLIDER_ERROR_TIME; callers combine the two.
     */
    @DecisionConfigRecord(resource = "Dec-System_Slider_Authentication")
    private Conf<Boolean> sliderVerification = Holders.simple(false);

    /**
     * Uses the same resource key that FSConfig maps to the LoginConfig smsRemind field.
     */
    @DecisionConfigRecord(resource = "Dec-System_Login_SMS_Authentication")
    private Conf<Boolean> smsVerification = Holders.simple(false);

    @DecisionConfigRecord(resource = "Dec-System_Email_Authentication")

    private Conf<Boolean> emailVerification = Holders.simple(false);

    public boolean isSliderVerification() {
        return sliderVerification.get();
    }

    public void setSliderVerification(boolean sliderVerification) {
        this.sliderVerification.set(sliderVerification);
    }

    public boolean isSmsVerification() {
        return smsVerification.get();
    }

    public void setSmsVerification(boolean smsVerification) {
        this.smsVerification.set(smsVerification);
    }

    public boolean isEmailVerification() {
        return emailVerification.get();
    }

    public void setEmailVerification(boolean emailVerification) {
        this.emailVerification.set(emailVerification);
    }
}
