/*
 * Sends a titled message to the single user whose id is carrierId. It runs on the caller's thread,
 * unlike senders that use an executor. An unknown id sends nothing, and exceptions are logged
 * rather than thrown.
 */
package com.fr.decision.webservice.v10.message.impl;

import com.fr.decision.authority.data.User;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.v10.message.MessageSenderProvider;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;

public class UserMessageSender implements MessageSenderProvider {

    /**
     * Value returned by senderMark to tag this sender.
     */
    public static final String MARK = "user";

    @Override
    public String senderMark() {
        return MARK;
    }

    @Override
    public void sendMessages(String carrierId, String title, String content,
                             String url, MessageUrlType urlType) {
        try {
            User user = UserService.getInstance().getUserByUserId(carrierId);
            // An unknown user id ends the call quietly, with no error logged.
            if (null == user) {
                return;
            }

            MessageService.getInstance().sendMessageWithTitleByUser(user, title, content, url, urlType);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
