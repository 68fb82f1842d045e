/*
 * Sends captchas by email as the CaptchaSender that accepts the "email" type, after first checking
 * that the email configuration is valid. It also maps an email address to the user names that own
 * it through UserService.
 */
package com.fr.decision.webservice.impl.captcha;

import com.fr.base.EmailManager;
import com.fr.decision.webservice.exception.config.EmailServiceNotAvailableException;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.List;

/**
 * 发送邮箱验证码的实现。
 */
public class CaptchaEmailSender extends CaptchaSender {

    /**
     * 发送邮箱验证码方式
     */
    public CaptchaEmailSender() {

    }

    /**
     * 发送邮箱验证码
     *
     * @param receiver    接收邮箱
     * @param captcha     验证码
     */
    @Override
    public void sendCaptcha(String receiver, String captcha) throws Exception {

        // Fails before any send attempt when email is not configured, so callers get
        // EmailServiceNotAvailableException instead of an error from the send call.
        if (!EmailManager.getInstance().isEmailConfigValid()) {
            throw new EmailServiceNotAvailableException();
        }

        EmailManager.getInstance().send(receiver, "captcha", captcha);
    }

    /**
     * 是否通过此method发送
     *
     * @param senderType senderType 发送类型
     * @return 判断发送类型，如果准，返回 true，否则返回false
     */
    @Override
    public boolean acceptType(String senderType) throws Exception {
        return "email".equals(senderType);
    }

    /**
     * Several users may share one address, so this returns a list of names rather than a single
     * user.
     */
    @Override
    public List<String> getReceiveUserNames(String receive) throws Exception {
        return UserService.getInstance().getUserNamesFromEmail(receive);
    }
}
