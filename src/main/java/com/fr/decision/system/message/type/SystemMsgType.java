/*
 * Supplies the integer code 1 for this message kind; KEY is the shared instance to use.
 */
package com.fr.decision.system.message.type;

import com.fr.stable.db.constant.IntegerType;

/**
 * 消息类型：系统消息
 */
public class SystemMsgType implements IntegerType {

    public static final SystemMsgType KEY = new SystemMsgType();

    @Override
    public int toInteger() {
        return 1;
    }
}
