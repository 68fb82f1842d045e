/*
 * Lists the two login page kinds with their integer codes, so callers can store a code and map it
 * back with parse.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.stable.db.constant.IntegerType;
import com.fr.third.fasterxml.jackson.annotation.JsonFormat;

/**
 * Jackson's OBJECT shape writes each constant as a JSON object of its properties rather than as
 * its name.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum LoginAppearanceType implements IntegerType {
    /**
     * 插件登录页
     */
    LOGIN_PLUGIN(0),

    /**
     * 跳转到url页面
     */
    LOGIN_URL(1);

    private int value;

    private LoginAppearanceType(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    /**
     * Scans the constants in order and returns the first whose code matches. An unmatched code
     * such as 7 falls back to LOGIN_PLUGIN instead of null or an exception.
     */
    public static LoginAppearanceType parse(int value) {
        for (LoginAppearanceType log : values()) {
            if (log.value == value) {
                return log;
            }
        }
        return LOGIN_PLUGIN;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
