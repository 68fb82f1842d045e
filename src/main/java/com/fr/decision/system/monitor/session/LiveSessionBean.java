/*
 * Carries one session row for the monitoring page: session id, user name, resource name, client IP
 * and start time. createHistorySessionBean rebuilds a bean from a stored JSON record and swaps the
 * login name for the display name when a matching user is found.
 */
package com.fr.decision.system.monitor.session;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.json.JSONObject;

/**
 * Description: 前台页面在线会话监控所需要的信息
 */
public class LiveSessionBean extends BaseBean {
    private static final long serialVersionUID = 4735181447309736018L;
    //会话id
    private String sessionID;
    //用户（显示名）
    private String userName;
    //报表名称
    private String name;
    //访问ip
    private String ip;
    //开始时间
    private long startTime;

    /**
     * Exceptions from the user lookup propagate to the caller instead of being caught here.
     */
    public static LiveSessionBean createHistorySessionBean(JSONObject jo) throws Exception {
        LiveSessionBean bean = new LiveSessionBean();
        bean.setSessionID(jo.optString("sessionID"));
        String userName = jo.optString("userName");
        User user = UserService.getInstance().getUserByUserName(userName);
        // If the lookup returns null, the name read from the JSON is kept as it is.
        bean.setUserName(user != null ? user.getDisplayName() : userName);
        bean.setName(jo.optString("name"));
        // The IP is passed through WebServiceUtils.dealWithIP before it is stored, rather than
        // being kept as read.
        bean.setIp(WebServiceUtils.dealWithIP(jo.optString("ip")));
        bean.setStartTime(jo.optLong("startTime"));
        return bean;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
