/*
 * Holds register settings: a server address, an integer type, the local machine code, the local
 * MAC addresses, the local app name and a company name. MAC addresses are kept as a List
 * internally but exposed as String arrays in both directions, converting on each get and set.
 */
package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

/**
 * register configuration information.
 */
public class RegisterConfigBean extends BaseBean {
    private static final long serialVersionUID = 6374934281009401439L;
    private String serverAddress;
    private int type;
    private String localMachineCode;
    private List<String> localMacAddress;
    private String localAppName;
    private String companyName;

    public String[] getLocalMacAddress() {
        // A new array is built on each call, so changing it leaves the stored list alone; with
        // nothing set an empty array is returned instead of null.
        if (localMacAddress != null) {
            return localMacAddress.toArray(new String[0]);
        }
        return new String[0];
    }

    public void setLocalMacAddress(String[] localMacAddress) {
        // Arrays.asList wraps the given array without copying it, so later writes to the caller's
        // array show through here; a null argument throws NullPointerException.
        this.localMacAddress = Arrays.asList(localMacAddress);
    }

    public String getLocalMachineCode() {
        return localMachineCode;
    }

    public void setLocalMachineCode(String localMachineCode) {
        this.localMachineCode = localMachineCode;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalAppName() {
        return localAppName;
    }

    public void setLocalAppName(String localAppName) {
        this.localAppName = localAppName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

}
