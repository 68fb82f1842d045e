/*
 * Declares the JPA static metamodel for AuthorityEntity, giving typed attribute handles for
 * criteria queries on five of its own columns; inherited attributes come from BaseEntity_.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(AuthorityEntity.class)
public abstract class AuthorityEntity_ extends BaseEntity_ {
    /**
     * These static fields are assigned by the persistence provider when it initialises the
     * metamodel and stay null before then.
     */
    public static volatile SingularAttribute<AuthorityEntity, String> authorityEntityId;
    public static volatile SingularAttribute<AuthorityEntity, String> roleId;
    public static volatile SingularAttribute<AuthorityEntity, AuthorityValue> authority;
    public static volatile SingularAttribute<AuthorityEntity, RoleType> roleType;
    public static volatile SingularAttribute<AuthorityEntity, Integer> authorityEntityType;
}
