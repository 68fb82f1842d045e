/*
 * Maps the columns that all message-center messages share. Under single-table inheritance each
 * subclass, such as SystemMessageEntity, adds its own columns to the same fine_message table
 * instead of getting a table of its own. createBean is the conversion point: it hands this entity
 * to Message.fromEntity, and subclasses override it to return a richer bean.
 */
package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Inheritance;
import com.fr.third.javax.persistence.InheritanceType;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 消息中心的消息；各类消息（系统消息等）是它的子类，存在同一张表里
 */
@Entity
@Table(name = "fine_message")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class MessageEntity extends BaseEntity {

    @Column(name = "userId")
    private String userId;

    @Column(name = "username")
    private String username;

    /**
     * A length of 65536 lets the column hold long text; url uses the same limit.
     */
    @Column(name = "message", length = 65536)
    private String message;

    @Column(name = "url", length = 65536)
    private String url;

    /**
     * Integer code for the kind of message. Nothing here limits which values are stored.
     */
    @Column(name = "type")
    private int type;

    @Column(name = "urlType")
    private int urlType;

    @Column(name = "createTime")
    private Date createTime;

    /**
     * On a new instance, readed and toasted both start false until a setter changes them.
     */
    @Column(name = "readed")
    private boolean readed;

    @Column(name = "toasted")
    private boolean toasted;

    /**
     * Returns whatever Message.fromEntity produces from this entity's fields. SystemMessageEntity
     * overrides this so that its extra columns are carried over too.
     */
    public Message createBean() {
        return new Message().fromEntity(this);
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
