/*
 * Sends captchas as text messages for the "mobile" sender type. It checks that SMS is switched on
 * and supported, puts the captcha into a template parameter, and sends without a record. It also
 * maps a phone number to the matching user names through UserService.
 */
package com.fr.decision.webservice.impl.captcha;

import com.fr.base.sms.SMSManager;
import com.fr.config.MarketConfig;
import com.fr.decision.webservice.exception.config.SMSServiceNotAvailableException;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.json.JSONObject;

import java.util.List;

/**
 * 发送短信验证码的实现。
 */
public class CaptchaSMSSender extends CaptchaSender {

    /**
     * Template code passed as the first argument to SMSManager when a captcha message is sent.
     */
    private static final String CAPTCHA_TEMPLATE_CODE = "20";

    /**
     * 发送短信验证码方式
     */
    public CaptchaSMSSender() {

    }

    /**
     * 发送短信验证码
     *
     * @param receiver    接收手机号
     * @param captcha     验证码
     */
    @Override
    public void sendCaptcha(String receiver, String captcha) throws Exception {

        // Both the market configuration switch and SMS support must hold; if either is false, the
        // send is refused with SMSServiceNotAvailableException.
        if (!MarketConfig.getInstance().isSMSOpen() || !SMSManager.getInstance().isSMSFuncSupport()) {
            throw new SMSServiceNotAvailableException();
        }
        JSONObject smsPara = JSONObject.create();
        // The captcha is placed under the "#verifiecode#" key of the parameter object that goes
        // with the template.
        smsPara.put("#verifiecode#", captcha);

        SMSManager.getInstance().sendSMSWithoutRecord(CAPTCHA_TEMPLATE_CODE, receiver, smsPara, "");
    }

    /**
     * 是否通过此method发送
     *
     * @param senderType senderType 发送类型
     * @return 判断发送类型，如果准，返回 true，否则返回false
     */
    @Override
    public boolean acceptType(String senderType) throws Exception {
        return "mobile".equals(senderType);
    }

    @Override
    public List<String> getReceiveUserNames(String receive) throws Exception {
        return UserService.getInstance().getUserNamesFromMobile(receive);
    }
}
