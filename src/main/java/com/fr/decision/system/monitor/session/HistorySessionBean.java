/*
 * Bean for one historical report session, built from a JSON object by createHistorySessionBean.
 * The factory copies the cell counts, close count, name and op with the opt accessors, so missing
 * keys fall back to their opt defaults instead of throwing. It also replaces the stored username
 * with the user's display name when UserService finds that user. createOpString is a private
 * helper that returns the first non-empty "OP" value in an array.
 */
package com.fr.decision.system.monitor.session;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

/**
 * Description: 这一类用于描述前台页面service监控的所需要的信息
 */
public class HistorySessionBean extends BaseBean {
    private static final long serialVersionUID = -6112908708191501094L;
    //关闭次数
    private int closeCount;
    //单元格数量峰值
    private int maxCellSize;
    //报表名称
    private String name;
    //单元格数量均值
    private int averageCellSize;
    //操作者
    private String userName;
    //操作描述
    private String op;

    public static HistorySessionBean createHistorySessionBean(JSONObject jo) throws Exception {
        HistorySessionBean bean = new HistorySessionBean();
        bean.setAverageCellSize(jo.optInt("averageCellSize"));
        bean.setCloseCount(jo.optInt("closeCount"));
        bean.setMaxCellSize(jo.optInt("maxCellSize"));
        bean.setName(jo.optString("name"));
        String userName = jo.optString("userName");
        // If no user matches, the raw name from the JSON is kept, so an unknown name "abc" shows
        // as "abc".
        User user = UserService.getInstance().getUserByUserName(userName);
        bean.setUserName(user != null ? user.getDisplayName() : userName);
        bean.setOp(jo.optString("op"));
        return bean;
    }

    private static String createOpString(JSONArray ja) throws Exception {
        if (ja == null) {
            return "";
        }

        // Elements are scanned in index order, and the first non-empty "OP" wins: for
        // [{"OP":""},{"OP":"write"},{"OP":"view"}] the result is "write". A null array, or one
        // with no non-empty "OP", gives "".
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            String op = jo.optString("OP");

            if (StringUtils.isNotEmpty(op)) {
                return op;
            }
        }

        return "";
    }

    public int getCloseCount() {
        return closeCount;
    }

    public void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }

    public int getMaxCellSize() {
        return maxCellSize;
    }

    public void setMaxCellSize(int maxCellSize) {
        this.maxCellSize = maxCellSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAverageCellSize() {
        return averageCellSize;
    }

    public void setAverageCellSize(int averageCellSize) {
        this.averageCellSize = averageCellSize;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }
}
