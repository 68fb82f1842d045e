/*
 * Adds the dongle serial number from the core license items to the inherited license details; it
 * is read once, after the superclass constructor finishes.
 */
package com.fr.decision.webservice.bean.register.result;

import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseItem;

public class RegisterDongleSuccessBean extends RegisterSuccessBean {

    private String dongleSerialNumber = FRCoreContext.getLicenseItem(LicenseItem.RegtoolSerial);

    public String getDongleSerialNumber() {
        return dongleSerialNumber;
    }

    public void setDongleSerialNumber(String dongleSerialNumber) {
        this.dongleSerialNumber = dongleSerialNumber;
    }
}
