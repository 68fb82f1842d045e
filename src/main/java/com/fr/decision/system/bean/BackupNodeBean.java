/*
 * Carries one backup record on top of the base record's id: module, time, name, save path, type
 * and a float size. createEntity converts it to the entity form.
 */
package com.fr.decision.system.bean;

import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.Date;

public class BackupNodeBean extends BaseDataRecord implements Serializable {
  private static final long serialVersionUID = 1445977226149410275L;

  private String backupModule;
  private Date backupTime;
  private String backupName;
  private String savePath;
  private String type;
  private float size;

  public BackupNodeBean() {
    super();
  }

  /**
   * Size comes before type in the argument list, the same order the entity constructor in
   * createEntity uses. The id goes to the base record through setId.
   */
  public BackupNodeBean(String id, String backupModule, Date backupTime, String backupName, String savePath, float size,
                        String type) {
    super();
    setId(id);
    this.backupModule = backupModule;
    this.backupTime = backupTime;
    this.backupName = backupName;
    this.savePath = savePath;
    this.size = size;
    this.type = type;
  }

  /**
   * Builds a fresh entity from the current field values on each call, passing size before type as
   * the entity constructor expects.
   */
  public BackupNodeEntity createEntity() {
    return new BackupNodeEntity(getId(), backupModule, backupTime, backupName, savePath, size, type);
  }

  public String getBackupModule() {
    return backupModule;
  }

  public void setBackupModule(String backupModule) {
    this.backupModule = backupModule;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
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

  public float getSize() {
    return size;
  }

  public void setSize(float size) {
    this.size = size;
  }
}
