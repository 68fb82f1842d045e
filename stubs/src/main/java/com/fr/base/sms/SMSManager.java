/*
 * Stand-in for the maker's SMS service (com.fr.base.sms): the messages go through the maker's online SMS
 * platform, which this server cannot reach, so the function is not supported and nothing is sent.
 */
package com.fr.base.sms;

import com.fr.json.JSONObject;

public class SMSManager {

    private static final SMSManager INSTANCE = new SMSManager();

    public static SMSManager getInstance() {
        return INSTANCE;
    }

    public boolean isSMSFuncSupport() {
        return false;
    }

    public void sendSMSWithoutRecord(String templateCode, String mobiles, JSONObject parameters, String receiverIds) {
        throw new UnsupportedOperationException("The SMS platform is not available");
    }

    public void sendSMS(String templateCode, String mobile, JSONObject parameters, String receiverIds) {
        throw new UnsupportedOperationException("The SMS platform is not available");
    }

    public void sendSMSByMobile(String templateCode, JSONObject parameters, String mobile) {
        throw new UnsupportedOperationException("The SMS platform is not available");
    }
}
