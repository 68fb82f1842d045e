/*
 * Holds one user record: login and real names, password, contact and profile fields, the enabled
 * flag, creation and last operation types, extra properties keyed by ExtraPropertyKey, and
 * AuthorityDetail entries. COLUMN_ constants name nine of the fields. Fluent methods that call the
 * setter and return this exist for only some fields, so contact and profile fields must be set
 * with plain setters. getDisplayName builds the text shown for a user from realName and userName.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户
 */
public class User extends BaseDataRecord {

    /**
     * There are no constants for description, language, birthday or male, nor for the
     * extra-property map or the detail list.
     */
    public static final String COLUMN_USER_NAME = "userName";
    public static final String COLUMN_REAL_NAME = "realName";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_WORK_PHONE = "workPhone";
    public static final String COLUMN_ENABLE = "enable";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";

    private String userName = null;
    private String realName = null;
    private String password = null;
    private String email = null;
    private String mobile = null;
    private String workPhone = null;
    private String description = null;
    private String language = null;
    private Date birthday = null;
    /**
     * Both booleans default to false, so a new User is disabled and isMale() returns false until
     * they are set.
     */
    private boolean male = false;
    private boolean enable = false;
    /**
     * The operation types default to ManualOperationType.KEY, the same defaults as the other
     * personnel records.
     */
    private OperationType creationType = ManualOperationType.KEY;
    private OperationType lastOperationType = ManualOperationType.KEY;
    /**
     * A mutable HashMap that getExtraPropertyMap returns live, so a put through the getter changes
     * this user; putting the same key twice keeps the last value.
     */
    private Map<ExtraPropertyKey, Object> extraPropertyMap = new HashMap<ExtraPropertyKey, Object>();
    /**
     * Starts empty; the getter returns this same list, not a copy.
     */
    private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();

    /**
     * Fluent form of the inherited setId that keeps the chain typed as User, for example new
     * User().id("u1").userName("admin").enable(true).
     */
    public User id(String id) {
        setId(id);
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public User userName(String userName) {
        setUserName(userName);
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public User realName(String realName) {
        setRealName(realName);
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public User password(String password) {
        setPassword(password);
        return this;
    }

    /**
     * Email, mobile and work phone have plain accessors only, with no fluent form.
     */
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

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    /**
     * Description, language, birthday and male have no column constants and no fluent methods.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public User enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public User creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public User lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }

    public Map<ExtraPropertyKey, Object> getExtraPropertyMap() {
        return extraPropertyMap;
    }

    /**
     * Stores the caller's map as is, so the map is shared with the caller afterwards.
     */
    public void setExtraPropertyMap(Map<ExtraPropertyKey, Object> extraPropertyMap) {
        this.extraPropertyMap = extraPropertyMap;
    }

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    /**
     * 显示名: 有真实姓名时为"真实姓名(用户名)", 否则为用户名
     */
    public String getDisplayName() {
        // A null or empty realName falls back to userName alone: realName "" with userName "admin"
        // gives "admin", while realName "Admin" gives "Admin(admin)". If userName is also null,
        // the result is null.
        if (realName == null || "".equals(realName)) {
            return userName;
        }
        return realName + "(" + userName + ")";
    }

    /**
     * Prints id, userName, realName and enable; password, contact fields and extra properties stay
     * out of the text.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + getId() + '\'' +
                ", userName='" + userName + '\'' +
                ", realName='" + realName + '\'' +
                ", enable=" + enable +
                '}';
    }
}
