/*
 * Data record of one favorite directory entry for a user, convertible to FavoriteEntryEntity
 * through createEntity, which passes id, user, entry and time unchanged.
 */
package com.fr.decision.system.bean;

import com.fr.decision.system.entity.FavoriteEntryEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.Date;

/**
 * 用户收藏的目录节点：用户、节点和收藏时间
 */
public class FavoriteEntryBean extends BaseDataRecord {
    private static final long serialVersionUID = -2935046727385183466L;

    private String userId;
    private String entryId;
    /**
     * Defaults to the time of construction for the no-argument form; the full constructor
     * overwrites it, even with null.
     */
    private Date time = new Date();

    public FavoriteEntryBean() {
    }

    public FavoriteEntryBean(String id, String userId, String entryId, Date time) {
        setId(id);
        this.userId = userId;
        this.entryId = entryId;
        this.time = time;
    }

    public FavoriteEntryEntity createEntity() {
        // Passes the same Date object, so later changes to it show in both bean and entity.
        return new FavoriteEntryEntity(getId(), userId, entryId, time);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
