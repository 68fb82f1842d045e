/*
 * Looks up a user by name through UserService and copies that user's custom role names, or
 * department and job title pairs, into new FArray results. Both methods take the same path:
 * resolve the User, ask UserService for a UserDetailInfoBean, and copy its list item by item. Any
 * exception is logged and swallowed, so callers always get an array back, possibly an empty or
 * partly filled one.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.user.UserDetailInfoBean;
import com.fr.general.FArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.web.utils.UserDetailInfo;

import java.util.List;
import java.util.Map;

/**
 * 通过用户名得到用户详细信息
 * 可以获取的信息如下：自定义角色、部门和岗位
 */
public class UserDetailInfoHandler implements UserDetailInfo {
    /**
     * 获取自定义角色名称数组
     *
     * @param userName 用户名
     * @return 自定义角色名称数组
     */
    @Override
    public FArray getCustomRole(String userName) {
        // Created before the try so that a failure at any later step still returns this array with
        // whatever was already added.
        FArray rolesArray = new FArray();
        try {
            User user = UserService.getInstance().getUserByUserName(userName);
            UserDetailInfoBean userDetailInfoBean = UserService.getInstance().getCustomRoleInfo(user);
            List<String> customRoleLists = userDetailInfoBean.getCustomRoleNames();
            // A null list from the bean leaves the result empty rather than failing.
            if (customRoleLists != null) {
                for (String role : customRoleLists) {
                    rolesArray.add(role);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Get customRole error:" + e.getMessage(), e);
        }
        return rolesArray;
    }

    /**
     * 获取部门信息和岗位信息
     *
     * @param userName 用户名
     * @return 每项包含departments和jobTitle的数组
     */
    @Override
    public FArray getDepartmentAndPost(String userName) {
        FArray depAndPostsArray = new FArray();
        try {
            User user = UserService.getInstance().getUserByUserName(userName);
            UserDetailInfoBean userDetailInfoBean = UserService.getInstance().getDepAndPostInfo(user);
            List<Map<String, String>> depAndPosts = userDetailInfoBean.getDepartmentPosts();
            // Null and empty lists both give an empty array.
            if (depAndPosts != null && !depAndPosts.isEmpty()) {
                for (Map<String, String> depPost : depAndPosts) {
                    // Each entry becomes a fresh JSONObject holding only the departments and
                    // jobTitle keys; any other keys in the map are dropped.
                    JSONObject jo = JSONObject.create();
                    String post = depPost.get("jobTitle");
                    String department = depPost.get("departments");
                    // A key missing from the map is read as null here before being put.
                    jo.put("departments", department).put("jobTitle", post);
                    depAndPostsArray.add(jo);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Get department error:" + e.getMessage(), e);
        }
        return depAndPostsArray;
    }
}
