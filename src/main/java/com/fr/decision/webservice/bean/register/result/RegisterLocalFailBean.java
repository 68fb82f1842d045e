/*
 * Builds a report on why the installed license fails on this machine, pairing each license check
 * with the value found locally. The inherited RegisterSuccessBean constructor runs first and fills
 * in the license's own version, app name, MAC address, machine code and deadline. This constructor
 * then picks one reason text and records each mismatch flag beside the local version, MAC
 * addresses, machine code and app name.
 */
package com.fr.decision.webservice.bean.register.result;

import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ProductConstants;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class RegisterLocalFailBean extends RegisterSuccessBean {

	private static final long serialVersionUID = -920416465240829440L;
    /**
     * Copied from the license's overtime check but not used when choosing reason, so an expired
     * license with matching fields still gets the multi-server or format text.
     */
    private boolean isLicOutOfDate;
    private boolean isVersionNotNumberMatch;
    private String localVersionNumber;
    private boolean isMacAddressNotMatch;
    /**
     * Stays null when reading the MAC addresses throws an IOException in the constructor.
     */
    private List<String> localMacAddress;
    private boolean isMachineCodeNotMatch;
    private String localMachineCode;
    private boolean isAppNameNotMatch;
    private String localAppName;
    private String reason;

    public RegisterLocalFailBean() {
        License license = FRCoreContext.getLicense();
        // Any single mismatch among version, UUID, MAC address or app name wins. Only when all
        // four match is multi-server checked, and the format text is the last fallback; for
        // example, all four matching with isMultiServer true gives Dec-Failed-Multi_Server.
        if (!license.isVersionMatch() || !license.isUUIDMatch() || !license.isMacAddressMatch()
                || !license.isAppNameMatch()) {
            reason = InterProviderFactory.getProvider().getLocText("Dec-Failed-License_Not_Match");
        } else {
            if(license.isMultiServer()){
                reason = InterProviderFactory.getProvider().getLocText("Dec-Failed-Multi_Server");
            } else {
                reason = InterProviderFactory.getProvider().getLocText("Dec-Failed-Lic_Format_Not_Match");
            }
        }
        // The flags below are set on every path, whichever reason was chosen above.
        isLicOutOfDate = license.isOvertime();
        isVersionNotNumberMatch = !license.isVersionMatch();
        localVersionNumber = ProductConstants.VERSION;
        isMacAddressNotMatch = !license.isMacAddressMatch();
        // An IOException is swallowed, leaving localMacAddress null while construction continues.
        try {
            setLocalMacAddress(GeneralUtils.getMacAddresses());
        } catch (IOException e) {
        }
        isMachineCodeNotMatch = !license.isUUIDMatch();
        localMachineCode = GeneralUtils.getUUID();
        isAppNameNotMatch = !license.isAppNameMatch();
        localAppName = GeneralContext.getCurrentAppNameOfEnv();
    }

    public boolean isAppNameNotMatch() {
        return isAppNameNotMatch;
    }

    public void setAppNameNotMatch(boolean isAppNameNotMatch) {
        this.isAppNameNotMatch = isAppNameNotMatch;
    }

    public boolean isLicOutOfDate() {
        return isLicOutOfDate;
    }

    public void setLicOutOfDate(boolean isLicOutOfDate) {
        this.isLicOutOfDate = isLicOutOfDate;
    }

    public boolean isMacAddressNotMatch() {
        return isMacAddressNotMatch;
    }

    public void setMacAddressNotMatch(boolean isMacAddressNotMatch) {
        this.isMacAddressNotMatch = isMacAddressNotMatch;
    }

    public boolean isMachineCodeNotMatch() {
        return isMachineCodeNotMatch;
    }

    public void setMachineCodeNotMatch(boolean isMachineCodeNotMatch) {
        this.isMachineCodeNotMatch = isMachineCodeNotMatch;
    }

    public boolean isVersionNotNumberMatch() {
        return isVersionNotNumberMatch;
    }

    public void setVersionNotNumberMatch(boolean isVersionNotNumberMatch) {
        this.isVersionNotNumberMatch = isVersionNotNumberMatch;
    }

    public String getLocalAppName() {
        return localAppName;
    }

    public void setLocalAppName(String localAppName) {
        this.localAppName = localAppName;
    }

    /**
     * Returns a new array copied from the list, or null when no addresses were stored.
     */
    public String[] getLocalMacAddress() {
        if(localMacAddress != null){
            return localMacAddress.toArray(new String[localMacAddress.size()]);
        }
        return null;
    }

    /**
     * Arrays.asList wraps the given array in a fixed-size view backed by it, so later writes to
     * the caller's array show through this bean.
     */
    public void setLocalMacAddress(String[] localMacAddress) {
        this.localMacAddress = Arrays.asList(localMacAddress);
    }

    public String getLocalMachineCode() {
        return localMachineCode;
    }

    public void setLocalMachineCode(String localMachineCode) {
        this.localMachineCode = localMachineCode;
    }

    public String getLocalVersionNumber() {
        return localVersionNumber;
    }

    public void setLocalVersionNumber(String localVersionNumber) {
        this.localVersionNumber = localVersionNumber;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
