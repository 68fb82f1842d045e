/*
 * JPA static metamodel for BackupNodeEntity, giving typed handles to its six fields for criteria
 * queries.
 */
package com.fr.decision.system.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(BackupNodeEntity.class)
public abstract class BackupNodeEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<BackupNodeEntity, String> backupModule;
    /**
     * Refers to the field size, which is stored in the backupSize column. Float is the boxed form
     * of the entity's float.
     */
    public static volatile SingularAttribute<BackupNodeEntity, Float> size;
    public static volatile SingularAttribute<BackupNodeEntity, String> savePath;
    public static volatile SingularAttribute<BackupNodeEntity, Date> backupTime;
    public static volatile SingularAttribute<BackupNodeEntity, String> type;
    public static volatile SingularAttribute<BackupNodeEntity, String> backupName;
}
