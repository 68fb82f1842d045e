/*
 * Sends a titled message to the users of a department, or of one post within a department, without
 * making the caller wait. The carrier id decides the query. An id containing "@@@" is split by
 * WebServiceUtils.parseUniquePostId into a department id and a post id. Any other id is a
 * department id with no post, except "decision-dep-root", which is passed as a null department.
 * The lookup and sends run on a fresh single-thread executor that is shut down after submission,
 * and errors are logged.
 */
package com.fr.decision.webservice.v10.message.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.message.MessageSenderProvider;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DepartmentPostMessageSender implements MessageSenderProvider {

    /**
     * Value returned by senderMark to tag this sender.
     */
    public static final String MARK = "depost";

    @Override
    public String senderMark() {
        return MARK;
    }

    @Override
    public void sendMessages(final String carrierId, final String title, final String content,
                             final String url, final MessageUrlType urlType) {
        // Each call creates its own executor. Calling shutdown in finally lets the one queued task
        // finish and then releases the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        DataList<User> users = null;
                        // A null carrierId makes this call throw inside the task. The catch below
                        // logs it, so nothing is sent.
                        if (carrierId.contains("@@@")) {
                            // Index 0 of the result is used as the department id and index 1 as
                            // the post id.
                            String[] ids = WebServiceUtils.parseUniquePostId(carrierId);
                            users = AuthorityContext.getInstance().getUserController()
                                    .findByDepartmentAndPost(ids[0], ids[1], QueryFactory.create());
                        } else {
                            // The post argument is null in this branch. The root marker is mapped
                            // to a null department rather than sent as a literal id.
                            users = AuthorityContext.getInstance().getUserController()
                                    .findByDepartmentAndPost(ComparatorUtils.equals(carrierId,
                                            "decision-dep-root") ? null : carrierId,
                                            null, QueryFactory.create());
                        }
                        // A null or empty result sends nothing. Otherwise each user gets a
                        // separate send.
                        if (users != null && !users.isEmpty()) {
                            for (User user : users.getList()) {
                                MessageService.getInstance().sendMessageWithTitleByUser(user, title, content,
                                        url, urlType);
                            }
                        }
                    } catch (Exception e) {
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
