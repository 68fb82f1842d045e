/*
 * Maps each mobile message kind to a fixed int code.
 */
package com.fr.decision.system.bean.message;

public enum MobileMessageType {
    TEXT(1),
    NEWS(2),
    FILE(3);
    MobileMessageType(int type) {
        this.type = type;
    }

    public int toInt() {
        return type;
    }

    /**
     * Any code without a constant, such as 0 or 4, comes back as TEXT, so an unknown code cannot
     * be told apart from code 1.
     */
    public static MobileMessageType parse(int type) {
        for (MobileMessageType messageType : MobileMessageType.values()) {
            if (messageType.type == type) {
                return messageType;
            }
        }
        return TEXT;
    }

    private int type;
}
