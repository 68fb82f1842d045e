/*
 * JPA static metamodel for LoginLockEntity, with one typed handle for each of its seven mapped
 * fields, used to build criteria queries without string column names.
 */
package com.fr.decision.system.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(LoginLockEntity.class)
public abstract class LoginLockEntity_ extends BaseEntity_ {
    /**
     * Integer and Boolean are the boxed forms of the entity's int errorTime and boolean locked.
     */
    public static volatile SingularAttribute<LoginLockEntity, Integer> errorTime;
    public static volatile SingularAttribute<LoginLockEntity, Date> lockTime;
    public static volatile SingularAttribute<LoginLockEntity, String> lockObject;
    public static volatile SingularAttribute<LoginLockEntity, Date> unlockTime;
    public static volatile SingularAttribute<LoginLockEntity, Boolean> locked;
    public static volatile SingularAttribute<LoginLockEntity, String> userId;
    public static volatile SingularAttribute<LoginLockEntity, String> lockObjectValue;

}
