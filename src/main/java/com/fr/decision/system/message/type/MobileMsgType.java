/*
 * Supplies the integer code 2 for this message kind; KEY is the shared instance to use.
 */
package com.fr.decision.system.message.type;

import com.fr.stable.db.constant.IntegerType;

/**
 * 消息类型：推送到移动端的消息
 */
public class MobileMsgType implements IntegerType {

    public static final MobileMsgType KEY = new MobileMsgType();

    @Override
    public int toInteger() {
        return 2;
    }
}
