/*
 * Maps one row of the fine_backup_node table describing a stored backup: module, time, name, save
 * path, type and size, plus the id from BaseEntity. An instance is built empty for the persistence
 * layer or filled through the seven-argument constructor. createBean turns it into a
 * BackupNodeBean, passing the same values in the same order.
 */
package com.fr.decision.system.entity;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "fine_backup_node")
public class BackupNodeEntity extends BaseEntity {
    /**
     * These are column names for queries. COLUMN_SIZE is backupSize, which differs from the field
     * name size.
     */
    public static final String COLUMN_BACKUP_MODULE = "backupModule";
    public static final String COLUMN_BACKUP_TIME = "backupTime";
    public static final String COLUMN_BACKUP_NAME = "backupName";
    public static final String COLUMN_SAVE_PATH = "savePath";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SIZE = "backupSize";

    @Column(name = "backupModule")
    private String backupModule;

    @Column(name = "backupTime")
    private Date backupTime;

    @Column(name = "backupName")
    private String backupName;

    /**
     * The path column is widened to 1000 characters, so a longer path does not fit the declared
     * column length.
     */
    @Column(name = "savePath", length = 1000)
    private String savePath;

    @Column(name = "type")
    private String type;

    /**
     * Stored as a float, so the value keeps only about seven significant digits.
     */
    @Column(name = "backupSize")
    private float size;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public BackupNodeEntity() {

    }

    /**
     * Arguments run id, module, time, name, path, size, type. size comes before type here and in
     * createBean.
     */
    public BackupNodeEntity(String id, String backupModule, Date backupTime, String backupName, String savePath, float size, String type) {
        this.setId(id);
        this.backupModule = backupModule;
        this.backupTime = backupTime;
        this.backupName = backupName;
        this.savePath = savePath;
        this.size = size;
        this.type = type;
    }

    public BackupNodeBean createBean() {
        return new BackupNodeBean(this.getId(), this.backupModule, this.backupTime, this.backupName, this.savePath, this.size, this.type);
    }

    public Date getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
