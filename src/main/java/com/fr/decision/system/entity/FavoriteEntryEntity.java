/*
 * Persists one favorite as a row of fine_favorite_entry, holding a user id, an entry id and a
 * time, with the row id kept in BaseEntity. createBean turns a loaded row into a FavoriteEntryBean
 * for code outside the persistence layer.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "fine_favorite_entry")
public class FavoriteEntryEntity extends BaseEntity {

    @Column(name = "userId")
    private String userId;

    @Column(name = "entryId")
    private String entryId;

    @Column(name = "time")
    private Date time;

    /**
     * The persistence provider needs this no-argument constructor to build instances when it reads
     * rows.
     */
    public FavoriteEntryEntity() {
    }

    /**
     * The id goes through setId because that field is held by BaseEntity, not by this class.
     */
    public FavoriteEntryEntity(String id, String userId, String entryId, Date time) {
        setId(id);
        this.userId = userId;
        this.entryId = entryId;
        this.time = time;
    }

    public FavoriteEntryBean createBean() {
        return new FavoriteEntryBean(getId(), userId, entryId, time);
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
