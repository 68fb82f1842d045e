/*
 * Reports a successful cloud-key license, with seat figures fetched from the cloud server when the
 * bean is constructed.
 */
package com.fr.decision.webservice.bean.register.result;

import com.fr.base.regist.LicenseConfigManager;
import com.fr.json.JSONObject;
import com.fr.license.cloud.CloudServerConnector;

public class RegisterCloudSuccessBean extends RegisterSuccessBean {
    /**
     * 云密钥登录成功
     */
    private static final long serialVersionUID = -7608251424441914907L;

    private int cloudCapacity;
    private int cloudRemain;

    
    private String cloudUsername;

    public RegisterCloudSuccessBean() {
        // Missing max or used keys count as 0, so max 10 and used 3 give remain 7, and a missing
        // used gives remain equal to capacity.
        JSONObject cloudResult = CloudServerConnector.requireServerInfo();
        this.cloudCapacity = cloudResult.optInt("max", 0);
        this.cloudRemain = this.cloudCapacity - cloudResult.optInt("used", 0);
        this.cloudUsername = LicenseConfigManager.getInstance().getAppKey();
        // These run after the superclass constructor has filled both fields from the license, and
        // replace them with empty strings that a NON_EMPTY rule leaves out of JSON.
        this.setMacAddress("");
        this.setMachineCode("");
    }

    public int getCloudCapacity() {
        return cloudCapacity;
    }

    public void setCloudCapacity(int cloudCapacity) {
        this.cloudCapacity = cloudCapacity;
    }

    public int getCloudRemain() {
        return cloudRemain;
    }

    public void setCloudRemain(int cloudRemain) {
        this.cloudRemain = cloudRemain;
    }

    public String getCloudUsername() {
        return cloudUsername;
    }

    public void setCloudUsername(String cloudUsername) {
        this.cloudUsername = cloudUsername;
    }
}
