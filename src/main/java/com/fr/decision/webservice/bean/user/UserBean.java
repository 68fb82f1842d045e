/*
 * Bean carrying one user's account fields and the ids of the custom roles the user belongs to. The
 * setters fill it field by field, while the six-argument constructor sets everything except
 * password and roleIds.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 用户信息：用户名、真实姓名、密码、邮箱、手机、是否启用，以及所属的自定义角色
 */
public class UserBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    private String realName;
    private String password;
    private String email;
    private String mobile;
    /**
     * Starts as true, so a bean built with the no-argument constructor counts as enabled until
     * setEnable(false) is called.
     */
    private boolean enable = true;
    /**
     * Null until set. The array is stored and handed back as the same reference, so a caller
     * changing its elements changes the bean too.
     */
    private String[] roleIds;

    public UserBean() {
    }

    /**
     * The parameter order differs from the field order: email comes first and id comes last.
     */
    public UserBean(String email, boolean enable, String mobile, String realName, String username, String id) {
        this.email = email;
        this.enable = enable;
        this.mobile = mobile;
        this.realName = realName;
        this.username = username;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String[] getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String[] roleIds) {
        this.roleIds = roleIds;
    }
}
