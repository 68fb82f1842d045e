/*
 * Message-center message as a data record that converts to and from MessageEntity. setSelf2Entity
 * copies the ten common fields, including the inherited id, onto a given entity; fromEntity reads
 * the same ten back into this object and returns it. createEntity applies setSelf2Entity to a new
 * MessageEntity. Because setSelf2Entity is protected and returns its argument, a subclass can fill
 * an entity with these fields and chain further setup.
 */
package com.fr.decision.system.bean.message;

import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.Date;

/**
 * 消息中心的一条消息：收件用户、内容、链接及其类型、消息类型、创建时间、是否已读、是否已弹出提示
 */
public class Message extends BaseDataRecord {
    private static final long serialVersionUID = -3560381417950427717L;

    private String userId;
    private String username;
    private String message;
    private String url;
    /**
     * type and urlType are plain ints whose meanings are not fixed by this class.
     */
    private int type;
    private int urlType;
    /**
     * Defaults to construction time; readed and toasted start false.
     */
    private Date createTime = new Date();
    private boolean readed;
    private boolean toasted;

    public Message() {
    }

    /**
     * Leaves the id unset and keeps the default createTime; the id has to be set before
     * createEntity if the entity needs one.
     */
    public Message(String userId, String username, String message, String url, int type, int urlType) {
        this.userId = userId;
        this.username = username;
        this.message = message;
        this.url = url;
        this.type = type;
        this.urlType = urlType;
    }

    public MessageEntity createEntity() {
        return setSelf2Entity(new MessageEntity());
    }

    /**
     * 把本消息的公共字段写入实体
     */
    protected MessageEntity setSelf2Entity(MessageEntity entity) {
        entity.setId(getId());
        entity.setUserId(userId);
        entity.setUsername(username);
        entity.setMessage(message);
        entity.setUrl(url);
        entity.setType(type);
        entity.setUrlType(urlType);
        entity.setCreateTime(createTime);
        entity.setReaded(readed);
        entity.setToasted(toasted);
        return entity;
    }

    /**
     * 从实体读出本消息的公共字段
     */
    public Message fromEntity(MessageEntity entity) {
        // Overwrites every common field, setting createTime to whatever the entity holds, possibly
        // null; returning this allows new Message().fromEntity(entity).
        setId(entity.getId());
        this.userId = entity.getUserId();
        this.username = entity.getUsername();
        this.message = entity.getMessage();
        this.url = entity.getUrl();
        this.type = entity.getType();
        this.urlType = entity.getUrlType();
        this.createTime = entity.getCreateTime();
        this.readed = entity.isReaded();
        this.toasted = entity.isToasted();
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isToasted() {
        return toasted;
    }

    public void setToasted(boolean toasted) {
        this.toasted = toasted;
    }
}
