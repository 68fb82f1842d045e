/*
 * Sends a titled message to every user in the custom role named by carrierId, without making the
 * caller wait. The user lookup and all sends run as one task on a new single-thread executor,
 * which is shut down right after the task is submitted. Errors inside the task, including a failed
 * lookup, are logged and never reach the caller.
 */
package com.fr.decision.webservice.v10.message.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.v10.message.MessageSenderProvider;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomRoleMessageSender implements MessageSenderProvider {

    /**
     * Value returned by senderMark to tag this sender.
     */
    public static final String MARK = "role";

    @Override
    public String senderMark() {
        return MARK;
    }

    @Override
    public void sendMessages(final String carrierId, final String title, final String content,
                             final String url, final MessageUrlType urlType) {
        // Each call creates its own executor. Calling shutdown in the finally block still lets the
        // submitted task run to the end, and the executor accepts no further tasks.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        DataList<User> users = AuthorityContext.getInstance().getUserController()
                                .findByCustomRole(carrierId, QueryFactory.create());
                        // A null or empty lookup result means nobody gets a message. Each user
                        // gets a separate send.
                        if (users != null && !users.isEmpty()) {
                            for (User user : users.getList()) {
                                MessageService.getInstance().sendMessageWithTitleByUser(user, title, content,
                                        url, urlType);
                            }
                        }
                    } catch (Exception e) {
                        // Catching here is what keeps a failure from being lost. An exception left
                        // in the task would only be held in the discarded Future.
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            };
            executorService.submit(runnable);
        } finally {
            executorService.shutdown();
        }
    }
}
