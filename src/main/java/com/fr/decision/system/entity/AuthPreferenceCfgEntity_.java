/*
 * JPA static metamodel for AuthPreferenceCfgEntity, giving typed attribute handles for criteria
 * queries. The persistence provider fills in these static fields.
 */
package com.fr.decision.system.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * 用户的偏好保存
 */
@StaticMetamodel(AuthPreferenceCfgEntity.class)
public abstract class AuthPreferenceCfgEntity_ extends BaseEntity_ {
    /**
     * Named after the Java field authVisibleConfig, not the authVisibleCfg column.
     */
    public static volatile SingularAttribute<AuthPreferenceCfgEntity, Long> authVisibleConfig;
    public static volatile SingularAttribute<AuthPreferenceCfgEntity, Integer> authType;
    public static volatile SingularAttribute<AuthPreferenceCfgEntity, String> userId;
}
