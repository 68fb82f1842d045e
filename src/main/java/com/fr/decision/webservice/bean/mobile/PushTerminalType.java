/*
 * Packs the push targets App, WeChat and DingTalk into one int bit mask, one bit each, exposed
 * through IntegerType's toInteger so it can be stored as a single integer. fromInteger rebuilds an
 * instance from that int, and each setter sets or clears one bit without touching the others.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.stable.db.constant.IntegerType;

import java.io.Serializable;

public class PushTerminalType implements Serializable, IntegerType {

    private static final long serialVersionUID = 424430558236145646L;

    private static final int APP_VALUE = 0x0001;
    private static final int WECHAT_VALUE = 0x0002;
    private static final int DINGTALK_VALUE = 0x0004;

    /**
     * A new instance defaults to App only (value 1); fromInteger overwrites this with any int,
     * including bits outside the three flags.
     */
    private int value = APP_VALUE;

    public static PushTerminalType fromInteger(int value) {

        PushTerminalType terminal = new PushTerminalType();

        terminal.value = value;

        return terminal;
    }

    public boolean isSupportApp() {
        // Tests one bit: for value 5 (App plus DingTalk), 5 & 1 is 1, so App is supported.
        return (value & APP_VALUE) == APP_VALUE;
    }

    public boolean isSupportWeChat() {
        return (value & WECHAT_VALUE) == WECHAT_VALUE;
    }

    public boolean isSupportDingTalk() {
        return (value & DINGTALK_VALUE) == DINGTALK_VALUE;
    }

    public boolean isSupportNone() {
        return value == 0;
    }
    public void setSupportApp(boolean supportApp) {
        if (supportApp) {
            value |= APP_VALUE;
        } else {
            value &= ~APP_VALUE;
        }
    }

    public void setSupportWeChat(boolean supportWeChat) {
        if (supportWeChat) {
            value |= WECHAT_VALUE;
        } else {
            value &= ~WECHAT_VALUE;
        }
    }

    public void setSupportDingTalk(boolean supportDingTalk) {
        if (supportDingTalk) {
            value |= DINGTALK_VALUE;
        } else {
            value &= ~DINGTALK_VALUE;
        }
    }

    public int toInteger() {
        return value;
    }
    @Override
    public String toString() {
        // Each supported terminal adds a leading comma, so value 3 prints as
        // PushTerminalType{,App,WeChat} and value 0 as PushTerminalType{}.
        String terminals = "";

        if (isSupportApp()) {
            terminals += ",App";
        }

        if (isSupportWeChat()) {
            terminals += ",WeChat";
        }

        if (isSupportDingTalk()) {
            terminals += ",DingTalk";
        }

        return "PushTerminalType{" + terminals + "}";
    }
}
