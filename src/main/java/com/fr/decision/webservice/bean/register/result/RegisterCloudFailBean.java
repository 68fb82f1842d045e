/*
 * Reports a failed cloud-key login, taking the reason from the cloud connector's status at
 * construction time.
 */
package com.fr.decision.webservice.bean.register.result;

import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.license.cloud.CloudServerConnector;

public class RegisterCloudFailBean extends RegisterResultBean {
    /**
     * 云密钥登录失败
     */
    private static final long serialVersionUID = 4599058873426392431L;

    private String reason;

    public RegisterCloudFailBean() {
        JSONObject cloudResult = CloudServerConnector.getStatus();
        // Uses the status message when that key exists, otherwise a localized connect-failed text,
        // so reason is set on both paths.
        if (cloudResult.has("message")) {
            this.reason = CloudServerConnector.getStatus().optString("message");
        } else {
            this.reason = Inter.getLocText("Dec-Connect-Failed");
        }
    }

    public String getReason() {
        return reason;
    }


    public void setReason(String reason) {
        this.reason = reason;
    }
}
