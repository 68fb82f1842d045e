/*
 * Holds the supported device kinds as bits of one int: PC 1, table 2, phone 4. Each setter turns
 * one bit on or off, the fluent variants call the setters and return this for chaining, and
 * toInteger/fromInteger move the raw mask to and from storage.
 */
package com.fr.decision.authority.base.constant;

import com.fr.stable.db.constant.IntegerType;

import java.io.Serializable;

public class DeviceType implements Serializable, IntegerType {

    public static final int PC_VALUE = 1;
    public static final int TABLE_VALUE = 2;
    public static final int PHONE_VALUE = 4;

    private static final long serialVersionUID = 5251562287415379603L;

    /**
     * A new instance starts at 0, meaning no device; PC plus phone is 1|4 = 5.
     */
    private int value = 0;

    public boolean isSupportPC() {
        return (value & PC_VALUE) == PC_VALUE;
    }

    public boolean isSupportTable() {
        return (value & TABLE_VALUE) == TABLE_VALUE;
    }

    public boolean isSupportPhone() {
        return (value & PHONE_VALUE) == PHONE_VALUE;
    }

    /**
     * True only if every bit of device is set: isSupportDevice(3) needs both PC and table, and
     * isSupportDevice(0) is always true.
     */
    public boolean isSupportDevice(int device) {
        return (value & device) == device;
    }

    public void setSupportPC(boolean isSupport) {
        if (isSupport) {
            value |= PC_VALUE;
        } else {
            // ANDing with ~PC_VALUE clears only that bit and leaves the others as they were.
            value &= (~PC_VALUE);
        }
    }

    public DeviceType supportPC(boolean isSupport) {
        setSupportPC(isSupport);
        return this;
    }

    public void setSupportTable(boolean isSupport) {
        if (isSupport) {
            value |= TABLE_VALUE;
        } else {
            value &= (~TABLE_VALUE);
        }
    }

    public DeviceType supportTable(boolean isSupport) {
        setSupportTable(isSupport);
        return this;
    }

    public void setSupportPhone(boolean isSupport) {
        if (isSupport) {
            value |= PHONE_VALUE;
        } else {
            value &= (~PHONE_VALUE);
        }
    }

    public DeviceType supportPhone(boolean isSupport) {
        setSupportPhone(isSupport);
        return this;
    }

    public void setSupportNone() {
        value = 0;
    }

    public DeviceType supportNone() {
        setSupportNone();
        return this;
    }

    public void setSupportAll() {
        value = PC_VALUE | TABLE_VALUE | PHONE_VALUE;
    }

    public DeviceType supportAll() {
        setSupportAll();
        return this;
    }

    @Override
    public int toInteger() {
        return value;
    }

    /**
     * Stores the int unmasked, so toInteger returns exactly the value passed in.
     */
    public static DeviceType fromInteger(int value) {
        DeviceType deviceType = new DeviceType();
        deviceType.value = value;
        return deviceType;
    }

    @Override
    public String toString() {
        String s = "";
        if (isSupportPC()) {
            s += ",PC";
        }
        if (isSupportTable()) {
            s += ",Table";
        }
        if (isSupportPhone()) {
            s += ",Phone";
        }
        // Each name was added with a leading comma, so dropping the first character gives
        // DeviceType{PC,Phone}. With no bits set the result is DeviceType{}.
        if (s.length() > 0) {
            s = s.substring(1);
        }
        return "DeviceType{" + s + '}';
    }
}
