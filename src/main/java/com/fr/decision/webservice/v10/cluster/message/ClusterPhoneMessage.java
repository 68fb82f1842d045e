/*
 * One SMS delivery for ClusterMessageManager: it stores the template id, phone number and JSON
 * text, and on send parses the text back into a JSON object for SMSManager.
 */
package com.fr.decision.webservice.v10.cluster.message;

import com.fr.base.sms.SMSManager;
import com.fr.decision.system.monitor.SendSupport;
import com.fr.json.JSONObject;

public class ClusterPhoneMessage implements SendSupport {
    private String phoneMessageTemplateId;
    private String phoneNumber;
    private String content;

    public ClusterPhoneMessage(String templateId, String phoneNumber, String content) {
        this.phoneMessageTemplateId = templateId;
        this.phoneNumber = phoneNumber;
        this.content = content;
    }

    @Override
    public void send() throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        SMSManager.getInstance().sendSMS(phoneMessageTemplateId,phoneNumber,jsonObject,"");
    }

    /**
     * Used by the failure log in ClusterMessageManager to name the receiver.
     */
    @Override
    public String toString() {
        return "phoneNumber:" + phoneNumber;
    }
}
