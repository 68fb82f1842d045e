/*
 * Snapshots the current license into display strings when constructed. Version is kept as given;
 * app name, MAC address and machine code have blank values replaced by a localized no-limit text;
 * the deadline becomes a date string. Subclasses rely on these fields being filled before their
 * own constructors run, and may overwrite them.
 */
package com.fr.decision.webservice.bean.register.result;

import com.fr.general.Inter;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Jackson omits null and empty values under NON_EMPTY, so a deadline stored as an empty string is
 * left out of the output.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class RegisterSuccessBean extends RegisterResultBean {

	private static final long serialVersionUID = -4618645658373397929L;
	
	private String machineCode;
    private String macAddress;
    private String appName;
    private String deadline;
    private String version;

    public RegisterSuccessBean() {
        License license = FRCoreContext.getLicense();
        this.version = license.getVersion();
        this.appName = StringUtils.isBlank(license.getAppName()) ? Inter.getLocText("Dec-Register_No_Limit") : license
                .getAppName();
        this.macAddress = StringUtils.isBlank(license.getMacAddress()) ? Inter
                .getLocText("Dec-Register_No_Limit") : license.getMacAddress();
        this.machineCode = StringUtils.isBlank(license.getUUID()) ? Inter.getLocText("Dec-Register_No_Limit") : license
                .getUUID();
        long deadLine = license.deadline();
        // Long.MAX_VALUE is turned into an empty string. Other values are epoch milliseconds
        // formatted as yyyy-MM-dd in the JVM's default time zone, so 0 gives 1970-01-01 under UTC.
        if (Long.MAX_VALUE == deadLine) {
            this.deadline = "";
        } else {
            Date deadDate = new Date(deadLine);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            this.deadline = dateFormat.format(deadDate);
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
