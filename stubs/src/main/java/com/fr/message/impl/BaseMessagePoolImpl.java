/*
 * Stand-in for the maker's base message pool (com.fr.message.impl): the one pool of this server, in memory.
 */
package com.fr.message.impl;

import com.fr.message.BaseMessage;
import com.fr.message.BaseMessagePool;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BaseMessagePoolImpl implements BaseMessagePool {

    private static final BaseMessagePoolImpl INSTANCE = new BaseMessagePoolImpl();

    private final ConcurrentLinkedQueue<BaseMessage> messages = new ConcurrentLinkedQueue<BaseMessage>();

    public static BaseMessagePool getInstance() {
        return INSTANCE;
    }

    @Override
    public void pushMessage(BaseMessage message) {
        messages.add(message);
    }

    @Override
    public BaseMessage popMessage() {
        return messages.poll();
    }

    @Override
    public int size() {
        return messages.size();
    }
}
