/*
 * Stand-in for the maker's session monitor (com.fr.web.core.AllHistoryAndLiveSession): the live and the closed
 * sessions of this server. The report engine is not part of this program, so the live sessions are the
 * sign-ins: each valid sign-in token (the "loginToken" store, token id -> user name) is a session whose id is
 * the token id. Closing one removes the token, which is then refused; the closed sessions make the history.
 */
package com.fr.web.core;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.web.SessionProvider;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.session.TimeoutSessionType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllHistoryAndLiveSession {

    private static final AllHistoryAndLiveSession INSTANCE = new AllHistoryAndLiveSession();

    private final List<ClosedSession> closed = new CopyOnWriteArrayList<ClosedSession>();

    public static AllHistoryAndLiveSession getInstance() {
        return INSTANCE;
    }

    private StateHubService tokens() {
        return StateHubManager.applyForService("loginToken");
    }

    /**
     * The live sessions, oldest first.
     */
    public List<SessionProvider> getLiveSessions() {
        List<SessionProvider> sessions = new ArrayList<SessionProvider>();
        StateHubService tokens = tokens();
        for (String id : tokens.keys()) {
            Object username = tokens.get(id);
            if (username != null) {
                sessions.add(new SignInSession(id, String.valueOf(username), tokens.getPutTime(id)));
            }
        }
        sessions.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        return sessions;
    }

    /**
     * The live session of the id, null if there is none.
     */
    public SessionProvider getLiveSession(String id) {
        Object username = id == null ? null : tokens().get(id);
        return username == null ? null : new SignInSession(id, String.valueOf(username), tokens().getPutTime(id));
    }

    /**
     * Closes the live session of the id (its token is refused from now on) and keeps it in the history.
     */
    public void closeSession(String id) {
        SessionProvider session = getLiveSession(id);
        if (session != null) {
            tokens().delete(id);
            closed.add(new ClosedSession(session, System.currentTimeMillis()));
        }
    }

    /**
     * Notes why the closed session of the id was closed.
     */
    public void recordCloseType(String id, TimeoutSessionType type) {
        for (ClosedSession session : closed) {
            if (session.id.equals(id)) {
                session.type = type;
            }
        }
    }

    /**
     * The live sessions whose user name holds the keyword (all for an empty keyword), as userName, sessionID,
     * name (the template), ip and startTime.
     */
    public JSONArray getAllLiveSession(String keyword) {
        JSONArray result = new JSONArray();
        for (SessionProvider session : getLiveSessions()) {
            String username = String.valueOf(session.getParameterValue("fine_username"));
            if (keyword == null || username.contains(keyword)) {
                result.put(JSONObject.create().put("sessionID", session.getSessionID()).put("userName", username)
                        .put("name", session.getRelativePath()).put("ip", session.getWebContext().getAddress())
                        .put("startTime", session.getStartTime()));
            }
        }
        return result;
    }

    /**
     * The number of live sessions begun in the last interval (milliseconds).
     */
    public int getNewlyAddedSessionCount(int interval) {
        long since = System.currentTimeMillis() - interval;
        int count = 0;
        for (SessionProvider session : getLiveSessions()) {
            if (session.getStartTime() >= since) {
                count++;
            }
        }
        return count;
    }

    /**
     * The closed sessions by user and template: userName, name, closeCount, the cells they held (none for a
     * sign-in) and op, the reason of the last close.
     */
    public JSONArray getAllHistorySessionInfo() {
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        for (ClosedSession session : closed) {
            String key = session.username + "\n" + session.name;
            JSONObject group = groups.get(key);
            if (group == null) {
                group = JSONObject.create().put("userName", session.username).put("name", session.name)
                        .put("closeCount", 0).put("maxCellSize", 0).put("averageCellSize", 0);
                groups.put(key, group);
            }
            group.put("closeCount", group.optInt("closeCount") + 1);
            group.put("op", session.type == null ? "" : session.type.name());
        }
        JSONArray result = new JSONArray();
        for (JSONObject group : groups.values()) {
            result.put(group);
        }
        return result;
    }

    /**
     * The number of sessions closed in the last interval (milliseconds).
     */
    public int getHistorySessionSometimeAgo(int interval) {
        long since = System.currentTimeMillis() - interval;
        int count = 0;
        for (ClosedSession session : closed) {
            if (session.closeTime >= since) {
                count++;
            }
        }
        return count;
    }

    private static class ClosedSession {
        private final String id;
        private final String username;
        private final String name;
        private final long closeTime;
        private volatile TimeoutSessionType type;

        ClosedSession(SessionProvider session, long closeTime) {
            this.id = session.getSessionID();
            this.username = String.valueOf(session.getParameterValue("fine_username"));
            this.name = session.getRelativePath();
            this.closeTime = closeTime;
        }
    }

    /**
     * A sign-in as a session: it shows no template and holds no cells; the token store keeps no address.
     */
    private static class SignInSession implements SessionProvider {
        private final String id;
        private final String username;
        private final long startTime;

        SignInSession(String id, String username, long startTime) {
            this.id = id;
            this.username = username;
            this.startTime = startTime;
        }

        @Override
        public String getSessionID() {
            return id;
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public String getRelativePath() {
            return "";
        }

        @Override
        public String getWebTitle() {
            return "";
        }

        @Override
        public Object getParameterValue(String name) {
            return "fine_username".equals(name) ? username : null;
        }

        @Override
        public MeasureUnit measureUnit() {
            return () -> 0L;
        }

        @Override
        public WebContext getWebContext() {
            return () -> "";
        }
    }
}
