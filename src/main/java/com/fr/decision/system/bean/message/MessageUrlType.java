/*
 * Gives each message link kind a fixed int code.
 */
package com.fr.decision.system.bean.message;

public enum MessageUrlType {
    INNER(1),
    OUT(2),

    MODULE(3),

    GROUP(4),

    NONE(0);

    MessageUrlType(int type) {
        this.type = type;
    }

    public int toInt() {
        return type;
    }

    /**
     * Scans all constants; a code with no match, such as 7, falls back to NONE, the same result as
     * code 0.
     */
    public static MessageUrlType parse(int type) {
        for (MessageUrlType messageType : MessageUrlType.values()) {
            if (messageType.type == type) {
                return messageType;
            }
        }
        return NONE;
    }

    private int type;
}
