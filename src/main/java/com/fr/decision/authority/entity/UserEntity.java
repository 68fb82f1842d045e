/*
 * Maps one row of the fine_user table. A row holds the login name, the stored password, personal
 * and contact details, the preferred language, an enabled flag and the creation and last-operation
 * markers. userName is declared unique, and it is one of three non-null columns with the two
 * operation-type markers, so a user needs all three to be saved. Every property has a getter, a
 * setter and a fluent method that calls the setter and returns this; toUserEntity chains these. A
 * new property needs a column constant, a mapping, its accessors, changes to toUser and
 * toUserEntity, and a pair in EntityMapper.USER_MAPPER.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.converter.OperationTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 用户
 */
@Entity
@Table(name = "fine_user")
public class UserEntity extends BaseEntity {

    public static final String COLUMN_USER_NAME = "userName";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_REAL_NAME = "realName";
    public static final String COLUMN_BIRTHDAY = "birthday";
    public static final String COLUMN_MALE = "male";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_WORK_PHONE = "workPhone";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_ENABLE = "enable";
    public static final String COLUMN_CREATION_TYPE = "creationType";
    public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";

    /**
     * The login name, declared unique and non-null in the mapping; it is the only unique column of
     * this entity.
     */
    @Column(name = COLUMN_USER_NAME, nullable = false, unique = true)
    private String userName = null;

    /**
     * Nullable, and this class stores it exactly as set with no transformation.
     */
    @Column(name = COLUMN_PASSWORD)
    private String password = null;

    @Column(name = COLUMN_REAL_NAME)
    private String realName = null;

    /**
     * The getter and setter pass the same Date reference through, so changing a returned Date
     * changes this entity's value.
     */
    @Column(name = COLUMN_BIRTHDAY)
    private Date birthday = null;

    /**
     * Primitive, so a fresh entity reads false until male(true) or setMale(true) is called.
     */
    @Column(name = COLUMN_MALE)
    private boolean male = false;

    @Column(name = COLUMN_EMAIL)
    private String email = null;

    @Column(name = COLUMN_MOBILE)
    private String mobile = null;

    @Column(name = COLUMN_WORK_PHONE)
    private String workPhone = null;

    @Column(name = COLUMN_DESCRIPTION)
    private String description = null;

    @Column(name = COLUMN_LANGUAGE)
    private String language = null;

    /**
     * Defaults to false, so a new user is disabled unless enable(true) is called.
     */
    @Column(name = COLUMN_ENABLE)
    private boolean enable = false;

    /**
     * Converted by OperationTypeConverter and declared non-null; toUserEntity fills it from
     * User.getCreationType().
     */
    @Column(name = COLUMN_CREATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType creationType = null;

    /**
     * Also non-null, so it must be set on every entity that is saved.
     */
    @Column(name = COLUMN_LAST_OPERATION_TYPE, nullable = false)
    @Convert(converter = OperationTypeConverter.class)
    private OperationType lastOperationType = null;

    /**
     * Fluent id setter; the conversion chains call it first, and the id always comes from the
     * caller.
     */
    public UserEntity id(String id) {
        setId(id);
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserEntity userName(String userName) {
        setUserName(userName);
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserEntity password(String password) {
        setPassword(password);
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public UserEntity realName(String realName) {
        setRealName(realName);
        return this;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public UserEntity birthday(Date birthday) {
        setBirthday(birthday);
        return this;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public UserEntity male(boolean male) {
        setMale(male);
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public UserEntity email(String email) {
        setEmail(email);
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserEntity mobile(String mobile) {
        setMobile(mobile);
        return this;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public UserEntity workPhone(String workPhone) {
        setWorkPhone(workPhone);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserEntity description(String description) {
        setDescription(description);
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public UserEntity language(String language) {
        setLanguage(language);
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public UserEntity enable(boolean enable) {
        setEnable(enable);
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public UserEntity creationType(OperationType creationType) {
        setCreationType(creationType);
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public UserEntity lastOperationType(OperationType lastOperationType) {
        setLastOperationType(lastOperationType);
        return this;
    }
}
