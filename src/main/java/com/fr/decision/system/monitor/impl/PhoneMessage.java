/*
 * Sends one SMS through the shared SMSManager. The stored content string is parsed into a JSON
 * object and passed as the parameters of a fixed message template, with the stored phone number as
 * recipient.
 */
package com.fr.decision.system.monitor.impl;

import com.fr.base.sms.SMSManager;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.json.JSONObject;

public class PhoneMessage implements SendSupport {
    private String phoneNumber;
    private String content;

    private static final String PHONE_MESSAGE_TEMPLATE_CODE = "50";

    public PhoneMessage(String phoneNumber, String content) {
        this.phoneNumber = phoneNumber;
        this.content = content;
    }

    @Override
    public void send() throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        SMSManager.getInstance().sendSMS(PHONE_MESSAGE_TEMPLATE_CODE, phoneNumber,
                jsonObject, "");
    }

    @Override
    public String toString() {
        // Labels the message by recipient only and leaves out the content.
        return "phoneNumber:" + phoneNumber;
    }
}
