/*
 * Keeps a registry of message senders keyed by their sender mark. It is filled with the
 * custom-role, department-post and user senders when the class loads, and MessageService looks up
 * a sender here by carrier type.
 */
package com.fr.decision.webservice.v10.message;

import com.fr.decision.webservice.v10.message.impl.CustomRoleMessageSender;
import com.fr.decision.webservice.v10.message.impl.DepartmentPostMessageSender;
import com.fr.decision.webservice.v10.message.impl.UserMessageSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息发送的工厂类
 */
public class MessageSenderFactory {
    private static Map<String, MessageSenderProvider> MAP = new ConcurrentHashMap<String, MessageSenderProvider>();

    static {
        registerProvider(new CustomRoleMessageSender());
        registerProvider(new DepartmentPostMessageSender());
        registerProvider(new UserMessageSender());
    }

    /**
     * A provider whose mark is already registered replaces the earlier one.
     */
    public static void registerProvider(MessageSenderProvider provider) {
        MAP.put(provider.senderMark(), provider);
    }

    /**
     * Returns null for an unknown mark; a null mark makes the ConcurrentHashMap lookup throw
     * NullPointerException.
     */
    public static MessageSenderProvider getBySenderMark(String senderMark) {
        if (MAP.containsKey(senderMark)) {
            return MAP.get(senderMark);
        }
        return null;
    }

}
