/*
 * Creates, stores, queries and updates users' system messages. The SystemMessage-based send
 * methods hand each message to saveMessage, which assigns an id, persists the message and pushes
 * it over the web socket to any connected clients of that username; sendMessageByCarrierType
 * instead delegates to a MessageSenderProvider from MessageSenderFactory. Reading, deleting and
 * flag updates first resolve the username to a user id and restrict every query to that user's
 * messages, and the single id "*" stands for all of them. The SystemMessage senders log exceptions
 * instead of throwing them, while the query and update methods pass exceptions to the caller.
 */
package com.fr.decision.webservice.v10.message;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.decision.system.message.type.MobileMsgType;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.socketio.WebSocketToolBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

public class MessageService {
    /**
     * A lone "*" in an ids array means every message of the user; see checkAll.
     */
    private final static String ALL_CHECK = "*";
    private static MessageService instance = null;

    public static MessageService getInstance() {
        if (instance == null) {
            synchronized (MessageService.class) {
                if (instance == null) {
                    instance = new MessageService();
                }
            }
        }
        return instance;
    }

    private MessageService() {
    }

    /**
     * 发送给超级管理员
     *
     * @param content
     * @param url
     * @param urlType
     */
    public void sendMessage2SupperRole(String content, String url, MessageUrlType urlType) {
        // Sends one untitled message to each member of the "super-user-custom-role" custom role.
        // The try wraps the whole loop, so if saving fails for one user, the remaining users get
        // nothing and the error is only logged.
        try {
            DataList<User> userDataList = AuthorityContext.getInstance().getUserController().findByCustomRole("super-user-custom-role", QueryFactory.create());
            if (userDataList != null && !userDataList.getList().isEmpty()) {
                for (User user : userDataList.getList()) {
                    SystemMessage message = new SystemMessage(user.getId(), user.getUserName(),
                            content, url, "", 1, urlType.toInt());
                    saveMessage(message);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 使用request 发送消息
     *
     * @param req
     * @param content
     */
    public void sendMessageByRequest(HttpServletRequest req, String content,
                                     String url, MessageUrlType urlType) {
        try {
            // No message is created when the request carries no resolvable user.
            User user = UserService.getInstance().getUserByRequest(req);
            if (user != null) {
                SystemMessage message = new SystemMessage(user.getId(), user.getUserName(),
                        content, url, "", 1, urlType.toInt());
                saveMessage(message);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 使用用户发送消息
     *
     * @param user
     * @param content
     * @param url
     * @param urlType
     */
    public void sendMessageByUser(User user, String content, String url, MessageUrlType urlType) {
        try {
            SystemMessage message = new SystemMessage(user.getId(), user.getUserName(),
                    content, url, "", 1, urlType.toInt());
            saveMessage(message);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 使用用户发送带标题的消息
     *
     * @param user
     * @param title
     * @param content
     * @param url
     * @param urlType
     */
    public void sendMessageWithTitleByUser(User user, String title, String content, String url, MessageUrlType urlType) {
        try {
            SystemMessage message = new SystemMessage(user.getId(), user.getUserName(),
                    content, url, title, 1, urlType.toInt());
            saveMessage(message);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 通过权限ids 发送消息, 只发给当前用户可管理的用户
     *
     * @param authorityIds
     * @param content
     */
    public void sendMessageByAuthorityIds(final String currentUserId,
                                          final String[] authorityIds,
                                          final String content, final String url, final MessageUrlType urlType) {
        // Each call creates a new single-thread executor so the work runs off the caller's thread.
        // Calling shutdown in finally still lets the submitted task finish and then stops the
        // thread, so the method returns before any message is sent.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Super users are notified unconditionally, independent of the manager
                        // check applied to the other recipients.
                        MessageService.getInstance().sendMessage2SupperRole(content, url, urlType);

                        List<User> users = UserService.getInstance().getUsersByAuthorityIds(authorityIds);
                        if (users != null && !users.isEmpty()) {
                            for (User user : users) {
                                // Only users that currentUserId is allowed to manage receive the
                                // message; the other users found by the authority ids are skipped.
                                if (UserService.getInstance().checkManagerUser(currentUserId, user.getId())) {
                                    MessageService.getInstance().sendMessageByUser(user, content, url, urlType);
                                }
                            }
                        }
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            };
            singleThreadExecutor.submit(runnable);
        } finally {
            singleThreadExecutor.shutdown();
        }
    }

    /**
     *
     * 根据carrierType 分类来发送信息
     * @param carrierType
     * @param id
     * @param content
     */
    public void sendMessageByCarrierType(String carrierType,
                                         String id, String title, String content, String url, MessageUrlType urlType) {
        // An unknown carrier type finds no provider, and the message is dropped silently.
        MessageSenderProvider provider = MessageSenderFactory.getBySenderMark(carrierType);
        if (provider != null) {
            provider.sendMessages(id, title, content, url, urlType);
        }
    }

    /**
     * 保存消息, 并且如果用户在线则推送消息
     * @param message
     * @throws Exception
     */
    public void saveMessage(Message message) throws Exception {
        // A fresh UUID replaces any id already set, so each call stores a new row.
        message.setId(UUIDUtil.generate());
        SystemContext.getInstance().getMessageController().saveMessage(message);
        StateHubService webSocketService = StateHubManager.applyForService("fine_web_socket_service");
        // Connected clients are found by the username alias. With none, the message stays
        // untoasted and getUntoastMessages will return it later.
        Set<String> influencedClients = webSocketService.keysOfSameAlias(message.getUsername());
        // 不在线也不管 这个是实时发送消息到消息中心
        if (!influencedClients.isEmpty()) {
            for (String uuid : influencedClients) {
                // Every open client receives both the unread and the untoast event, and the
                // toasted flag set here is persisted once after the loop.
                message.setToasted(true);
                WebSocketToolBox.sendEvent(uuid, "unread", new Object[]{message});
                WebSocketToolBox.sendEvent(uuid, "untoast", new Object[]{message});
            }
            SystemContext.getInstance().getMessageController().updateMessage(message);
        }
    }


    public Map<String, Object> getMessages(String username, String page, String count, String keyword,
                                           String type, boolean unread, boolean untoast) throws Exception {
        // The public query never filters out mobile messages; the unread and untoast shortcuts
        // below do.
        return getMessages(username, page, count, keyword, type, unread, untoast, false);
    }

    /**
     * 获取未读消息
     */
    public Map<String, Object> getUnreadMessages(String username) throws Exception {
        // Returns the first page of ten unread messages, excluding mobile ones.
        return getMessages(username, "1", "10", "",
                "", true, false, true);
    }

    /**
     * 获取所有未toast消息
     */
    public Map<String, Object> getUntoastMessages(String username) throws Exception {
        // An empty page and count turn paging off, so all untoasted non-mobile messages are
        // returned, and the private query then marks each one toasted.
        return getMessages(username, "", "", "",
                "", false, true, true );
    }

    /**
     * 删除消息
     *
     * @param username 用户名
     * @param ids      消息id`s
     * @param type     消息类型
     * @throws Exception
     */
    public void deleteMessages(String username, String[] ids, int type) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        // A null or empty ids array deletes nothing.
        if (ArrayUtils.isEmpty(ids)) {
            return;
        }

        List<Restriction> restrictions = new ArrayList<Restriction>();
        List<Restriction> withs = new ArrayList<Restriction>();
        QueryCondition queryCondition = QueryFactory.create();

        // The user and type restrictions are always applied, so only the caller's messages of the
        // given type are removed, even when ids belong to other users' messages.
        restrictions.add(RestrictionFactory.eq("userId", currentUserId));
        restrictions.add(RestrictionFactory.eq("type", type));

        // 全选删除
        if (checkAll(ids)) {
            // With "*", all of the user's messages of this type are removed in one call.
            queryCondition.addRestriction(RestrictionFactory.and(restrictions));
            SystemContext.getInstance().getMessageController().remove(queryCondition);
            return;
        }

        for (String id : ids) {
            withs.add(RestrictionFactory.eq("id", id));
        }

        // The ids are ORed and the group is ANDed with user and type; for example, ids a and b
        // give userId = u AND type = t AND (id = a OR id = b).
        restrictions.add(RestrictionFactory.or(withs));
        queryCondition.addRestriction(RestrictionFactory.and(restrictions));
        SystemContext.getInstance().getMessageController().remove(queryCondition);


    }

    public void updateToasted(String username, String[] ids) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        // Sets only the toasted flag; the read flag is left as it is.
        updateMessage(currentUserId, ids, true, false);

    }

    public void updateReaded(String username, String[] ids) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        updateMessage(currentUserId, ids, false, true);
    }

    public boolean checkAll(String[] ids) throws Exception {
        // True only for exactly one element equal to "*", so {"*", "a"} is treated as two plain
        // ids. An empty array returns false without indexing, and callers check for empty arrays
        // first.
        return (ids.length == 1 && ComparatorUtils.equals(ids[0], ALL_CHECK));
    }


    /**
     * Builds one ANDed condition from the filters: always the user id, then optionally the
     * exclusion of mobile messages, the message type, a like match on the message text, unread and
     * untoasted. type, page and count are parsed with Integer.valueOf, so non-numeric text throws
     * NumberFormatException to the caller.
     */
    private Map<String, Object> getMessages(String username, String page, String count,
                                            String keyword, String type, boolean unread, boolean untoast,
                                            boolean filterMobileMessage) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        Map<String, Object> result = new HashMap<String, Object>();
        List<Restriction> restrictions = new ArrayList<Restriction>();
        QueryCondition queryCondition = QueryFactory.create();

        restrictions.add(RestrictionFactory.eq("userId", currentUserId));

        // 是否过滤掉移动端消息
        if (filterMobileMessage) {
            restrictions.add(RestrictionFactory.neq("type", MobileMsgType.KEY.toInteger()));
        }

        if (StringUtils.isNotEmpty(type)) {
            restrictions.add(RestrictionFactory.eq("type", Integer.valueOf(type)));
        }

        if (StringUtils.isNotEmpty(keyword)) {
            restrictions.add(RestrictionFactory.like("message", keyword));
        }

        if (unread) {
            restrictions.add(RestrictionFactory.eq("readed", false));
        }
        if (untoast) {
            restrictions.add(RestrictionFactory.eq("toasted", false));
        }

        if (StringUtils.isNotEmpty(page) && StringUtils.isNotEmpty(count)) {
            // Paging applies only when both page and count are given. page is 1-based, so page "2"
            // with count "10" skips 10 rows and returns up to 10.
            int pageNum = Integer.valueOf(page) - 1;
            int countNum = Integer.valueOf(count);
            queryCondition.skip(pageNum * countNum).count(countNum);
        }
        queryCondition.addRestriction(RestrictionFactory.and(restrictions))
                .addSort("createTime", true);
        DataList<Message> messages = SystemContext.getInstance().getMessageController().findWithTotalCount(queryCondition);
        result.put("items", messages.getList());
        result.put("total", messages.getTotalCount());
        // page echoes the raw request string, which is empty when paging is off.
        result.put("page", page);

        //获取未toast信息时,获取后更新toast状态
        if (untoast) {
            // Because the flag is saved right after the read, a message is returned by an untoast
            // query at most once.
            for (Message message : messages.getList()) {
                message.setToasted(true);
                SystemContext.getInstance().getMessageController().updateMessage(message);
            }
        }
        return result;
    }


    /**
     * 更新消息
     *
     * @param userId
     * @param ids
     * @param toasted
     * @param readed
     * @throws Exception
     */
    private void updateMessage(String userId, String[] ids, boolean toasted, boolean readed) throws Exception {

        // Null or empty ids update nothing. Flags are only ever set to true; passing false leaves
        // that flag unchanged rather than clearing it.
        if (ArrayUtils.isEmpty(ids)) {
            return;
        }

        //全部更新
        if (checkAll(ids)) {
            // For "*", every message of the user is updated whatever its type, unlike
            // deleteMessages, which keeps to one type.
            List<Message> messages = SystemContext.getInstance().getMessageController()
                    .findMessages(QueryFactory.create()
                            .addRestriction(RestrictionFactory.eq("userId", userId)));

            if (messages != null) {
                for (Message message : messages) {
                    if (toasted) {
                        message.setToasted(true);
                    }
                    if (readed) {
                        message.setReaded(true);
                    }
                    SystemContext.getInstance().getMessageController().updateMessage(message);
                }
            }
            return;
        }

        List<Restriction> restrictions = new ArrayList<Restriction>();
        List<Restriction> withs = new ArrayList<Restriction>();
        restrictions.add(RestrictionFactory.eq("userId", userId));
        for (String id : ids) {
            withs.add(RestrictionFactory.eq("id", id));
        }
        restrictions.add(RestrictionFactory.or(withs));

        // The userId restriction keeps other users' messages from being updated even if their ids
        // are passed; each match is written back separately.
        List<Message> messages = SystemContext.getInstance().getMessageController()
                .findMessages(QueryFactory.create()
                        .addRestriction(RestrictionFactory.and(restrictions)));

        if (messages != null) {
            for (Message message : messages) {
                if (toasted) {
                    message.setToasted(true);
                }
                if (readed) {
                    message.setReaded(true);
                }
                SystemContext.getInstance().getMessageController().updateMessage(message);
            }
        }
    }
}
