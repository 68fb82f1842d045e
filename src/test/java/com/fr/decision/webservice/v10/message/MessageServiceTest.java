/*
 * Tests the message service of a launched program: messages sent directly to a user and messages
 * pushed into the base message pool. It checks how they are listed per user, marked read or
 * toasted, and deleted, both through service calls and over HTTP. Two users, alice and bob, are
 * added once at start so the first test can show that one user's marks and deletes leave the
 * other's messages untouched. The items helper lists a user's messages through getMessages, all or
 * only unread ones. The pool message is polled for with a deadline because the test does not
 * expect it to appear straight away.
 */
package com.fr.decision.webservice.v10.message;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.ClusterExceptionWarningConfig;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.message.type.SystemMsgType;
import com.fr.json.JSONObject;
import com.fr.message.BaseMessage;
import com.fr.message.impl.BaseMessagePoolImpl;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MessageServiceTest {

    @TempDir
    static Path workspace;

    /**
     * Shared by all tests; the HTTP test builds its API client on it.
     */
    private static Launcher launcher;

    @BeforeAll
    public static void start() throws Exception {
        launcher = Launcher.start(0, workspace.toString());
        // Two enabled users with the same password; bob is the other user whose list must stay
        // empty and whose actions must not reach alice's messages.
        for (String name : new String[]{"alice", "bob"}) {
            AuthorityContext.getInstance().getUserController().add(new User().userName(name).realName(name).password("pw").enable(true));
        }
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    @SuppressWarnings("unchecked")
    private static List<Message> items(String username, boolean unread) throws Exception {
        Map<String, Object> result = MessageService.getInstance().getMessages(username, null, null, null, null, unread, false);
        return (List<Message>) result.get("items");
    }

    @Test
    public void messagesOfServiceAndBasePoolReachOnlyTheirUserAndAreMarkedAndDeleted() throws Exception {
        // Looks alice's User up by userName, because sendMessageByUser takes the user object
        // rather than a name.
        User alice = AuthorityContext.getInstance().getUserController().findOne(
                com.fr.stable.query.QueryFactory.create().addRestriction(
                        com.fr.stable.query.restriction.RestrictionFactory.eq("userName", "alice")));
        MessageService.getInstance().sendMessageByUser(alice, "direct", "", MessageUrlType.NONE);
        // a warning of the lower layers goes to the platform receivers of the cluster warning settings
        Configurations.update(new WorkerAdaptor(ClusterExceptionWarningConfig.class) {
            @Override
            public void run() {
                ClusterExceptionWarningConfig.getInstance().setPlatformMessageRemindOpen(true);
                ClusterExceptionWarningConfig.getInstance().setPlatformMessageReceiver(Collections.singletonList("alice(alice)"));
            }
        });
        // Pushed only after the receiver list is saved, so the pool message has a receiver when it
        // is handled.
        BaseMessagePoolImpl.getInstance().pushMessage(new BaseMessage("from pool", JSONObject.create()));
        // Polls every 200 ms for up to 10 seconds until alice sees both the direct and the pool
        // message; if the deadline passes first, the assertion below fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (items("alice", false).size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals(2, items("alice", false).size());
        // Bob is not among the receivers, so the pool message does not reach him either.
        assertTrue(items("bob", false).isEmpty());

        // The direct message is picked by its text, so the test does not depend on the order of
        // the two items.
        String directId = items("alice", false).stream().filter(m -> "direct".equals(m.getMessage())).findFirst().get().getId();
        // bob can not mark or delete alice's message
        MessageService.getInstance().updateReaded("bob", new String[]{directId});
        // Both messages are still unread after bob's attempt.
        assertEquals(2, items("alice", true).size());
        MessageService.getInstance().updateReaded("alice", new String[]{directId});
        assertEquals(1, items("alice", true).size());
        // "*" stands for all of the user's messages: after the direct one was marked, this also
        // marks the pool message, leaving nothing unread.
        MessageService.getInstance().updateReaded("alice", new String[]{"*"});
        assertTrue(items("alice", true).isEmpty());

        // Bob deleting "*" covers only his own messages, of which he has none, so alice keeps both
        // of hers.
        MessageService.getInstance().deleteMessages("bob", new String[]{"*"}, SystemMsgType.KEY.toInteger());
        assertEquals(2, items("alice", false).size());
        // Deleting the direct message by id leaves only the pool message, which is checked by its
        // text.
        MessageService.getInstance().deleteMessages("alice", new String[]{directId}, SystemMsgType.KEY.toInteger());
        assertEquals(1, items("alice", false).size());
        assertEquals("from pool", items("alice", false).get(0).getMessage());
    }

    @Test
    public void signedInUserListsMarksAndDeletesHisMessagesOverHttp() throws Exception {
        ApiClient api = new ApiClient(launcher).signInAsAdmin();
        // The admin user is looked up so the messages are sent to the same user the API client
        // acts as.
        User admin = AuthorityContext.getInstance().getUserController().findOne(
                com.fr.stable.query.QueryFactory.create().addRestriction(
                        com.fr.stable.query.restriction.RestrictionFactory.eq("userName", "admin")));
        MessageService.getInstance().sendMessageByUser(admin, "http first", "", MessageUrlType.NONE);
        MessageService.getInstance().sendMessageByUser(admin, "http second", "", MessageUrlType.NONE);
        // The keyword "http" limits the list to the two messages sent here, so messages from
        // elsewhere do not change the totals.
        JsonNode list = api.json("GET", "/v10/message/list?keyword=http", null).get("data");
        assertEquals(2, list.get("total").asInt());
        // Takes the id of "http first" from whichever of the two items carries it.
        String first = list.get("items").get(0).get("message").asText().equals("http first")
                ? list.get("items").get(0).get("id").asText() : list.get("items").get(1).get("id").asText();

        // The body is a JSON array of ids; only the first message is marked toasted.
        api.json("PUT", "/v10/message/toasted", "[\"" + first + "\"]");
        // listing the untoasted messages marks them toasted
        JsonNode untoasted = api.json("GET", "/v10/message/list?keyword=http&untoast=true", null).get("data");
        // The first untoasted listing returns only "http second", and the identical second call
        // returns zero.
        assertEquals(1, untoasted.get("total").asInt());
        assertEquals("http second", untoasted.get("items").get(0).get("message").asText());
        assertEquals(0, api.json("GET", "/v10/message/list?keyword=http&untoast=true", null).get("data").get("total").asInt());

        // "*" marks all of the admin's messages read, so the unread listing comes back empty.
        api.json("PUT", "/v10/message/readed", "[\"*\"]");
        assertEquals(0, api.json("GET", "/v10/message/list?keyword=http&unread=true", null).get("data").get("total").asInt());
        // The message type goes in the path and the ids to delete in a JSON array body.
        api.json("POST", "/v10/message/delete/" + SystemMsgType.KEY.toInteger(), "[\"" + first + "\"]");
        JsonNode left = api.json("GET", "/v10/message/list?keyword=http", null).get("data");
        assertEquals(1, left.get("total").asInt());
        assertEquals("http second", left.get("items").get(0).get("message").asText());
    }
}
